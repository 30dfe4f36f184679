/*
 * Holds one record of nineteen values as a serializable bean, built through the all-argument
 * constructor and then read or changed by getters and setters. The field annotations say which
 * values are required and how long strings may be, but they take effect only when a Bean
 * Validation Validator checks the object. The constructor and setters enforce none of them, and no
 * rule relates one field to another, such as the start and end times or the premium amounts.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class InsPolicy implements Serializable {

    @Length(min = 0, max = 64, message = "policyNo长度必须小于64")
    @NotNull(message = "policyNo不能为空")
    private String policyNo;

    @Length(min = 0, max = 64, message = "outPolicyNo长度必须小于64")
    private String outPolicyNo;

    /**
     * summaryPolicyNo, prodNo and outProdNo share a 100-character limit, and of the three only
     * prodNo is required.
     */
    @Length(min = 0, max = 100, message = "summaryPolicyNo长度必须小于100")
    private String summaryPolicyNo;

    @Length(min = 0, max = 100, message = "prodNo长度必须小于100")
    @NotNull(message = "prodNo不能为空")
    private String prodNo;

    @Length(min = 0, max = 100, message = "outProdNo长度必须小于100")
    private String outProdNo;

    @NotNull(message = "status不能为空")
    private int    status;

    @NotNull(message = "type不能为空")
    private int    type;

    /**
     * The Date fields are stored by reference, so a caller who later changes a passed
     * java.sql.Date changes this policy too. Of the five, only surrenderTime may be null under the
     * annotations.
     */
    @NotNull(message = "insuredTime不能为空")
    private Date   insuredTime;

    @NotNull(message = "issueTime不能为空")
    private Date   issueTime;

    private Date   surrenderTime;

    @NotNull(message = "effectStartTime不能为空")
    private Date   effectStartTime;

    @NotNull(message = "effectEndTime不能为空")
    private Date   effectEndTime;

    @NotNull(message = "sumInsured不能为空")
    private Long sumInsured;

    /**
     * feeRate is the only Double field, and nothing here derives premium or actualPremium from it
     * and sumInsured.
     */
    @NotNull(message = "feeRate不能为空")
    private Double feeRate;

    @NotNull(message = "premium不能为空")
    private Long premium;

    @NotNull(message = "actualPremium不能为空")
    private Long actualPremium;

    /**
     * applyNum and surrenderFee carry no annotation and may be null.
     */
    private Long applyNum;

    /**
     * bizData may be null and takes 0 to 1028 characters inclusive.
     */
    @Length(min = 0, max = 1028, message = "bizData长度必须小于1028")
    private String bizData;

    private Long surrenderFee;

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setOutPolicyNo(String outPolicyNo) {
        this.outPolicyNo = outPolicyNo;
    }

    public String getOutPolicyNo() {
        return outPolicyNo;
    }

    public void setSummaryPolicyNo(String summaryPolicyNo) {
        this.summaryPolicyNo = summaryPolicyNo;
    }

    public String getSummaryPolicyNo() {
        return summaryPolicyNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setOutProdNo(String outProdNo) {
        this.outProdNo = outProdNo;
    }

    public String getOutProdNo() {
        return outProdNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setInsuredTime(Date insuredTime) {
        this.insuredTime = insuredTime;
    }

    public Date getInsuredTime() {
        return insuredTime;
    }

    public void setIssueTime(Date issueTime) {
        this.issueTime = issueTime;
    }

    public Date getIssueTime() {
        return issueTime;
    }

    public void setSurrenderTime(Date surrenderTime) {
        this.surrenderTime = surrenderTime;
    }

    public Date getSurrenderTime() {
        return surrenderTime;
    }

    public void setEffectStartTime(Date effectStartTime) {
        this.effectStartTime = effectStartTime;
    }

    public Date getEffectStartTime() {
        return effectStartTime;
    }

    public void setEffectEndTime(Date effectEndTime) {
        this.effectEndTime = effectEndTime;
    }

    public Date getEffectEndTime() {
        return effectEndTime;
    }

    public void setSumInsured(Long sumInsured) {
        this.sumInsured = sumInsured;
    }

    public Long getSumInsured() {
        return sumInsured;
    }

    public void setFeeRate(Double feeRate) {
        this.feeRate = feeRate;
    }

    public Double getFeeRate() {
        return feeRate;
    }

    public void setPremium(Long premium) {
        this.premium = premium;
    }

    public Long getPremium() {
        return premium;
    }

    public void setActualPremium(Long actualPremium) {
        this.actualPremium = actualPremium;
    }

    public Long getActualPremium() {
        return actualPremium;
    }

    public void setApplyNum(Long applyNum) {
        this.applyNum = applyNum;
    }

    public Long getApplyNum() {
        return applyNum;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getBizData() {
        return bizData;
    }

    public void setSurrenderFee(Long surrenderFee) {
        this.surrenderFee = surrenderFee;
    }

    public Long getSurrenderFee() {
        return surrenderFee;
    }

    /**
     * Sets all nineteen fields from its arguments, in declaration order and without checks. As the
     * only constructor, it makes callers pass every value, with null for the optional boxed and
     * Date fields. Neighbouring parameters of the same type, such as the five Dates, can be
     * swapped without a compile error.
     */
    public InsPolicy(String policyNo, String outPolicyNo, String summaryPolicyNo, String prodNo, String outProdNo, int status, int type, Date insuredTime, Date issueTime, Date surrenderTime, Date effectStartTime, Date effectEndTime, Long sumInsured, Double feeRate, Long premium, Long actualPremium, Long applyNum, String bizData, Long surrenderFee){
        this.policyNo = policyNo;
        this.outPolicyNo = outPolicyNo;
        this.summaryPolicyNo = summaryPolicyNo;
        this.prodNo = prodNo;
        this.outProdNo = outProdNo;
        this.status = status;
        this.type = type;
        this.insuredTime = insuredTime;
        this.issueTime = issueTime;
        this.surrenderTime = surrenderTime;
        this.effectStartTime = effectStartTime;
        this.effectEndTime = effectEndTime;
        this.sumInsured = sumInsured;
        this.feeRate = feeRate;
        this.premium = premium;
        this.actualPremium = actualPremium;
        this.applyNum = applyNum;
        this.bizData = bizData;
        this.surrenderFee = surrenderFee;

    }
}
