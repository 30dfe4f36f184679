/*
 * Holds four String values as a serializable bean, with constraints checked only by a Bean
 * Validation validator. cfxh, cfmxxx and yydm must be non-null, while cfqzpdfid may be null.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class T_cf_lzxx implements Serializable{

    @Length(min = 0, max = 127, message = "cfqzpdfid长度必须小于127")
    private String cfqzpdfid;
    @NotNull(message = "cfxh不能为空")
    @Length(min = 0, max = 127, message = "cfxh长度必须小于127")
    private String cfxh;
    /**
     * cfmxxx accepts up to 1024000 characters inclusive.
     */
    @NotNull(message = "cfmxxx不能为空")
    @Length(min = 0, max = 1024000, message = "cfmxxx长度必须小于1024000")
    private String cfmxxx;
    @NotNull(message = "yydm不能为空")
    @Length(min = 0, max = 32, message = "yydm长度必须小于32")
    private String yydm;

    public void setCfqzpdfid(String cfqzpdfid) {
        this.cfqzpdfid = cfqzpdfid;
    }
    public String getCfqzpdfid() {
        return this.cfqzpdfid;
    }
    public void setCfxh(String cfxh) {
        this.cfxh = cfxh;
    }
    public String getCfxh() {
        return this.cfxh;
    }
    public void setCfmxxx(String cfmxxx) {
        this.cfmxxx = cfmxxx;
    }
    public String getCfmxxx() {
        return this.cfmxxx;
    }
    public void setYydm(String yydm) {
        this.yydm = yydm;
    }
    public String getYydm() {
        return this.yydm;
    }
    /**
     * Stores values unchecked, so validation must run separately.
     */
    public T_cf_lzxx(
        String cfqzpdfid,
        String cfxh,
        String cfmxxx,
        String yydm
    ){
        this.cfqzpdfid = cfqzpdfid;
    
        this.cfxh = cfxh;
    
        this.cfmxxx = cfmxxx;
    
        this.yydm = yydm;
    
    }

}
