/*
 * Carries nine values as a serializable bean whose constructor and setters store them unchecked.
 * Every field is marked @NotNull and each String field is bounded by @Length, so a Bean Validation
 * validator can reject a missing or over-long value. Limits differ per field: most are capped at
 * 100 characters, fpxx at 500000, fpdm at 15 and fphm at 8.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * 发票存证实体
 */
public class ReceiptInfo implements Serializable {
    @NotNull(message = "xsf_key不能为空")
    @Length(min = 0, max = 100, message = "xsf_key长度必须小于100")
    private String xsf_key;
    @NotNull(message = "gmf_key不能为空")
    @Length(min = 0, max = 100, message = "gmf_key长度必须小于100")
    private String gmf_key;
    @NotNull(message = "xsf_nsrsbh不能为空")
    @Length(min = 0, max = 100, message = "xsf_nsrsbh长度必须小于100")
    private String xsf_nsrsbh;
    @NotNull(message = "gmf_nsrsbh不能为空")
    @Length(min = 0, max = 100, message = "gmf_nsrsbh长度必须小于100")
    private String gmf_nsrsbh;
    /**
     * fpxx allows up to 500000 characters inclusive, so a 500000-character string passes while one
     * of 500001 fails.
     */
    @NotNull(message = "fpxx不能为空")
    @Length(min = 0, max = 500000, message = "fpxx长度必须小于500000")
    private String fpxx;
    /**
     * fpdm and fphm have the tightest bounds: a 15-character fpdm and an 8-character fphm pass,
     * while 16 and 9 characters fail. Empty strings pass because min is 0.
     */
    @NotNull(message = "fpdm不能为空")
    @Length(min = 0, max = 15, message = "fpdm长度必须小于15")
    private String fpdm;
    @NotNull(message = "fphm不能为空")
    @Length(min = 0, max = 8, message = "fphm长度必须小于8")
    private String fphm;
    /**
     * kprq is java.sql.Date, the same type as the import, and is checked only for presence, not
     * range.
     */
    @NotNull(message = "kprq不能为空")
    private java.sql.Date kprq;
    @NotNull(message = "hash_str不能为空")
    @Length(min = 0, max = 100, message = "hash_str长度必须小于100")
    private String hash_str;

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
     * Arguments are stored as passed, so constraint failures surface only when the object is
     * validated.
     */
    public ReceiptInfo(
        String xsf_key,
        String gmf_key,
        String xsf_nsrsbh,
        String gmf_nsrsbh,
        String fpxx,
        String fpdm,
        String fphm,
        java.sql.Date kprq,
        String hash_str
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
    }

}
