/*
 * Holds a book record with the same sixteen fields, types and validation constraints as BIBLIOS,
 * but as a separate serializable class. Required fields carry @NotNull and string fields carry
 * @Length caps. These are checked only when a Bean Validation validator is run on the instance,
 * never in the constructor or setters. An instance is built through the full constructor, since no
 * no-argument one is declared, and is then read or changed through plain getters and setters.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * BIBLIOSV1 and BIBLIOS share no supertype besides Object and Serializable. An instance of one
 * cannot be passed where the other is expected, and changing a field or limit in one leaves the
 * other as it is.
 */
public class BIBLIOSV1 implements Serializable {
 	/**
 	* 必填项
 	* 校验规则： <= 50
 	*/
 	@Length(min = 0, max = 50, message = "globalid长度必须小于50")
    @NotNull(message = "globalid不能为空")
    private String globalid;

 	/**
 	* 必填项
 	*/
    @NotNull(message = "bookrecno不能为空")
    private Long bookrecno;

 	/**
 	* 校验规则： <= 10
 	*/
 	@Length(min = 0, max = 10, message = "marcformat长度必须小于10")
    private String marcformat;

    /**
     * booktype carries no annotation and, as a primitive int, cannot be null, so every int value,
     * zero included, passes validation.
     */
    private int booktype;

 	/**
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "address长度必须小于100")
    private String address;

 	/**
 	* 图书作者
 	* 必填项
 	* 校验规则： <= 200
 	*/
 	@Length(min = 0, max = 200, message = "author长度必须小于200")
    @NotNull(message = "author不能为空")
    private String author;

 	/**
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "classno长度必须小于100")
    private String classno;

 	/**
 	* 图书发表日期
 	* 必填项
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "pubdate长度必须小于100")
    @NotNull(message = "pubdate不能为空")
    private String pubdate;

 	/**
 	* 唯一标识一种图书
 	* 必填项
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "isbn长度必须小于100")
    @NotNull(message = "isbn不能为空")
    private String isbn;

 	/**
 	* 连续出版物唯一标识
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "issn长度必须小于100")
    private String issn;

 	/**
 	* 图书价格
 	* 必填项
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "price长度必须小于100")
    @NotNull(message = "price不能为空")
    private String price;

 	/**
 	* 出版社名
 	* 必填项
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "publisher长度必须小于100")
    @NotNull(message = "publisher不能为空")
    private String publisher;

 	/**
 	* 图书大小
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "booksize长度必须小于100")
    private String booksize;

 	/**
 	* 图书名称
 	* 必填项
 	* 校验规则： <= 300
 	*/
 	@Length(min = 0, max = 300, message = "title长度必须小于300")
    @NotNull(message = "title不能为空")
    private String title;

 	/**
 	* 图书版次
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "edition长度必须小于100")
    private String edition;

 	/**
 	* 主题
 	* 校验规则： <= 100
 	*/
 	@Length(min = 0, max = 100, message = "subject长度必须小于100")
    private String subject;

    public void setGlobalid(String globalid) {
            this.globalid = globalid;
    }

    public String getGlobalid() {
        return this.globalid;
    }

    public void setBookrecno(Long bookrecno) {
            this.bookrecno = bookrecno;
    }

    public Long getBookrecno() {
        return this.bookrecno;
    }

    public void setMarcformat(String marcformat) {
            this.marcformat = marcformat;
    }

    public String getMarcformat() {
        return this.marcformat;
    }

    public void setBooktype(int booktype) {
            this.booktype = booktype;
    }

    public int getBooktype() {
        return this.booktype;
    }

    public void setAddress(String address) {
            this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAuthor(String author) {
            this.author = author;
    }

    /**
    * 图书作者
    *
    * @return String
    */
    public String getAuthor() {
        return this.author;
    }

    public void setClassno(String classno) {
            this.classno = classno;
    }

    public String getClassno() {
        return this.classno;
    }

    public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
    }

    /**
    * 图书发表日期
    *
    * @return String
    */
    public String getPubdate() {
        return this.pubdate;
    }

    public void setIsbn(String isbn) {
            this.isbn = isbn;
    }

    /**
    * 唯一标识一种图书
    *
    * @return String
    */
    public String getIsbn() {
        return this.isbn;
    }

    public void setIssn(String issn) {
            this.issn = issn;
    }

    /**
    * 连续出版物唯一标识
    *
    * @return String
    */
    public String getIssn() {
        // issn has only @Length, and @Length passes null, so a record without an issn still
        // validates.
        return this.issn;
    }

    public void setPrice(String price) {
            this.price = price;
    }

    /**
    * 图书价格
    *
    * @return String
    */
    public String getPrice() {
        return this.price;
    }

    public void setPublisher(String publisher) {
            this.publisher = publisher;
    }

    /**
    * 出版社名
    *
    * @return String
    */
    public String getPublisher() {
        return this.publisher;
    }

    public void setBooksize(String booksize) {
            this.booksize = booksize;
    }

    /**
    * 图书大小
    *
    * @return String
    */
    public String getBooksize() {
        return this.booksize;
    }

    public void setTitle(String title) {
            this.title = title;
    }

    /**
    * 图书名称
    *
    * @return String
    */
    public String getTitle() {
        return this.title;
    }

    public void setEdition(String edition) {
            this.edition = edition;
    }

    /**
    * 图书版次
    *
    * @return String
    */
    public String getEdition() {
        return this.edition;
    }

    public void setSubject(String subject) {
            this.subject = subject;
    }

    /**
    * 主题
    *
    * @return String
    */
    public String getSubject() {
        return this.subject;
    }

/** 以下为有参构造函数  */
public BIBLIOSV1(String globalid ,  Long bookrecno ,  String marcformat ,  int booktype ,  String address ,  String author ,  String classno ,  String pubdate ,  String isbn ,  String issn ,  String price ,  String publisher ,  String booksize ,  String title ,  String edition ,  String subject ){
            // Each parameter is written to the field of the same name in declaration order. With
            // fourteen String parameters, swapping two string arguments at a call site compiles
            // and silently puts the values in the wrong fields.
            this.globalid = globalid;
            this.bookrecno = bookrecno;
            this.marcformat = marcformat;
            this.booktype = booktype;
            this.address = address;
            this.author = author;
            this.classno = classno;
            this.pubdate = pubdate;
            this.isbn = isbn;
            this.issn = issn;
            this.price = price;
            this.publisher = publisher;
            this.booksize = booksize;
            this.title = title;
            this.edition = edition;
            // The constructor performs no validation, so a caller that needs the constraints
            // enforced must run a validator on the new object.
            this.subject = subject;
}
}
