/*
 * Holds three required text values for a bill record: the bill data, a PDF hash and a PDF
 * location, each marked @NotNull for Bean Validation.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class BillInfo implements Serializable {
 	/**
 	* bill上链的完整数据bill，不能为空。
 	* 必填项
 	*/
    @NotNull(message = "billData不能为空")
    private String billData;

 	/**
 	* bill生成的pdf文件的哈希值。
 	* 必填项
 	*/
    @NotNull(message = "pdfHash不能为空")
    private String pdfHash;

 	/**
 	* 协议制定存放的地址。
 	* 必填项
 	*/
    @NotNull(message = "pdfUrl不能为空")
    private String pdfUrl;

    public void setBillData(String billData) {
            this.billData = billData;
    }

    /**
    * bill上链的完整数据bill，不能为空。
    *
    * @return String
    */
    public String getBillData() {
        return this.billData;
    }

    public void setPdfHash(String pdfHash) {
            this.pdfHash = pdfHash;
    }

    /**
    * bill生成的pdf文件的哈希值。
    *
    * @return String
    */
    public String getPdfHash() {
        return this.pdfHash;
    }

    public void setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
    }

    /**
    * 协议制定存放的地址。
    *
    * @return String
    */
    public String getPdfUrl() {
        return this.pdfUrl;
    }

/** 以下为有参构造函数  */
public BillInfo(String billData ,  String pdfHash ,  String pdfUrl ){
            // Nothing here computes pdfHash or checks it against any file; it is stored exactly as
            // passed.
            this.billData = billData;
            this.pdfHash = pdfHash;
            this.pdfUrl = pdfUrl;
}
}
