/*
 * Holds one record of eleven values as a serializable bean, with a getter and setter for each
 * field and one constructor that sets them all. Every field carries @NotNull, and the seven String
 * fields also carry @Length capped at 50. A Bean Validation validator run on an instance can
 * therefore reject missing values or over-long strings, but the constructor and setters check
 * nothing themselves.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class RETURN_BOOKV1 implements Serializable{

    @NotNull(message = "logtype不能为空")
    @Length(min = 0, max = 50, message = "logtype长度必须小于50")
    private String logtype;
    @NotNull(message = "globalid不能为空")
    @Length(min = 0, max = 50, message = "globalid长度必须小于50")
    private String globalid;
    @NotNull(message = "userid不能为空")
    @Length(min = 0, max = 50, message = "userid长度必须小于50")
    private String userid;
    @NotNull(message = "rdid不能为空")
    @Length(min = 0, max = 50, message = "rdid长度必须小于50")
    private String rdid;
    @NotNull(message = "barcode_globalid不能为空")
    @Length(min = 0, max = 50, message = "barcode_globalid长度必须小于50")
    private String barcode_globalid;
    @NotNull(message = "barcode不能为空")
    @Length(min = 0, max = 50, message = "barcode长度必须小于50")
    private String barcode;
    /**
     * duetime is a Timestamp while the other three time fields are java.sql.Date. All four are
     * checked for presence only, and no ordering between them is enforced here.
     */
    @NotNull(message = "duetime不能为空")
    private Timestamp duetime;
    @NotNull(message = "loan_time不能为空")
    private Date loan_time;
    @NotNull(message = "return_time不能为空")
    private Date return_time;
    @NotNull(message = "return_time2不能为空")
    private Date return_time2;
    @NotNull(message = "curlocal不能为空")
    @Length(min = 0, max = 50, message = "curlocal长度必须小于50")
    private String curlocal;

    /**
     * Setters, like the constructor, bypass the constraints, so an object changed after validation
     * must be validated again.
     */
    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }
    public String getLogtype() {
        return this.logtype;
    }
    public void setGlobalid(String globalid) {
        this.globalid = globalid;
    }
    public String getGlobalid() {
        return this.globalid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getUserid() {
        return this.userid;
    }
    public void setRdid(String rdid) {
        this.rdid = rdid;
    }
    public String getRdid() {
        return this.rdid;
    }
    public void setBarcode_globalid(String barcode_globalid) {
        this.barcode_globalid = barcode_globalid;
    }
    public String getBarcode_globalid() {
        return this.barcode_globalid;
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    public String getBarcode() {
        return this.barcode;
    }
    public void setDuetime(Timestamp duetime) {
        this.duetime = duetime;
    }
    public Timestamp getDuetime() {
        return this.duetime;
    }
    public void setLoan_time(Date loan_time) {
        this.loan_time = loan_time;
    }
    public Date getLoan_time() {
        return this.loan_time;
    }
    public void setReturn_time(Date return_time) {
        this.return_time = return_time;
    }
    public Date getReturn_time() {
        return this.return_time;
    }
    public void setReturn_time2(Date return_time2) {
        this.return_time2 = return_time2;
    }
    public Date getReturn_time2() {
        return this.return_time2;
    }
    public void setCurlocal(String curlocal) {
        this.curlocal = curlocal;
    }
    public String getCurlocal() {
        return this.curlocal;
    }
    /**
     * No no-argument constructor is declared, so an instance can only be built through this one.
     * Arguments are stored as given, and null or over-long values are accepted until validation
     * runs.
     */
    public RETURN_BOOKV1(
        String logtype,
        String globalid,
        String userid,
        String rdid,
        String barcode_globalid,
        String barcode,
        Timestamp duetime,
        Date loan_time,
        Date return_time,
        Date return_time2,
        String curlocal
    ){
        this.logtype = logtype;
    
        this.globalid = globalid;
    
        this.userid = userid;
    
        this.rdid = rdid;
    
        this.barcode_globalid = barcode_globalid;
    
        this.barcode = barcode;
    
        this.duetime = duetime;
    
        this.loan_time = loan_time;
    
        this.return_time = return_time;
    
        this.return_time2 = return_time2;
    
        this.curlocal = curlocal;
    
    }

}
