/*
 * Produces Java-serialized bytes for a T_cf_xsxx built from six String values. Chainable setters
 * record the values, and build() then creates the entity, validates it with EntityValidator and
 * writes it with ObjectOutputStream. Validation comes first: any violation throws a
 * RuntimeException listing the messages, and nothing is serialized. An exception while writing is
 * logged and replaced by a RuntimeException. Unset fields stay null, and build() leaves the stored
 * values in place for further calls.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.T_cf_xsxx;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T_cf_xsxxBuilder {
    private Logger logger = LoggerFactory.getLogger(T_cf_xsxxBuilder.class);

    private String cftybh;
    private String cfxh;
    private String ptlsh;
    private String fysm;
    private String fysj;
    private String yydm;

    public T_cf_xsxxBuilder setCftybh(String cftybh) {
        this.cftybh = cftybh;
        return this;
    }
    public T_cf_xsxxBuilder setCfxh(String cfxh) {
        this.cfxh = cfxh;
        return this;
    }
    public T_cf_xsxxBuilder setPtlsh(String ptlsh) {
        this.ptlsh = ptlsh;
        return this;
    }
    public T_cf_xsxxBuilder setFysm(String fysm) {
        this.fysm = fysm;
        return this;
    }
    public T_cf_xsxxBuilder setFysj(String fysj) {
        this.fysj = fysj;
        return this;
    }
    public T_cf_xsxxBuilder setYydm(String yydm) {
        this.yydm = yydm;
        return this;
    }

    public byte[] build() {
        // The six Strings are passed by position, so this order must follow the T_cf_xsxx
        // constructor; a swap compiles silently.
        T_cf_xsxx entity = new T_cf_xsxx(
                this.cftybh,
                this.cfxh,
                this.ptlsh,
                this.fysm,
                this.fysj,
                this.yydm
        );

        Set<ConstraintViolation<T_cf_xsxx>> constraintViolations = new EntityValidator().validateParams(entity);
        // An empty violation set lets build() continue to serialization; any other size makes it
        // throw.
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<T_cf_xsxx>> iterator = constraintViolations.iterator();
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<T_cf_xsxx> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            // The returned bytes are an object-stream encoding, so reading them back needs
            // ObjectInputStream and a compatible T_cf_xsxx class.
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
