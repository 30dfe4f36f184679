/*
 * Holds thirteen values set through chained setters, then build() forms an InvoiceInfo, checks it
 * with EntityValidator and returns it as Java-serialized bytes. Setters only assign values, and
 * all validation happens in build(). Twelve fields are Strings and one is a java.sql.Date, so
 * every unset field reaches the entity as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.InvoiceInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvoiceInfoBuilder {
    private Logger logger = LoggerFactory.getLogger(InvoiceInfoBuilder.class);

    public InvoiceInfoBuilder setYwlx(String ywlx) {
        this.ywlx = ywlx;
        return this;
    }

    /**
     * The setter names keep the field names exactly, underscores included, so callers chain
     * setFp_key_gmf and similar.
     */
    public InvoiceInfoBuilder setFp_key_gmf(String fp_key_gmf) {
        this.fp_key_gmf = fp_key_gmf;
        return this;
    }

    public InvoiceInfoBuilder setFpxx(String fpxx) {
        this.fpxx = fpxx;
        return this;
    }

    public InvoiceInfoBuilder setHash_str(String hash_str) {
        this.hash_str = hash_str;
        return this;
    }

    public InvoiceInfoBuilder setYlzd(String ylzd) {
        this.ylzd = ylzd;
        return this;
    }

    public InvoiceInfoBuilder setBbh(String bbh) {
        this.bbh = bbh;
        return this;
    }

    public InvoiceInfoBuilder setGmf_nsrsbh(String gmf_nsrsbh) {
        this.gmf_nsrsbh = gmf_nsrsbh;
        return this;
    }

    public InvoiceInfoBuilder setFpdm(String fpdm) {
        this.fpdm = fpdm;
        return this;
    }

    public InvoiceInfoBuilder setFphm(String fphm) {
        this.fphm = fphm;
        return this;
    }

    public InvoiceInfoBuilder setYfpdm(String yfpdm) {
        this.yfpdm = yfpdm;
        return this;
    }

    public InvoiceInfoBuilder setYfphm(String yfphm) {
        this.yfphm = yfphm;
        return this;
    }

    /**
     * kprq is the only non-String value and must be a java.sql.Date to match the InvoiceInfo
     * constructor.
     */
    public InvoiceInfoBuilder setKprq(Date kprq) {
        this.kprq = kprq;
        return this;
    }

    public InvoiceInfoBuilder setFp_key_xsf(String fp_key_xsf) {
        this.fp_key_xsf = fp_key_xsf;
        return this;
    }

    /**
     * build() reads these fields but never resets them, so a reused builder carries over anything
     * set earlier.
     */
    private String ywlx;
    private String fp_key_gmf;
    private String fpxx;
    private String hash_str;
    private String ylzd;
    private String bbh;
    private String gmf_nsrsbh;
    private String fpdm;
    private String fphm;
    private String yfpdm;
    private String yfphm;
    private Date kprq;
    private String fp_key_xsf;

    public byte[] build() {
        // The argument order must follow InvoiceInfo's constructor, which takes fp_key_xsf last
        // even though its setter comes with the others. All arguments except kprq are Strings, so
        // a misplaced one still compiles.
        InvoiceInfo invoiceInfo = new InvoiceInfo(ywlx, fp_key_gmf, fpxx, hash_str,
                ylzd, bbh, gmf_nsrsbh,fpdm, fphm, yfpdm, yfphm, kprq, fp_key_xsf);
        Set<ConstraintViolation<InvoiceInfo>> violations = new EntityValidator().validateParams(invoiceInfo);
        // Any violation aborts the build with every message joined by newlines, e.g. "Data
        // violations found.\nm1\nm2" for two messages, ordered as the set iterates.
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<InvoiceInfo> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // The stream header is written into bo here. writeObject then appends the InvoiceInfo,
            // which must be serializable.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(invoiceInfo);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
