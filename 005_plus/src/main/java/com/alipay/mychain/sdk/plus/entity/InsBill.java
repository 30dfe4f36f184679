/*
 * Holds one record of ten values as a serializable bean, built through the all-argument
 * constructor and read or changed with getters and setters. The field annotations declare the
 * required values and 64-character string limits. They take effect only when a Bean Validation
 * Validator is run on the object; the constructor and setters store whatever they are given.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class InsBill implements Serializable {

    @Length(min = 0, max = 64, message = "insBizNo长度必须小于64")
    @NotNull(message = "insBizNo不能为空")
    private String insBizNo;

    @Length(min = 0, max = 64, message = "billNo长度必须小于64")
    @NotNull(message = "billNo不能为空")
    private String billNo;

    @NotNull(message = "type不能为空")
    private int type;

    @NotNull(message = "merchantAccountType不能为空")
    private int merchantAccountType;

    @Length(min = 0, max = 64, message = "merchantAccountId长度必须小于64")
    @NotNull(message = "merchantAccountId不能为空")
    private String merchantAccountId;

    @NotNull(message = "userAccountType不能为空")
    private int userAccountType;

    @Length(min = 0, max = 64, message = "userAccountId长度必须小于64")
    @NotNull(message = "userAccountId不能为空")
    private String userAccountId;

    /**
     * The setter and constructor keep the caller's java.sql.Date object itself, so changing that
     * object later also changes this bill.
     */
    @NotNull(message = "payTime不能为空")
    private Date payTime;

    @NotNull(message = "payAmount不能为空")
    private Long payAmount;

    @Length(min = 0, max = 64, message = "payFlowId长度必须小于64")
    @NotNull(message = "payFlowId不能为空")
    private String payFlowId;

    public void setInsBizNo(String insBizNo) {
        this.insBizNo = insBizNo;
    }

    public String getInsBizNo() {
        return insBizNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setMerchantAccountType(int merchantAccountType) {
        this.merchantAccountType = merchantAccountType;
    }

    public int getMerchantAccountType() {
        return merchantAccountType;
    }

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }

    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    public void setUserAccountType(int userAccountType) {
        this.userAccountType = userAccountType;
    }

    public int getUserAccountType() {
        return userAccountType;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
    }

    public Long getPayAmount() {
        return payAmount;
    }

    public void setPayFlowId(String payFlowId) {
        this.payFlowId = payFlowId;
    }

    public String getPayFlowId() {
        return payFlowId;
    }

    /**
     * Parameters follow field order, with three ints mixed among the strings. Swapping type,
     * merchantAccountType or userAccountType still compiles, so callers must keep this order.
     */
    public InsBill(String insBizNo, String billNo, int type, int merchantAccountType, String merchantAccountId, int userAccountType, String userAccountId, Date payTime, Long payAmount, String payFlowId){
        this.insBizNo = insBizNo;
        this.billNo = billNo;
        this.type = type;
        this.merchantAccountType = merchantAccountType;
        this.merchantAccountId = merchantAccountId;
        this.userAccountType = userAccountType;
        this.userAccountId = userAccountId;
        this.payTime = payTime;
        this.payAmount = payAmount;
        this.payFlowId = payFlowId;

    }
}
