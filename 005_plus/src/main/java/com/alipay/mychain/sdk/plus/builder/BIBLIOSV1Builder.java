/*
 * Builds a BIBLIOSV1 from the same sixteen bibliographic fields and follows the same flow as
 * BIBLIOSBuilder. The setters record values and return the builder. build creates the entity,
 * validates it with EntityValidator and returns its Java serialization bytes. It throws a
 * RuntimeException instead when validation reports any violation or serialization fails. The
 * builder is not reset by build, so values set for one object remain for the next call.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BIBLIOSV1;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BIBLIOSV1Builder {
    private Logger logger = LoggerFactory.getLogger(BIBLIOSV1Builder.class);

    private String globalid;
    /**
     * Kept as a boxed Long, so leaving it unset passes null to the entity and leaves it to
     * validation to decide whether that is allowed.
     */
    private Long bookrecno;
    private String marcformat ;
    /**
     * An int field defaults to 0, so an unset booktype cannot be told apart from an explicit 0.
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
     * Setters do no checking or trimming, and null or empty strings are stored as given.
     */
    public BIBLIOSV1Builder setGlobalid(String globalid) {
        this.globalid = globalid;
        return this;
    }

    public BIBLIOSV1Builder setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
        return this;
    }

    public BIBLIOSV1Builder setMarcformat(String marcformat) {
        this.marcformat = marcformat;
        return this;
    }

    public BIBLIOSV1Builder setBooktype(int booktype) {
        this.booktype = booktype;
        return this;
    }

    public BIBLIOSV1Builder setAddress(String address) {
        this.address = address;
        return this;
    }

    public BIBLIOSV1Builder setAuthor(String author) {
        this.author = author;
        return this;
    }

    public BIBLIOSV1Builder setClassno(String classno) {
        this.classno = classno;
        return this;
    }

    public BIBLIOSV1Builder setPubdate(String pubdate) {
        this.pubdate = pubdate;
        return this;
    }

    public BIBLIOSV1Builder setIsbn(String isbn) {
        this.isbn = isbn;
        return this;
    }

    public BIBLIOSV1Builder setIssn(String issn) {
        this.issn = issn;
        return this;
    }

    public BIBLIOSV1Builder setPrice(String price) {
        this.price = price;
        return this;
    }

    public BIBLIOSV1Builder setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public BIBLIOSV1Builder setBooksize(String booksize) {
        this.booksize = booksize;
        return this;
    }

    public BIBLIOSV1Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BIBLIOSV1Builder setEdition(String edition) {
        this.edition = edition;
        return this;
    }

    public BIBLIOSV1Builder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public byte[] build() {
        // Arguments must stay in the BIBLIOSV1 constructor's parameter order. Adjacent String
        // fields like isbn and issn would compile just as well if swapped, and would then hold
        // each other's values.
        BIBLIOSV1 bibliosv1 = new BIBLIOSV1(globalid,bookrecno,marcformat,booktype,address,author,classno,pubdate,isbn,issn,price,publisher,booksize,title,edition,subject);
        EntityValidator entityValidator = new EntityValidator();
        Set<ConstraintViolation<BIBLIOSV1>> violations = entityValidator.validateParams(bibliosv1);
        // An empty violation set is the only path that reaches serialization.
        if(violations.size() != 0){
            Iterator it = violations.iterator();
            String msg = "";
            while(it.hasNext()){
                // Builds one line per violation, for example a single message M1 gives "Data
                // violations found.\nM1".
                msg = msg + "\n" + ((ConstraintViolation<BIBLIOSV1>)it.next()).getMessage();
            }
            throw new RuntimeException("Data violations found." + msg);
        }
        try{
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            // writeObject needs BIBLIOSV1 and every field it serializes to be Serializable, and
            // otherwise fails into the catch below.
            ObjectOutputStream oo = new ObjectOutputStream(ba);
            oo.writeObject(bibliosv1);
            return ba.toByteArray();
        }catch (Exception e){
            // The checked serialization exception is logged and turned into a RuntimeException, so
            // build declares no checked exceptions.
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
