/*
 * Holds one invoice record as thirteen Serializable fields with Bean Validation constraints. The
 * constraints act only when a javax.validation Validator is run on the object, so the constructor
 * and setters store any value, including null or over-long strings. Nine fields are required
 * non-null strings. ylzd, yfpdm and yfphm are length-capped but may be null, and kprq is a
 * required java.sql.Date.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class InvoiceInfo implements Serializable {

    @Length(min = 0, max = 1000, message = "ywlx长度必须小于1000")
    @NotNull(message = "ywlx不能为空")
    private String ywlx;

    @Length(min = 0, max = 1000, message = "fp_key_gmf长度必须小于1000")
    @NotNull(message = "fp_key_gmf不能为空")
    private String fp_key_gmf;

    /**
     * fpxx has the widest cap here: 500000 characters passes and 500001 fails, against 1000 for
     * most fields.
     */
    @Length(min = 0, max = 500000, message = "fpxx长度必须小于500000")
    @NotNull(message = "fpxx不能为空")
    private String fpxx;

    @Length(min = 0, max = 1000, message = "hash_str长度必须小于1000")
    @NotNull(message = "hash_str不能为空")
    private String hash_str;

    @Length(min = 0, max = 10000, message = "ylzd长度必须小于10000")
    private String ylzd;

    @Length(min = 0, max = 1000, message = "bbh长度必须小于1000")
    @NotNull(message = "bbh不能为空")
    private String bbh;

    @Length(min = 0, max = 1000, message = "gmf_nsrsbh长度必须小于1000")
    @NotNull(message = "gmf_nsrsbh不能为空")
    private String gmf_nsrsbh;

    @Length(min = 0, max = 1000, message = "fpdm长度必须小于1000")
    @NotNull(message = "fpdm不能为空")
    private String fpdm;

    @Length(min = 0, max = 1000, message = "fphm长度必须小于1000")
    @NotNull(message = "fphm不能为空")
    private String fphm;

    /**
     * yfpdm and yfphm are also optional: null is allowed, and only a length over 1000 fails.
     */
    @Length(min = 0, max = 1000, message = "yfpdm长度必须小于1000")
    private String yfpdm;

    @Length(min = 0, max = 1000, message = "yfphm长度必须小于1000")
    private String yfphm;

    /**
     * kprq is the only non-string field, so no length rule applies and validation checks only that
     * it is set.
     */
    @NotNull(message = "kprq不能为空")
    private Date kprq;

    @Length(min = 0, max = 1000, message = "fp_key_xsf长度必须小于1000")
    @NotNull(message = "fp_key_xsf不能为空")
    private String fp_key_xsf;


    public void setYwlx(String ywlx){
        this.ywlx=ywlx;
    }

    public String getYwlx(){
        return ywlx;
    }

    public void setFp_key_gmf(String fp_key_gmf){
        this.fp_key_gmf=fp_key_gmf;
    }

    public String getFp_key_gmf(){
        return fp_key_gmf;
    }

    public void setFpxx(String fpxx){
        this.fpxx=fpxx;
    }

    public String getFpxx(){
        return fpxx;
    }

    public void setHash_str(String hash_str){
        this.hash_str=hash_str;
    }

    public String getHash_str(){
        return hash_str;
    }

    public void setYlzd(String ylzd){
        this.ylzd=ylzd;
    }

    public String getYlzd(){
        return ylzd;
    }

    public void setBbh(String bbh){
        this.bbh=bbh;
    }

    public String getBbh(){
        return bbh;
    }

    public void setGmf_nsrsbh(String gmf_nsrsbh){
        this.gmf_nsrsbh=gmf_nsrsbh;
    }

    public String getGmf_nsrsbh(){
        return gmf_nsrsbh;
    }

    public void setFpdm(String fpdm){
        this.fpdm=fpdm;
    }

    public String getFpdm(){
        return fpdm;
    }

    public void setFphm(String fphm){
        this.fphm=fphm;
    }

    public String getFphm(){
        return fphm;
    }

    public void setYfpdm(String yfpdm){
        this.yfpdm=yfpdm;
    }

    public String getYfpdm(){
        return yfpdm;
    }

    public void setYfphm(String yfphm){
        this.yfphm=yfphm;
    }

    public String getYfphm(){
        return yfphm;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so a later setTime on that object also
     * changes this record, and getKprq hands out the same instance.
     */
    public void setKprq(Date kprq){
        this.kprq=kprq;
    }

    public Date getKprq(){
        return kprq;
    }

    public void setFp_key_xsf(String fp_key_xsf){
        this.fp_key_xsf=fp_key_xsf;
    }

    public String getFp_key_xsf(){
        return fp_key_xsf;
    }


    /**
     * Assigns the thirteen arguments in declaration order with no checks; as this is the only
     * constructor, code creating an instance must pass all thirteen values and validate
     * afterwards.
     */
    public InvoiceInfo(String ywlx,String fp_key_gmf,String fpxx,String hash_str,String ylzd,String bbh,String gmf_nsrsbh,String fpdm,String fphm,String yfpdm,String yfphm,Date kprq,String fp_key_xsf) {
        this.ywlx=ywlx;
        this.fp_key_gmf=fp_key_gmf;
        this.fpxx=fpxx;
        this.hash_str=hash_str;
        this.ylzd=ylzd;
        this.bbh=bbh;
        this.gmf_nsrsbh=gmf_nsrsbh;
        this.fpdm=fpdm;
        this.fphm=fphm;
        this.yfpdm=yfpdm;
        this.yfphm=yfphm;
        this.kprq=kprq;
        this.fp_key_xsf=fp_key_xsf;

    }
}
