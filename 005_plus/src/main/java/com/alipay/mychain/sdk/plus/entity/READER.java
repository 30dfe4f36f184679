/*
 * Holds one library reader's record: a global identity, card number, name, certificate, sex code,
 * reader type, owning unit, library, and the card's start and end dates. Values enter through the
 * ten-argument constructor or the setters and leave through the getters. The annotated limits
 * apply only when a Bean Validation Validator checks the object. Identity, card number, name and
 * certificate are not-null with caps of 50, 30, 50 and 30 characters; type, unit and library are
 * capped at 20 but may be null; sex and both dates have no constraint.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;
import java.sql.Date;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class READER implements Serializable {
    /**
     * 全局身份证
     */
    public void setGlobalid(String globalid) {
        this.globalid = globalid;
    }

    /**
     * 全局身份证
     */
    public String getGlobalid() {
        return this.globalid;
    }

    /**
     * 卡号
     */
    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    /**
     * 卡号
     */
    public String getRdid() {
        return this.rdid;
    }

    /**
     * 姓名
     */
    public void setRdname(String rdname) {
        this.rdname = rdname;
    }

    /**
     * 姓名
     */
    public String getRdname() {
        return this.rdname;
    }

    /**
     * 证件
     */
    public void setRdcertify(String rdcertify) {
        this.rdcertify = rdcertify;
    }

    /**
     * 证件
     */
    public String getRdcertify() {
        return this.rdcertify;
    }

    /**
     * 性别
     */
    public void setRdsex(int rdsex) {
        // Sex is stored as an int code; no mapping or range is defined here, so any int passes
        // validation.
        this.rdsex = rdsex;
    }

    /**
     * 性别
     */
    public int getRdsex() {
        return this.rdsex;
    }

    /**
     * 读者类别
     */
    public void setRdtype(String rdtype) {
        // Bean Validation treats a null value as valid for a length rule, so without a not-null
        // rule this field may stay null, while non-null values must not exceed 20 characters.
        this.rdtype = rdtype;
    }

    /**
     * 读者类别
     */
    public String getRdtype() {
        return this.rdtype;
    }

    /**
     * 读者所属单位
     */
    public void setRdlibtype(String rdlibtype) {
        this.rdlibtype = rdlibtype;
    }

    /**
     * 读者所属单位
     */
    public String getRdlibtype() {
        return this.rdlibtype;
    }

    /**
     * 图书馆
     */
    public void setRdlib(String rdlib) {
        this.rdlib = rdlib;
    }

    /**
     * 图书馆
     */
    public String getRdlib() {
        return this.rdlib;
    }

    /**
     * 办证日期
     */
    public void setRdstartdate(Date rdstartdate) {
        // Stores the given java.sql.Date instance itself; because Date is mutable, later changes
        // to the caller's object show through the getter, and changes made through the getter's
        // result show in this record.
        this.rdstartdate = rdstartdate;
    }

    /**
     * 办证日期
     */
    public Date getRdstartdate() {
        return this.rdstartdate;
    }

    /**
     * 失效日期
     */
    public void setRdenddate(Date rdenddate) {
        // Nothing requires the end date to follow the start date, and either date may be null.
        this.rdenddate = rdenddate;
    }

    /**
     * 失效日期
     */
    public Date getRdenddate() {
        return this.rdenddate;
    }


    /**
     * 全参数构造器
     */
    public READER(
            String globalid,
            String rdid,
            String rdname,
            String rdcertify,
            int rdsex,
            String rdtype,
            String rdlibtype,
            String rdlib,
            Date rdstartdate,
            Date rdenddate) {
        // Assigns all ten values unchecked; the two Date arguments are kept by reference, not
        // copied.
        this.globalid = globalid;
        this.rdid = rdid;
        this.rdname = rdname;
        this.rdcertify = rdcertify;
        this.rdsex = rdsex;
        this.rdtype = rdtype;
        this.rdlibtype = rdlibtype;
        this.rdlib = rdlib;
        this.rdstartdate = rdstartdate;
        this.rdenddate = rdenddate;
    }

    /**
     * 全局身份证
     */
    @Length(min = 0, max = 50, message = "globalid长度必须小于50")
    @NotNull(message = "globalid不能为空")
    private String globalid;

    /**
     * 卡号
     */
    @Length(min = 0, max = 30, message = "rdid长度必须小于30")
    @NotNull(message = "rdid不能为空")
    private String rdid;

    /**
     * 姓名
     */
    @Length(min = 0, max = 50, message = "rdname长度必须小于50")
    @NotNull(message = "rdname不能为空")
    private String rdname;

    /**
     * 证件
     */
    @Length(min = 0, max = 30, message = "rdcertify长度必须小于30")
    @NotNull(message = "rdcertify不能为空")
    private String rdcertify;

    /**
     * 性别
     */
    private int rdsex;

    /**
     * 读者类别
     */
    @Length(min = 0, max = 20, message = "rdtype长度必须小于20")
    private String rdtype;

    /**
     * 读者所属单位
     */
    @Length(min = 0, max = 20, message = "rdlibtype长度必须小于20")
    private String rdlibtype;

    /**
     * 图书馆
     */
    @Length(min = 0, max = 20, message = "rdlib长度必须小于20")
    private String rdlib;

    /**
     * 办证日期
     */
    private Date rdstartdate;

    /**
     * 失效日期
     */
    private Date rdenddate;

}
