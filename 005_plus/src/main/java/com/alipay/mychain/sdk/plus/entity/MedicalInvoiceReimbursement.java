/*
 * Records one reimbursement entry for a medical invoice: the invoice's code, number and hash, the
 * insurance company, a report number, a status string and an integer amount. Values flow in
 * through the seven-argument constructor or the setters and out through the getters. The annotated
 * limits apply only when a Bean Validation Validator checks the object. The six String fields are
 * not-null with caps of 32, 32, 512, 128, 256 and 64 characters; the amount carries no constraint.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class MedicalInvoiceReimbursement implements Serializable {
    /**
     * 票据代码
     */
    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    /**
     * 票据代码
     */
    public String getInvoiceCode() {
        return this.invoiceCode;
    }

    /**
     * 票据号
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * 票据号
     */
    public String getInvoiceNo() {
        return this.invoiceNo;
    }

    /**
     * 发票HASH
     */
    public void setInvoiceHash(String invoiceHash) {
        // Stored as given; nothing in this class computes the hash or compares it with any invoice
        // data.
        this.invoiceHash = invoiceHash;
    }

    /**
     * 发票HASH
     */
    public String getInvoiceHash() {
        return this.invoiceHash;
    }

    /**
     * 保险公司
     */
    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    /**
     * 保险公司
     */
    public String getInsuranceCompany() {
        return this.insuranceCompany;
    }

    /**
     * 报案号
     */
    public void setReportNo(String reportNo) {
        this.reportNo = reportNo;
    }

    /**
     * 报案号
     */
    public String getReportNo() {
        return this.reportNo;
    }

    /**
     * 报销状态
     */
    public void setReimbursementStatus(String reimbursementStatus) {
        // Status is an arbitrary string of up to 64 characters; this class defines no allowed
        // values, so any non-null status name passes validation.
        this.reimbursementStatus = reimbursementStatus;
    }

    /**
     * 报销状态
     */
    public String getReimbursementStatus() {
        return this.reimbursementStatus;
    }

    /**
     * 报销金额
     */
    public void setReimbursementAmount(int reimbursementAmount) {
        // The amount is a plain int with no annotation, so zero and negative values pass
        // validation; it holds at most 2147483647, and this class does not fix the unit.
        this.reimbursementAmount = reimbursementAmount;
    }

    /**
     * 报销金额
     */
    public int getReimbursementAmount() {
        return this.reimbursementAmount;
    }


    /**
     * 全参数构造器
     */
    public MedicalInvoiceReimbursement(
            String invoiceCode,
            String invoiceNo,
            String invoiceHash,
            String insuranceCompany,
            String reportNo,
            String reimbursementStatus,
            int reimbursementAmount) {
        // Assigns all seven values unchecked; the six Strings come first in declaration order and
        // the int amount comes last.
        this.invoiceCode = invoiceCode;
        this.invoiceNo = invoiceNo;
        this.invoiceHash = invoiceHash;
        this.insuranceCompany = insuranceCompany;
        this.reportNo = reportNo;
        this.reimbursementStatus = reimbursementStatus;
        this.reimbursementAmount = reimbursementAmount;
    }

    /**
     * 票据代码
     */
    @Length(min = 0, max = 32, message = "invoiceCode长度必须小于32")
    @NotNull(message = "invoiceCode不能为空")
    private String invoiceCode;

    /**
     * 票据号
     */
    @Length(min = 0, max = 32, message = "invoiceNo长度必须小于32")
    @NotNull(message = "invoiceNo不能为空")
    private String invoiceNo;

    /**
     * 发票HASH
     */
    @Length(min = 0, max = 512, message = "invoiceHash长度必须小于512")
    @NotNull(message = "invoiceHash不能为空")
    private String invoiceHash;

    /**
     * 保险公司
     */
    @Length(min = 0, max = 128, message = "insuranceCompany长度必须小于128")
    @NotNull(message = "insuranceCompany不能为空")
    private String insuranceCompany;

    /**
     * 报案号
     */
    @Length(min = 0, max = 256, message = "reportNo长度必须小于256")
    @NotNull(message = "reportNo不能为空")
    private String reportNo;

    /**
     * 报销状态
     */
    @Length(min = 0, max = 64, message = "reimbursementStatus长度必须小于64")
    @NotNull(message = "reimbursementStatus不能为空")
    private String reimbursementStatus;

    /**
     * 报销金额
     */
    private int reimbursementAmount;

}
