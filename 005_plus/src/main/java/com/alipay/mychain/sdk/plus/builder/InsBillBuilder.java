/*
 * Gathers ten payment values through chained setters, then build() turns them into an InsBill,
 * validates it with EntityValidator and returns the Java-serialized bytes. Setters only store
 * values, and all checking is deferred to build(). Three of the values are primitive ints, so
 * leaving them unset passes 0. The other seven are objects and arrive as null when unset.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.InsBill;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsBillBuilder {
    private Logger logger = LoggerFactory.getLogger(InsBillBuilder.class);

    public InsBillBuilder setInsBizNo(String insBizNo) {
        this.insBizNo = insBizNo;
        return this;
    }

    public InsBillBuilder setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    /**
     * type is an int, so build() cannot tell an unset type from an explicit 0.
     */
    public InsBillBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public InsBillBuilder setMerchantAccountType(int merchantAccountType) {
        this.merchantAccountType = merchantAccountType;
        return this;
    }

    public InsBillBuilder setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
        return this;
    }

    public InsBillBuilder setUserAccountType(int userAccountType) {
        this.userAccountType = userAccountType;
        return this;
    }

    public InsBillBuilder setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
        return this;
    }

    /**
     * Expects a java.sql.Date, which matches the InsBill constructor argument.
     */
    public InsBillBuilder setPayTime(Date payTime) {
        this.payTime = payTime;
        return this;
    }

    /**
     * Left unset, payAmount reaches InsBill as null rather than 0, because it is a Long.
     */
    public InsBillBuilder setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public InsBillBuilder setPayFlowId(String payFlowId) {
        this.payFlowId = payFlowId;
        return this;
    }

    /**
     * build() reads these fields without resetting them, so a builder can be reused and later
     * calls see earlier values.
     */
    private String insBizNo;
    private String billNo;
    private int type;
    private int merchantAccountType;
    private String merchantAccountId;
    private int userAccountType;
    private String userAccountId;
    private Date payTime;
    private Long payAmount;
    private String payFlowId;

    public byte[] build() {
        // The argument order must match InsBill's constructor. type, merchantAccountType and
        // userAccountType are all ints, so transposing them would compile without complaint.
        InsBill insBill = new InsBill(insBizNo, billNo, type, merchantAccountType, merchantAccountId,
                userAccountType, userAccountId, payTime, payAmount, payFlowId);
        Set<ConstraintViolation<InsBill>> violations = new EntityValidator().validateParams(insBill);
        // A non-empty violation set aborts the build. Each message is added after a newline, e.g.
        // one violation "m" yields "Data violations found.\nm".
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<InsBill> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // The stream header goes into bo here, and writeObject then appends the InsBill, which
            // must be serializable.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(insBill);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
