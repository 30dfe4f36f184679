/*
 * Gathers nine values for a ReceiptInfo with chainable setters and turns them into bytes in
 * build(). build() constructs the entity, validates it with EntityValidator, then serializes it
 * with ObjectOutputStream. Every field except kprq, which is a java.sql.Date, is a String, and an
 * unset field is passed on as null for the validator to judge. Any violation aborts build() with a
 * RuntimeException listing each message on its own line. An exception during serialization is
 * logged and replaced by a RuntimeException saying the write failed. The builder keeps its values
 * after build(), so it can be adjusted and built again.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.ReceiptInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptInfoBuilder {
    private Logger logger = LoggerFactory.getLogger(ReceiptInfoBuilder.class);

    private String xsf_key;
    private String gmf_key;
    private String xsf_nsrsbh;
    private String gmf_nsrsbh;
    private String fpxx;
    private String fpdm;
    private String fphm;
    private java.sql.Date kprq;
    private String hash_str;

    public ReceiptInfoBuilder setXsf_key(String xsf_key) {
        this.xsf_key = xsf_key;
        return this;
    }

    public ReceiptInfoBuilder setGmf_key(String gmf_key) {
        this.gmf_key = gmf_key;
        return this;
    }

    public ReceiptInfoBuilder setXsf_nsrsbh(String xsf_nsrsbh) {
        this.xsf_nsrsbh = xsf_nsrsbh;
        return this;
    }

    public ReceiptInfoBuilder setGmf_nsrsbh(String gmf_nsrsbh) {
        this.gmf_nsrsbh = gmf_nsrsbh;
        return this;
    }

    public ReceiptInfoBuilder setFpxx(String fpxx) {
        this.fpxx = fpxx;
        return this;
    }

    public ReceiptInfoBuilder setFpdm(String fpdm) {
        this.fpdm = fpdm;
        return this;
    }

    public ReceiptInfoBuilder setFphm(String fphm) {
        this.fphm = fphm;
        return this;
    }

    public ReceiptInfoBuilder setKprq(java.sql.Date kprq) {
        this.kprq = kprq;
        return this;
    }

    public ReceiptInfoBuilder setHash_str(String hash_str) {
        this.hash_str = hash_str;
        return this;
    }

    public byte[] build() {
        // Arguments are positional; with eight String parameters, a reordering here would compile
        // yet put values into the wrong entity fields.
        ReceiptInfo entity = new ReceiptInfo(
                this.xsf_key,
                this.gmf_key,
                this.xsf_nsrsbh,
                this.gmf_nsrsbh,
                this.fpxx,
                this.fpdm,
                this.fphm,
                this.kprq,
                this.hash_str
        );

        Set<ConstraintViolation<ReceiptInfo>> constraintViolations = new EntityValidator().validateParams(entity);
        // Validation runs before serialization, so bytes are returned only for an entity whose
        // violation set is empty.
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<ReceiptInfo>> iterator = constraintViolations.iterator();
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<ReceiptInfo> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            // Each call writes to a new in-memory stream, so every returned array is separate from
            // those of earlier build() calls.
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
