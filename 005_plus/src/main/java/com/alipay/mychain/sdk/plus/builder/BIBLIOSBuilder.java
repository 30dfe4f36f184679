/*
 * Collects sixteen bibliographic values through chained setters and turns them into a validated,
 * serialized BIBLIOS object. The setters only store values. build reads whatever is stored at that
 * moment, constructs the entity and runs it through EntityValidator. It then either throws with
 * every violation message or returns the entity's Java serialization bytes. Fields persist after
 * build, so a reused builder carries earlier values into the next object unless they are set
 * again.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BIBLIOS;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BIBLIOSBuilder {
    private Logger logger = LoggerFactory.getLogger(BIBLIOSBuilder.class);

    private String globalid;
    private Long bookrecno;
    private String marcformat ;
    /**
     * Primitive int, so a booktype that is never set reaches the entity as 0, while the unset
     * object fields such as bookrecno arrive as null.
     */
    private int    booktype ;
    private String address ;
    private String author ;
    private String classno ;
    private String pubdate ;
    private String isbn ;
    private String issn ;
    private String price ;
    private String publisher ;
    private String booksize ;
    private String title ;
    private String edition ;
    private String subject ;

    /**
     * Each setter overwrites one field and returns this for chaining, and no check happens until
     * build.
     */
    public BIBLIOSBuilder setGlobalid(String globalid) {
        this.globalid = globalid;
        return this;
    }

    public BIBLIOSBuilder setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
        return this;
    }

    public BIBLIOSBuilder setMarcformat(String marcformat) {
        this.marcformat = marcformat;
        return this;
    }

    public BIBLIOSBuilder setBooktype(int booktype) {
        this.booktype = booktype;
        return this;
    }

    public BIBLIOSBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public BIBLIOSBuilder setAuthor(String author) {
        this.author = author;
        return this;
    }

    public BIBLIOSBuilder setClassno(String classno) {
        this.classno = classno;
        return this;
    }

    public BIBLIOSBuilder setPubdate(String pubdate) {
        this.pubdate = pubdate;
        return this;
    }

    public BIBLIOSBuilder setIsbn(String isbn) {
        this.isbn = isbn;
        return this;
    }

    public BIBLIOSBuilder setIssn(String issn) {
        this.issn = issn;
        return this;
    }

    public BIBLIOSBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public BIBLIOSBuilder setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public BIBLIOSBuilder setBooksize(String booksize) {
        this.booksize = booksize;
        return this;
    }

    public BIBLIOSBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BIBLIOSBuilder setEdition(String edition) {
        this.edition = edition;
        return this;
    }

    public BIBLIOSBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public byte[] build() {
        // Fields are passed by position, so this order must match the BIBLIOS constructor's
        // parameters. Most are Strings, so a swap still compiles but stores values in the wrong
        // fields.
        BIBLIOS biblios = new BIBLIOS(globalid,bookrecno,marcformat,booktype,address,author,classno,pubdate,isbn,issn,price,publisher,booksize,title,edition,subject);
        EntityValidator entityValidator = new EntityValidator();
        Set<ConstraintViolation<BIBLIOS>> violations = entityValidator.validateParams(biblios);
        // Any violation stops the build before serialization, so data that fails validation never
        // becomes bytes.
        if(violations.size() != 0){
            Iterator it = violations.iterator();
            String msg = "";
            while(it.hasNext()){
                // Each message gets a leading newline, so violations M1 and M2 produce "Data
                // violations found.\nM1\nM2", in the order the set's iterator yields them.
                msg = msg + "\n" + ((ConstraintViolation<BIBLIOS>)it.next()).getMessage();
            }
            throw new RuntimeException("Data violations found." + msg);
        }
        try{
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            // The stream header goes into ba first, and writeObject throws if BIBLIOS or anything
            // it references is not Serializable.
            ObjectOutputStream oo = new ObjectOutputStream(ba);
            oo.writeObject(biblios);
            return ba.toByteArray();
        }catch (Exception e){
            // Any serialization failure is logged and replaced by an unchecked exception with a
            // fixed message, so callers of build only ever see RuntimeException.
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
