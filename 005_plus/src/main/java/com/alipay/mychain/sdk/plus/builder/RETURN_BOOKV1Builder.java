/*
 * Collects the eleven values of a RETURN_BOOKV1 through chainable setters, then build() constructs
 * the entity, checks it with EntityValidator and returns it as Java-serialized bytes. Each setter
 * only stores the reference it receives, so setters may be called in any order, and a field never
 * set reaches the entity constructor as null. A non-empty violation set stops build() with a
 * RuntimeException before anything is serialized. A failure while writing is logged and rethrown
 * as a different RuntimeException. build() does not clear the fields, so one builder can be built
 * repeatedly, and each call reflects the values set so far.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.RETURN_BOOKV1;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RETURN_BOOKV1Builder {
    private Logger logger = LoggerFactory.getLogger(RETURN_BOOKV1Builder.class);

    private String logtype;
    private String globalid;
    private String userid;
    private String rdid;
    private String barcode_globalid;
    private String barcode;
    /**
     * This is the only timestamp field; the three date fields below are java.sql.Date, so callers
     * must pass the matching type to each setter.
     */
    private java.sql.Timestamp duetime;
    private java.sql.Date loan_time;
    private java.sql.Date return_time;
    private java.sql.Date return_time2;
    private String curlocal;

    public RETURN_BOOKV1Builder setLogtype(String logtype) {
        this.logtype = logtype;
        return this;
    }
    public RETURN_BOOKV1Builder setGlobalid(String globalid) {
        this.globalid = globalid;
        return this;
    }
    public RETURN_BOOKV1Builder setUserid(String userid) {
        this.userid = userid;
        return this;
    }
    public RETURN_BOOKV1Builder setRdid(String rdid) {
        this.rdid = rdid;
        return this;
    }
    public RETURN_BOOKV1Builder setBarcode_globalid(String barcode_globalid) {
        this.barcode_globalid = barcode_globalid;
        return this;
    }
    public RETURN_BOOKV1Builder setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }
    public RETURN_BOOKV1Builder setDuetime(java.sql.Timestamp duetime) {
        this.duetime = duetime;
        return this;
    }
    public RETURN_BOOKV1Builder setLoan_time(java.sql.Date loan_time) {
        this.loan_time = loan_time;
        return this;
    }
    public RETURN_BOOKV1Builder setReturn_time(java.sql.Date return_time) {
        this.return_time = return_time;
        return this;
    }
    public RETURN_BOOKV1Builder setReturn_time2(java.sql.Date return_time2) {
        this.return_time2 = return_time2;
        return this;
    }
    public RETURN_BOOKV1Builder setCurlocal(String curlocal) {
        this.curlocal = curlocal;
        return this;
    }

    public byte[] build() {
        // Values are passed by position, so this argument order must match the RETURN_BOOKV1
        // constructor; swapping two of the String arguments would still compile but fill the wrong
        // fields.
        RETURN_BOOKV1 entity = new RETURN_BOOKV1(
                this.logtype,
                this.globalid,
                this.userid,
                this.rdid,
                this.barcode_globalid,
                this.barcode,
                this.duetime,
                this.loan_time,
                this.return_time,
                this.return_time2,
                this.curlocal
        );

        Set<ConstraintViolation<RETURN_BOOKV1>> constraintViolations = new EntityValidator().validateParams(entity);
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<RETURN_BOOKV1>> iterator = constraintViolations.iterator();
            // Each message is appended after a newline, in the set's iteration order. Two
            // violations with messages a and b give the exception text "Data violations
            // found.\na\nb".
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<RETURN_BOOKV1> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeObject(entity);
            return buf.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
