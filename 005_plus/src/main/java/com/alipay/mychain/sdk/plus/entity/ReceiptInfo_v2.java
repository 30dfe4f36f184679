/*
 * Holds the same nine fields as the first receipt entity plus an optional remark, in a
 * serializable bean whose constructor and setters perform no checks. Declared constraints are
 * enforced only when a Bean Validation validator runs. Every field except remark is @NotNull, and
 * the String bounds are widened to 1000 characters, with fpxx still at 500000.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * 发票存证实体v2
 */
public class ReceiptInfo_v2 implements Serializable {
    @NotNull(message = "xsf_key不能为空")
    @Length(min = 0, max = 1000, message = "xsf_key长度必须小于1000")
    private String xsf_key;
    @NotNull(message = "gmf_key不能为空")
    @Length(min = 0, max = 1000, message = "gmf_key长度必须小于1000")
    private String gmf_key;
    @NotNull(message = "xsf_nsrsbh不能为空")
    @Length(min = 0, max = 1000, message = "xsf_nsrsbh长度必须小于1000")
    private String xsf_nsrsbh;
    @NotNull(message = "gmf_nsrsbh不能为空")
    @Length(min = 0, max = 1000, message = "gmf_nsrsbh长度必须小于1000")
    private String gmf_nsrsbh;
    /**
     * fpxx keeps the 500000-character cap, and every other String here allows 0 to 1000 characters
     * inclusive. So a 16-character fpdm, which fails in the first receipt entity, passes here.
     */
    @NotNull(message = "fpxx不能为空")
    @Length(min = 0, max = 500000, message = "fpxx长度必须小于500000")
    private String fpxx;
    @NotNull(message = "fpdm不能为空")
    @Length(min = 0, max = 1000, message = "fpdm长度必须小于1000")
    private String fpdm;
    @NotNull(message = "fphm不能为空")
    @Length(min = 0, max = 1000, message = "fphm长度必须小于1000")
    private String fphm;
    /**
     * kprq, like the date field of the first receipt entity, is checked for presence only.
     */
    @NotNull(message = "kprq不能为空")
    private java.sql.Date kprq;
    @NotNull(message = "hash_str不能为空")
    @Length(min = 0, max = 1000, message = "hash_str长度必须小于1000")
    private String hash_str;
    @Length(min = 0, max = 1000, message = "remark长度必须小于1000")
    private String remark;

    public void setXsf_key(String xsf_key) {
        this.xsf_key = xsf_key;
    }
    public String getXsf_key() {
        return this.xsf_key;
    }
    public void setGmf_key(String gmf_key) {
        this.gmf_key = gmf_key;
    }
    public String getGmf_key() {
        return this.gmf_key;
    }
    public void setXsf_nsrsbh(String xsf_nsrsbh) {
        this.xsf_nsrsbh = xsf_nsrsbh;
    }
    public String getXsf_nsrsbh() {
        return this.xsf_nsrsbh;
    }
    public void setGmf_nsrsbh(String gmf_nsrsbh) {
        this.gmf_nsrsbh = gmf_nsrsbh;
    }
    public String getGmf_nsrsbh() {
        return this.gmf_nsrsbh;
    }
    public void setFpxx(String fpxx) {
        this.fpxx = fpxx;
    }
    public String getFpxx() {
        return this.fpxx;
    }
    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }
    public String getFpdm() {
        return this.fpdm;
    }
    public void setFphm(String fphm) {
        this.fphm = fphm;
    }
    public String getFphm() {
        return this.fphm;
    }
    public void setKprq(java.sql.Date kprq) {
        this.kprq = kprq;
    }
    public java.sql.Date getKprq() {
        return this.kprq;
    }
    public void setHash_str(String hash_str) {
        this.hash_str = hash_str;
    }
    public String getHash_str() {
        return this.hash_str;
    }
    /**
     * Unlike the other setters, passing null here still leaves the object valid.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getRemark() {
        return this.remark;
    }

    
    /**
     * This ten-argument constructor is the only way to build an instance; pass null for remark
     * when there is none.
     */
    public ReceiptInfo_v2(
        String xsf_key,
        String gmf_key,
        String xsf_nsrsbh,
        String gmf_nsrsbh,
        String fpxx,
        String fpdm,
        String fphm,
        java.sql.Date kprq,
        String hash_str,
        String remark
    ){
        this.xsf_key = xsf_key;
    
        this.gmf_key = gmf_key;
    
        this.xsf_nsrsbh = xsf_nsrsbh;
    
        this.gmf_nsrsbh = gmf_nsrsbh;
    
        this.fpxx = fpxx;
    
        this.fpdm = fpdm;
    
        this.fphm = fphm;
    
        this.kprq = kprq;
    
        this.hash_str = hash_str;
    
        this.remark = remark;
    
    }

}
