/*
 * Holds one medical invoice record as eleven String fields, along with the validation limits that
 * a Bean Validation provider such as Hibernate Validator checks when asked. Callers fill it
 * through the all-argument constructor or the setters and read it back through the getters.
 * Neither the constructor nor the setters check anything, so the limits are enforced only when a
 * Validator is run over the instance. Every field is marked not-null; nine are capped at 32
 * characters, the ID hash at 512 and the encrypted detail content at 256000.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * Only the eleven-argument constructor is declared, so Java generates no no-argument constructor
 * and every instance must be built with all values supplied, any of which may still be null at
 * that point.
 */
public class MedicalInvoiceInfo implements Serializable {
    /**
     * 省份
     */
    public void setInvoiceProvince(String invoiceProvince) {
        // Setters overwrite without validating, so a limit can be broken after construction and is
        // reported only by a later validation pass.
        this.invoiceProvince = invoiceProvince;
    }

    /**
     * 省份
     */
    public String getInvoiceProvince() {
        return this.invoiceProvince;
    }

    /**
     * 医院代码
     */
    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    /**
     * 医院代码
     */
    public String getHospitalCode() {
        return this.hospitalCode;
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
     * 开票日期
     */
    public void setInvoiceDate(String invoiceDate) {
        // The invoice date is kept as a plain string, so no date format is parsed or checked; the
        // only rules are not-null and the 32-character cap.
        this.invoiceDate = invoiceDate;
    }

    /**
     * 开票日期
     */
    public String getInvoiceDate() {
        return this.invoiceDate;
    }

    /**
     * 发票种类
     */
    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * 发票种类
     */
    public String getInvoiceType() {
        return this.invoiceType;
    }

    /**
     * 证件类别代码
     */
    public void setIdTypeCode(String idTypeCode) {
        this.idTypeCode = idTypeCode;
    }

    /**
     * 证件类别代码
     */
    public String getIdTypeCode() {
        return this.idTypeCode;
    }

    /**
     * 证件号码哈希
     */
    public void setIdHash(String idHash) {
        // Stores whatever value the caller gives; no hashing happens in this class, and the
        // 512-character cap is the only bound on the supplied hash text.
        this.idHash = idHash;
    }

    /**
     * 证件号码哈希
     */
    public String getIdHash() {
        return this.idHash;
    }

    /**
     * 就诊日期起
     */
    public void setVisitDateStart(String visitDateStart) {
        // Nothing ties visitDateStart to visitDateEnd, so an end earlier than the start passes
        // validation as long as both are non-null and within 32 characters.
        this.visitDateStart = visitDateStart;
    }

    /**
     * 就诊日期起
     */
    public String getVisitDateStart() {
        return this.visitDateStart;
    }

    /**
     * 就诊日期止
     */
    public void setVisitDateEnd(String visitDateEnd) {
        this.visitDateEnd = visitDateEnd;
    }

    /**
     * 就诊日期止
     */
    public String getVisitDateEnd() {
        return this.visitDateEnd;
    }

    /**
     * 加密发票明细信息
     */
    public void setEncryContent(String encryContent) {
        // Kept as an opaque string: no encryption or decryption is done here, and validation only
        // requires it to be non-null and at most 256000 characters.
        this.encryContent = encryContent;
    }

    /**
     * 加密发票明细信息
     */
    public String getEncryContent() {
        return this.encryContent;
    }


    /**
     * 全参数构造器
     */
    public MedicalInvoiceInfo(
            String invoiceProvince,
            String hospitalCode,
            String invoiceNo,
            String invoiceCode,
            String invoiceDate,
            String invoiceType,
            String idTypeCode,
            String idHash,
            String visitDateStart,
            String visitDateEnd,
            String encryContent) {
        // Because all eleven parameters are Strings, passing two in the wrong order compiles
        // silently; the order is province, hospital code, invoice number, invoice code, invoice
        // date, invoice type, ID type code, ID hash, visit start, visit end, encrypted content.
        // Each value is assigned unchecked.
        this.invoiceProvince = invoiceProvince;
        this.hospitalCode = hospitalCode;
        this.invoiceNo = invoiceNo;
        this.invoiceCode = invoiceCode;
        this.invoiceDate = invoiceDate;
        this.invoiceType = invoiceType;
        this.idTypeCode = idTypeCode;
        this.idHash = idHash;
        this.visitDateStart = visitDateStart;
        this.visitDateEnd = visitDateEnd;
        this.encryContent = encryContent;
    }

    /**
     * 省份
     */
    @Length(min = 0, max = 32, message = "invoiceProvince长度必须小于32")
    @NotNull(message = "invoiceProvince不能为空")
    private String invoiceProvince;

    /**
     * 医院代码
     */
    @Length(min = 0, max = 32, message = "hospitalCode长度必须小于32")
    @NotNull(message = "hospitalCode不能为空")
    private String hospitalCode;

    /**
     * 票据号
     */
    @Length(min = 0, max = 32, message = "invoiceNo长度必须小于32")
    @NotNull(message = "invoiceNo不能为空")
    private String invoiceNo;

    /**
     * 票据代码
     */
    @Length(min = 0, max = 32, message = "invoiceCode长度必须小于32")
    @NotNull(message = "invoiceCode不能为空")
    private String invoiceCode;

    /**
     * 开票日期
     */
    @Length(min = 0, max = 32, message = "invoiceDate长度必须小于32")
    @NotNull(message = "invoiceDate不能为空")
    private String invoiceDate;

    /**
     * 发票种类
     */
    @Length(min = 0, max = 32, message = "invoiceType长度必须小于32")
    @NotNull(message = "invoiceType不能为空")
    private String invoiceType;

    /**
     * 证件类别代码
     */
    @Length(min = 0, max = 32, message = "idTypeCode长度必须小于32")
    @NotNull(message = "idTypeCode不能为空")
    private String idTypeCode;

    /**
     * 证件号码哈希
     */
    @Length(min = 0, max = 512, message = "idHash长度必须小于512")
    @NotNull(message = "idHash不能为空")
    private String idHash;

    /**
     * 就诊日期起
     */
    @Length(min = 0, max = 32, message = "visitDateStart长度必须小于32")
    @NotNull(message = "visitDateStart不能为空")
    private String visitDateStart;

    /**
     * 就诊日期止
     */
    @Length(min = 0, max = 32, message = "visitDateEnd长度必须小于32")
    @NotNull(message = "visitDateEnd不能为空")
    private String visitDateEnd;

    /**
     * 加密发票明细信息
     */
    @Length(min = 0, max = 256000, message = "encryContent长度必须小于256000")
    @NotNull(message = "encryContent不能为空")
    private String encryContent;

}
