/*
 * Holds one record of ten values as a serializable bean, set through the all-argument constructor
 * and then accessed by getters and setters. The annotations mark required fields and length
 * limits. They are checked only when a Bean Validation Validator is run; the constructor and
 * setters accept anything.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class InsPerson implements Serializable {

    @Length(min = 0, max = 64, message = "personNo长度必须小于64")
    @NotNull(message = "personNo不能为空")
    private String personNo;

    @NotNull(message = "type不能为空")
    private int type;

    @Length(min = 0, max = 64, message = "policyNo长度必须小于64")
    @NotNull(message = "policyNo不能为空")
    private String policyNo;

    /**
     * accountType has no annotation and, like type, defaults to 0. The accountId and accountName
     * strings below may be null.
     */
    private int accountType;

    @Length(min = 0, max = 64, message = "accountId长度必须小于64")
    private String accountId;

    @Length(min = 0, max = 100, message = "accountName长度必须小于100")
    private String accountName;

    /**
     * certType has the smallest limit, 0 to 10 characters, and is required together with certNo
     * and certName.
     */
    @Length(min = 0, max = 10, message = "certType长度必须小于10")
    @NotNull(message = "certType不能为空")
    private String certType;

    @Length(min = 0, max = 64, message = "certNo长度必须小于64")
    @NotNull(message = "certNo不能为空")
    private String certNo;

    @Length(min = 0, max = 100, message = "certName长度必须小于100")
    @NotNull(message = "certName不能为空")
    private String certName;

    /**
     * bizData may be null and takes up to 1028 characters inclusive.
     */
    @Length(min = 0, max = 1028, message = "bizData长度必须小于1028")
    private String bizData;

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getCertName() {
        return certName;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getBizData() {
        return bizData;
    }

    /**
     * Copies each argument into its field unchecked. As the only constructor, it means every
     * instance is created with all ten values in this order.
     */
    public InsPerson(String personNo, int type, String policyNo, int accountType, String accountId, String accountName, String certType, String certNo, String certName, String bizData){
        this.personNo = personNo;
        this.type = type;
        this.policyNo = policyNo;
        this.accountType = accountType;
        this.accountId = accountId;
        this.accountName = accountName;
        this.certType = certType;
        this.certNo = certNo;
        this.certName = certName;
        this.bizData = bizData;

    }
}
