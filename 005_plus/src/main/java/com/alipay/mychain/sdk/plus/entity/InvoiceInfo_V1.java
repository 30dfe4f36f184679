/*
 * Carries an eight-string invoice record. Every field is @NotNull and length-capped, so none is
 * optional, and the rules take effect only when a Validator runs. It matches InvoiceInfo_V2 field
 * for field but allows fpxx up to 5000000 characters and caps jsxx at 1000.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class InvoiceInfo_V1 implements Serializable {

    @Length(min = 0, max = 1000, message = "ywlx长度必须小于1000")
    @NotNull(message = "ywlx不能为空")
    private String ywlx;

    @Length(min = 0, max = 1000, message = "fpKeyXsf长度必须小于1000")
    @NotNull(message = "fpKeyXsf不能为空")
    private String fpKeyXsf;

    @Length(min = 0, max = 1000, message = "fpKeyGmf长度必须小于1000")
    @NotNull(message = "fpKeyGmf不能为空")
    private String fpKeyGmf;

    /**
     * This cap is ten times InvoiceInfo_V2's fpxx cap, so a 600000-character value passes here but
     * would fail there.
     */
    @Length(min = 0, max = 5000000, message = "fpxx长度必须小于5000000")
    @NotNull(message = "fpxx不能为空")
    private String fpxx;

    @Length(min = 0, max = 1000, message = "hash长度必须小于1000")
    @NotNull(message = "hash不能为空")
    private String hash;

    /**
     * An empty jsxx passes and null fails; the cap is 1000, a tenth of InvoiceInfo_V2's.
     */
    @Length(min = 0, max = 1000, message = "jsxx长度必须小于1000")
    @NotNull(message = "jsxx不能为空")
    private String jsxx;

    @Length(min = 0, max = 1000, message = "sign长度必须小于1000")
    @NotNull(message = "sign不能为空")
    private String sign;

    @Length(min = 0, max = 1000, message = "bbh长度必须小于1000")
    @NotNull(message = "bbh不能为空")
    private String bbh;


    public void setYwlx(String ywlx){
        this.ywlx=ywlx;
    }

    public String getYwlx(){
        return ywlx;
    }

    public void setFpKeyXsf(String fpKeyXsf){
        this.fpKeyXsf=fpKeyXsf;
    }

    public String getFpKeyXsf(){
        return fpKeyXsf;
    }

    public void setFpKeyGmf(String fpKeyGmf){
        this.fpKeyGmf=fpKeyGmf;
    }

    public String getFpKeyGmf(){
        return fpKeyGmf;
    }

    public void setFpxx(String fpxx){
        this.fpxx=fpxx;
    }

    public String getFpxx(){
        return fpxx;
    }

    public void setHash(String hash){
        this.hash=hash;
    }

    public String getHash(){
        return hash;
    }

    public void setJsxx(String jsxx){
        this.jsxx=jsxx;
    }

    public String getJsxx(){
        return jsxx;
    }

    public void setSign(String sign){
        this.sign=sign;
    }

    public String getSign(){
        return sign;
    }

    public void setBbh(String bbh){
        this.bbh=bbh;
    }

    public String getBbh(){
        return bbh;
    }


    /**
     * All eight arguments are positional Strings, so swapping fpKeyXsf and fpKeyGmf compiles and
     * is not caught by validation, which checks only presence and length.
     */
    public InvoiceInfo_V1(String ywlx,String fpKeyXsf,String fpKeyGmf,String fpxx,String hash,String jsxx,String sign,String bbh) {
        this.ywlx=ywlx;
        this.fpKeyXsf=fpKeyXsf;
        this.fpKeyGmf=fpKeyGmf;
        this.fpxx=fpxx;
        this.hash=hash;
        this.jsxx=jsxx;
        this.sign=sign;
        this.bbh=bbh;

    }
}
