/*
 * Collects eight String values through chained setters, then build() wraps them in an
 * InvoiceInfo_V1, validates it with EntityValidator and returns Java-serialized bytes. Nothing is
 * checked until build(). Every field is a String, so any value left unset is passed as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.InvoiceInfo_V1;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceInfo_V1Builder {
    private Logger logger = LoggerFactory.getLogger(InvoiceInfo_V1Builder.class);

    /**
     * Each setter stores its argument and returns this for chaining, with no checks and no
     * trimming.
     */
    public InvoiceInfo_V1Builder setYwlx(String ywlx) {
        this.ywlx = ywlx;
        return this;
    }

    public InvoiceInfo_V1Builder setFpKeyXsf(String fpKeyXsf) {
        this.fpKeyXsf = fpKeyXsf;
        return this;
    }

    public InvoiceInfo_V1Builder setFpKeyGmf(String fpKeyGmf) {
        this.fpKeyGmf = fpKeyGmf;
        return this;
    }

    public InvoiceInfo_V1Builder setFpxx(String fpxx) {
        this.fpxx = fpxx;
        return this;
    }

    public InvoiceInfo_V1Builder setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public InvoiceInfo_V1Builder setJsxx(String jsxx) {
        this.jsxx = jsxx;
        return this;
    }

    public InvoiceInfo_V1Builder setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public InvoiceInfo_V1Builder setBbh(String bbh) {
        this.bbh = bbh;
        return this;
    }

    /**
     * These fields persist across build() calls, so a reused builder keeps earlier values unless
     * they are set again.
     */
    private String ywlx;
    private String fpKeyXsf;
    private String fpKeyGmf;
    private String fpxx;
    private String hash;
    private String jsxx;
    private String sign;
    private String bbh;

    public byte[] build() {
        // The argument order must match the InvoiceInfo_V1 constructor. All eight are Strings, so
        // swapping, for example, hash and sign compiles without error.
        InvoiceInfo_V1 invoiceInfo_v1 = new InvoiceInfo_V1(ywlx, fpKeyXsf, fpKeyGmf, fpxx,
                hash, jsxx, sign, bbh);
        Set<ConstraintViolation<InvoiceInfo_V1>> violations = new EntityValidator().validateParams(invoiceInfo_v1);
        // A non-empty violation set ends the build. Its messages are concatenated one per line,
        // e.g. "Data violations found.\nx" for a single message "x".
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<InvoiceInfo_V1> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // Creating the ObjectOutputStream writes the stream header into bo before the object.
            // InvoiceInfo_V1 must be serializable.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(invoiceInfo_v1);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }

}
