/*
 * Gathers eight String values through chained setters, then build() puts them into an
 * InvoiceInfo_V2, runs EntityValidator and returns the object as Java-serialized bytes. Values are
 * only stored by the setters, and checking waits for build(). Since every field is a String, any
 * value never set reaches InvoiceInfo_V2 as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.InvoiceInfo_V2;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceInfo_V2Builder {
    private Logger logger = LoggerFactory.getLogger(InvoiceInfo_V2Builder.class);

    /**
     * Setters assign and return this, so the last call for a field decides its value.
     */
    public InvoiceInfo_V2Builder setYwlx(String ywlx) {
        this.ywlx = ywlx;
        return this;
    }

    public InvoiceInfo_V2Builder setFpKeyXsf(String fpKeyXsf) {
        this.fpKeyXsf = fpKeyXsf;
        return this;
    }

    public InvoiceInfo_V2Builder setFpKeyGmf(String fpKeyGmf) {
        this.fpKeyGmf = fpKeyGmf;
        return this;
    }

    public InvoiceInfo_V2Builder setFpxx(String fpxx) {
        this.fpxx = fpxx;
        return this;
    }

    public InvoiceInfo_V2Builder setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public InvoiceInfo_V2Builder setJsxx(String jsxx) {
        this.jsxx = jsxx;
        return this;
    }

    public InvoiceInfo_V2Builder setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public InvoiceInfo_V2Builder setBbh(String bbh) {
        this.bbh = bbh;
        return this;
    }

    /**
     * build() does not clear these fields, so repeated builds from one builder reuse prior values.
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
        // The arguments follow InvoiceInfo_V2's constructor order. With eight Strings in a row,
        // any transposition compiles silently.
        InvoiceInfo_V2 invoiceInfo_v2 = new InvoiceInfo_V2(ywlx, fpKeyXsf, fpKeyGmf, fpxx,
                hash, jsxx, sign, bbh);
        Set<ConstraintViolation<InvoiceInfo_V2>> violations = new EntityValidator().validateParams(invoiceInfo_v2);
        // Any violation stops the build, and messages are appended after newlines, e.g. "Data
        // violations found.\na\nb" for two messages, ordered as the set iterates.
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<InvoiceInfo_V2> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // The serialization header is written into bo when the stream is created. writeObject
            // then needs InvoiceInfo_V2 to be serializable.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(invoiceInfo_v2);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }

}
