/*
 * Represents one invoice invalidation as four strings: invoice number, invoice code, invoice hash
 * and a reason. It is built with the all-argument constructor or changed through setters. Its
 * not-null and length rules are checked only when a Bean Validation Validator inspects it. Number
 * and code are capped at 32 characters, and hash and reason at 512.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class MedicalInvoiceInvalidRecord implements Serializable {

    /**
     * 发票号
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * 发票号
     */
    public String getInvoiceNo() {
        return this.invoiceNo;
    }

    /**
     * 发票代码
     */
    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    /**
     * 发票代码
     */
    public String getInvoiceCode() {
        return this.invoiceCode;
    }

    /**
     * 发票HASH
     */
    public void setInvoiceHash(String invoiceHash) {
        this.invoiceHash = invoiceHash;
    }

    /**
     * 发票HASH
     */
    public String getInvoiceHash() {
        return this.invoiceHash;
    }

    /**
     * 原因
     */
    public void setReason(String reason) {
        // The reason is free text, bounded only by its not-null rule and 512-character cap.
        this.reason = reason;
    }

    /**
     * 原因
     */
    public String getReason() {
        return this.reason;
    }


    /**
     * 全参数构造器
     */
    public MedicalInvoiceInvalidRecord(
            String invoiceNo,
            String invoiceCode,
            String invoiceHash,
            String reason) {
        // Stores the arguments unchecked; since all four are Strings, swapping two of them
        // compiles without error.
        this.invoiceNo = invoiceNo;
        this.invoiceCode = invoiceCode;
        this.invoiceHash = invoiceHash;
        this.reason = reason;
    }

    /**
     * 发票号
     */
    @Length(min = 0, max = 32, message = "invoiceNo长度必须小于32")
    @NotNull(message = "invoiceNo不能为空")
    private String invoiceNo;

    /**
     * 发票代码
     */
    @Length(min = 0, max = 32, message = "invoiceCode长度必须小于32")
    @NotNull(message = "invoiceCode不能为空")
    private String invoiceCode;

    /**
     * 发票HASH
     */
    @Length(min = 0, max = 512, message = "invoiceHash长度必须小于512")
    @NotNull(message = "invoiceHash不能为空")
    private String invoiceHash;

    /**
     * 原因
     */
    @Length(min = 0, max = 512, message = "reason长度必须小于512")
    @NotNull(message = "reason不能为空")
    private String reason;

}
