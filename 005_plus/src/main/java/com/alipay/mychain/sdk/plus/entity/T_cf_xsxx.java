/*
 * Holds six String values as a serializable bean whose constructor and setters store input
 * unchecked. A Bean Validation validator enforces the constraints, requiring cftybh, cfxh, fysj
 * and yydm, while ptlsh and fysm may be null.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class T_cf_xsxx implements Serializable{

    @Length(min = 0, max = 127, message = "cftybh长度必须小于127")
    @NotNull(message = "cftybh不能为空")
    private String cftybh;
    @Length(min = 0, max = 127, message = "cfxh长度必须小于127")
    @NotNull(message = "cfxh不能为空")
    private String cfxh;
    @Length(min = 0, max = 127, message = "ptlsh长度必须小于127")
    private String ptlsh;
    @Length(min = 0, max = 127, message = "fysm长度必须小于127")
    private String fysm;
    /**
     * fysj is kept as a String bounded at 32 characters, so no date format is checked and any text
     * of that length passes.
     */
    @Length(min = 0, max = 32, message = "fysj长度必须小于32")
    @NotNull(message = "fysj不能为空")
    private String fysj;
    @Length(min = 0, max = 32, message = "yydm长度必须小于32")
    @NotNull(message = "yydm不能为空")
    private String yydm;

    public void setCftybh(String cftybh) {
        this.cftybh = cftybh;
    }
    public String getCftybh() {
        return this.cftybh;
    }
    public void setCfxh(String cfxh) {
        this.cfxh = cfxh;
    }
    public String getCfxh() {
        return this.cfxh;
    }
    public void setPtlsh(String ptlsh) {
        this.ptlsh = ptlsh;
    }
    public String getPtlsh() {
        return this.ptlsh;
    }
    public void setFysm(String fysm) {
        this.fysm = fysm;
    }
    public String getFysm() {
        return this.fysm;
    }
    public void setFysj(String fysj) {
        this.fysj = fysj;
    }
    public String getFysj() {
        return this.fysj;
    }
    public void setYydm(String yydm) {
        this.yydm = yydm;
    }
    public String getYydm() {
        return this.yydm;
    }
    /**
     * The constructor takes arguments in field order, and swapping two of these same-typed Strings
     * compiles without error.
     */
    public T_cf_xsxx(
        String cftybh,
        String cfxh,
        String ptlsh,
        String fysm,
        String fysj,
        String yydm
    ){
        this.cftybh = cftybh;
    
        this.cfxh = cfxh;
    
        this.ptlsh = ptlsh;
    
        this.fysm = fysm;
    
        this.fysj = fysj;
    
        this.yydm = yydm;
    
    }

}
