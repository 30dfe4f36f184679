/*
 * Wraps one int value in a TestInfo, validates it with EntityValidator and returns the entity as
 * Java-serialized bytes. Because testId is a primitive, a builder whose setter was never called
 * still builds and passes 0 to the constructor. Whether 0 passes depends on the constraints
 * declared on TestInfo. Violations and serialization errors both surface as RuntimeException.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.TestInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestInfoBuilder {
    private Logger logger = LoggerFactory.getLogger(TestInfoBuilder.class);

    private int testId;

    public TestInfoBuilder setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    public byte[] build() {
        TestInfo entity = new TestInfo(
                this.testId
        );

        Set<ConstraintViolation<TestInfo>> constraintViolations = new EntityValidator().validateParams(entity);
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<TestInfo>> iterator = constraintViolations.iterator();
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<TestInfo> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            // The result is an object-stream encoding, so decoding it needs ObjectInputStream and
            // a TestInfo class compatible with the one written.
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
