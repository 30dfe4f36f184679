/*
 * Builds a PucChainDO from a version number, a content string and a category string. build()
 * validates it with EntityValidator and returns the Java-serialized bytes. A failure in either
 * step reaches the caller as a RuntimeException.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.PucChainDO;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 智能合约存证数据结构PucChainDO接口数据层构造Builder
 */
public class PucChainDOBuilder {
    private Logger logger = LoggerFactory.getLogger(PucChainDOBuilder.class);

    /**
     * version is a primitive int and is 0 when setVersion is never called; content and categoryStr
     * default to null.
     */
    private int version;
    private String content;
    private String categoryStr;

    public PucChainDOBuilder setVersion(int version) {
        this.version = version;
        return this;
    }

    public PucChainDOBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public PucChainDOBuilder setCategoryStr(String categoryStr) {
        this.categoryStr = categoryStr;
        return this;
    }

    public byte[] build() {
        // Passed by position to the PucChainDO constructor; content and categoryStr are both
        // Strings, so their order must match it.
        PucChainDO bean = new PucChainDO(version,content,categoryStr);
        Set<ConstraintViolation<PucChainDO>> violations = new EntityValidator().validateParams(bean);
        if (violations.size() != 0) {
            String err = "";
            Iterator<ConstraintViolation<PucChainDO>> it = violations.iterator();
            while (it.hasNext()) {
                String errMsg = it.next().getMessage();
                // For violations "a" and "b" the exception text is "Data violations found.\na\nb".
                err += "\n" + errMsg;
            }
            throw new RuntimeException("Data violations found." + err);
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
            // PucChainDO must be Serializable here; a write failure is rethrown as "Write object
            // error.".
            objectOutputStream.writeObject(bean);
            return baos.toByteArray();
        } catch (Exception ex) {
            logger.error(ex.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
