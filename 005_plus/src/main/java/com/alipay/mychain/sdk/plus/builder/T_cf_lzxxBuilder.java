/*
 * Turns four String values into a validated, Java-serialized T_cf_lzxx. Each setter stores one
 * value and returns the builder for chaining, and build() constructs, checks and serializes the
 * entity. A non-empty violation set makes build() throw a RuntimeException carrying every message,
 * each on its own line. A serialization failure is logged and rethrown as a RuntimeException.
 * Values not set are passed as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.T_cf_lzxx;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T_cf_lzxxBuilder {
    private Logger logger = LoggerFactory.getLogger(T_cf_lzxxBuilder.class);

    private String cfqzpdfid;
    private String cfxh;
    private String cfmxxx;
    private String yydm;

    public T_cf_lzxxBuilder setCfqzpdfid(String cfqzpdfid) {
        this.cfqzpdfid = cfqzpdfid;
        return this;
    }
    public T_cf_lzxxBuilder setCfxh(String cfxh) {
        this.cfxh = cfxh;
        return this;
    }
    public T_cf_lzxxBuilder setCfmxxx(String cfmxxx) {
        this.cfmxxx = cfmxxx;
        return this;
    }
    public T_cf_lzxxBuilder setYydm(String yydm) {
        this.yydm = yydm;
        return this;
    }

    public byte[] build() {
        // All four parameters are Strings, so only their position ties each builder field to the
        // right constructor parameter.
        T_cf_lzxx entity = new T_cf_lzxx(
                this.cfqzpdfid,
                this.cfxh,
                this.cfmxxx,
                this.yydm
        );

        Set<ConstraintViolation<T_cf_lzxx>> constraintViolations = new EntityValidator().validateParams(entity);
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<T_cf_lzxx>> iterator = constraintViolations.iterator();
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<T_cf_lzxx> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            // Each build() writes to a fresh stream, so repeated calls return independent arrays
            // even when the field values are unchanged.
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
