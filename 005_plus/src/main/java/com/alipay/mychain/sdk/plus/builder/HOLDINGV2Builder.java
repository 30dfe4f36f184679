/*
 * Collects thirteen values through chained setters, then build() packs them into a HOLDINGV2,
 * checks it with EntityValidator and returns it as Java-serialized bytes. The setters only store
 * values, and nothing is checked until build() runs. Setters may therefore be called in any order
 * and more than once, with the last value kept. All thirteen fields are object types, so any field
 * never set reaches the HOLDINGV2 constructor as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.HOLDINGV2;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HOLDINGV2Builder {
    /**
     * Used only by build() when serialization fails.
     */
    private Logger logger = LoggerFactory.getLogger(HOLDINGV2Builder.class);

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * HOLDINGV2Builder().setGlobalid(g).setBarcode(b).build().
     */
    public HOLDINGV2Builder setGlobalid(String globalid) {
        this.globalid = globalid;
        return this;
    }

    public HOLDINGV2Builder setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
        return this;
    }

    public HOLDINGV2Builder setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }

    public HOLDINGV2Builder setCallno(String callno) {
        this.callno = callno;
        return this;
    }

    public HOLDINGV2Builder setOrglib(String orglib) {
        this.orglib = orglib;
        return this;
    }

    public HOLDINGV2Builder setOrglocal(String orglocal) {
        this.orglocal = orglocal;
        return this;
    }

    /**
     * Takes a java.sql.Date, which is the type build() hands to the HOLDINGV2 constructor.
     */
    public HOLDINGV2Builder setIndate(Date indate) {
        this.indate = indate;
        return this;
    }

    public HOLDINGV2Builder setSingleprice(Float singleprice) {
        this.singleprice = singleprice;
        return this;
    }

    public HOLDINGV2Builder setTotalprice(Float totalprice) {
        this.totalprice = totalprice;
        return this;
    }

    public HOLDINGV2Builder setBindinfo(String bindinfo) {
        this.bindinfo = bindinfo;
        return this;
    }

    public HOLDINGV2Builder setVolnum(Long volnum) {
        this.volnum = volnum;
        return this;
    }

    public HOLDINGV2Builder setVolinfo(String volinfo) {
        this.volinfo = volinfo;
        return this;
    }

    public HOLDINGV2Builder setAcqprice(Float acqprice) {
        this.acqprice = acqprice;
        return this;
    }

    /**
     * These fields hold the pending values between setter calls and build(). build() reads them
     * but never clears them, so one builder can produce several objects, each reflecting the
     * fields at the moment of the call.
     */
    private String globalid;
    private Long bookrecno;
    private String barcode;
    private String callno;
    private String orglib;
    private String orglocal;
    private Date indate;
    private Float singleprice;
    private Float totalprice;
    private String bindinfo;
    private Long volnum;
    private String volinfo;
    private Float acqprice;

    public byte[] build() {
        // Argument order must match the HOLDINGV2 constructor's parameter order. Many neighbours
        // share a type (several Strings, three Floats, two Longs), so swapping two of them would
        // still compile.
        HOLDINGV2 holdingv2 = new HOLDINGV2(globalid, bookrecno, barcode, callno,
                orglib, orglocal, indate, singleprice, totalprice, bindinfo,
                volnum, volinfo, acqprice);
        Set<ConstraintViolation<HOLDINGV2>> violations = new EntityValidator().validateParams(holdingv2);
        // Any violation stops build() before serialization. The messages are appended one per line
        // after the prefix in the set's iteration order, e.g. violations "x" and "y" give "Data
        // violations found.\nx\ny".
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<HOLDINGV2> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // The ObjectOutputStream writes its stream header into bo as soon as it is
            // constructed, so the returned bytes start with that header followed by the object.
            // HOLDINGV2 must be serializable, or writeObject throws.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(holdingv2);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }

}
