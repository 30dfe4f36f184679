/*
 * Holds one record of thirteen values as a serializable bean, filled through the all-argument
 * constructor and then read or changed through plain getters and setters. The Bean Validation
 * annotations on the fields state which values are required and how long strings may be. Nothing
 * here runs them, though: they take effect only when a Validator is invoked on the object, and
 * until then the constructor and setters accept any value, null included.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class HOLDINGV2 implements Serializable{

    @Length(min = 0, max = 50, message = "globalid长度必须小于50")
    @NotNull(message = "globalid不能为空")
    private String                globalid;
    @NotNull(message = "bookrecno不能为空")
    private Long                  bookrecno;
    @Length(min = 0, max = 50, message = "barcode长度必须小于50")
    @NotNull(message = "barcode不能为空")
    private String                barcode;

    /**
     * callno has only a length limit, so null passes validation.
     */
    @Length(min = 0, max = 50, message = "callno长度必须小于50")
    private String                callno;
    @Length(min = 0, max = 50, message = "orglib长度必须小于50")
    @NotNull(message = "orglib不能为空")
    private String                orglib;
    @Length(min = 0, max = 50, message = "orglocal长度必须小于50")
    @NotNull(message = "orglocal不能为空")
    private String                orglocal;

    /**
     * indate carries no constraint and may be null. The setter and constructor keep the caller's
     * java.sql.Date object itself, so later changes to that object also change this record.
     */
    private Date                  indate;
    /**
     * Of the three Float amounts, only singleprice is required. totalprice and acqprice may stay
     * null, and nothing here relates totalprice to singleprice.
     */
    @NotNull(message = "singleprice不能为空")
    private Float                 singleprice;

    private Float                 totalprice;

    @Length(min = 0, max = 50, message = "bindinfo长度必须小于50")
    private String                bindinfo;

    private Long                  volnum;

    /**
     * volinfo allows up to 100 characters, twice the limit of the other strings.
     */
    @Length(min = 0, max = 100, message = "volinfo长度必须小于100")
    private String                volinfo;

    private Float                 acqprice;

    public void setGlobalid(String globalid) {
        this.globalid = globalid;
    }

    public String getGlobalid() {
        return globalid;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setCallno(String callno) {
        this.callno = callno;
    }

    public String getCallno() {
        return callno;
    }

    public void setOrglib(String orglib) {
        this.orglib = orglib;
    }

    public String getOrglib() {
        return orglib;
    }

    public void setOrglocal(String orglocal) {
        this.orglocal = orglocal;
    }

    public String getOrglocal() {
        return orglocal;
    }

    public void setIndate(Date indate) {
        this.indate = indate;
    }

    public Date getIndate() {
        return indate;
    }

    public void setSingleprice(Float singleprice) {
        this.singleprice = singleprice;
    }

    public Float getSingleprice() {
        return singleprice;
    }

    public void setTotalprice(Float totalprice) {
        this.totalprice = totalprice;
    }

    public Float getTotalprice() {
        return totalprice;
    }

    public void setBindinfo(String bindinfo) {
        this.bindinfo = bindinfo;
    }

    public String getBindinfo() {
        return bindinfo;
    }

    public void setVolnum(Long volnum) {
        this.volnum = volnum;
    }

    public Long getVolnum() {
        return volnum;
    }

    public void setVolinfo(String volinfo) {
        this.volinfo = volinfo;
    }

    public String getVolinfo() {
        return volinfo;
    }

    public void setAcqprice(Float acqprice) {
        this.acqprice = acqprice;
    }

    public Float getAcqprice() {
        return acqprice;
    }

    /**
     * Assigns every field straight from its argument with no checks. Because a constructor with
     * parameters is declared, Java adds no no-argument one, so each instance is made here with all
     * thirteen values in this order.
     */
    public HOLDINGV2(String globalid, Long bookrecno, String barcode, String callno,
                     String orglib, String orglocal, Date indate, Float singleprice,
                     Float totalprice, String bindinfo, Long volnum, String volinfo, Float acqprice){
        this.globalid = globalid;
        this.bookrecno = bookrecno;
        this.barcode = barcode;
        this.callno = callno;
        this.orglib = orglib;
        this.orglocal = orglocal;
        this.indate = indate;
        this.singleprice = singleprice;
        this.totalprice = totalprice;
        this.bindinfo = bindinfo;
        this.volnum = volnum;
        this.volinfo = volinfo;
        this.acqprice = acqprice;

    }
}
