/*
 * Builds a ReceiptInfo_v2 from ten values: the same nine that ReceiptInfoBuilder holds plus a
 * remark string, all supplied through setters that return the builder for chaining. build() passes
 * the stored values to the entity constructor and validates the result with EntityValidator. It
 * then serializes the entity with ObjectOutputStream and returns the bytes. A constraint violation
 * throws a RuntimeException whose text joins every violation message, and a serialization error is
 * logged and rethrown as a RuntimeException. Fields that were never set go to the constructor as
 * null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.ReceiptInfo_v2;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptInfo_v2Builder {
    private Logger logger = LoggerFactory.getLogger(ReceiptInfo_v2Builder.class);

    private String xsf_key;
    private String gmf_key;
    private String xsf_nsrsbh;
    private String gmf_nsrsbh;
    private String fpxx;
    private String fpdm;
    private String fphm;
    private java.sql.Date kprq;
    private String hash_str;
    private String remark;

    public ReceiptInfo_v2Builder setXsf_key(String xsf_key) {
        this.xsf_key = xsf_key;
        return this;
    }

    public ReceiptInfo_v2Builder setGmf_key(String gmf_key) {
        this.gmf_key = gmf_key;
        return this;
    }

    public ReceiptInfo_v2Builder setXsf_nsrsbh(String xsf_nsrsbh) {
        this.xsf_nsrsbh = xsf_nsrsbh;
        return this;
    }

    public ReceiptInfo_v2Builder setGmf_nsrsbh(String gmf_nsrsbh) {
        this.gmf_nsrsbh = gmf_nsrsbh;
        return this;
    }

    public ReceiptInfo_v2Builder setFpxx(String fpxx) {
        this.fpxx = fpxx;
        return this;
    }

    public ReceiptInfo_v2Builder setFpdm(String fpdm) {
        this.fpdm = fpdm;
        return this;
    }

    public ReceiptInfo_v2Builder setFphm(String fphm) {
        this.fphm = fphm;
        return this;
    }

    public ReceiptInfo_v2Builder setKprq(java.sql.Date kprq) {
        this.kprq = kprq;
        return this;
    }

    public ReceiptInfo_v2Builder setHash_str(String hash_str) {
        this.hash_str = hash_str;
        return this;
    }

    public ReceiptInfo_v2Builder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public byte[] build() {
        // The argument order must match the ReceiptInfo_v2 constructor, with remark last; most
        // parameters are Strings, so a misordering would not be caught at compile time.
        ReceiptInfo_v2 entity = new ReceiptInfo_v2(
                this.xsf_key,
                this.gmf_key,
                this.xsf_nsrsbh,
                this.gmf_nsrsbh,
                this.fpxx,
                this.fpdm,
                this.fphm,
                this.kprq,
                this.hash_str,
                this.remark
        );

        Set<ConstraintViolation<ReceiptInfo_v2>> constraintViolations = new EntityValidator().validateParams(entity);
        // The check only asks whether the set is empty, so a single violation is enough to stop
        // build().
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<ReceiptInfo_v2>> iterator = constraintViolations.iterator();
            // Messages accumulate one per line after the fixed prefix; three violations produce a
            // prefix followed by three newline-separated messages.
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<ReceiptInfo_v2> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // If the entity or a value it holds cannot be serialized, writeObject throws, and the
            // catch below turns that into a RuntimeException.
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeObject(entity);
            return buf.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
