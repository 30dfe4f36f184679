/*
 * Stores ten person-related values through chained setters, then build() constructs an InsPerson,
 * runs EntityValidator over it and returns it serialized with Java object serialization. No value
 * is checked when it is set, only in build(). The int fields type and accountType default to 0,
 * and the eight String fields default to null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.InsPerson;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsPersonBuilder {
    private Logger logger = LoggerFactory.getLogger(InsPersonBuilder.class);

    public InsPersonBuilder setPersonNo(String personNo) {
        this.personNo = personNo;
        return this;
    }

    /**
     * A primitive int, so an unset type is sent as 0 and cannot be told apart from an explicit 0.
     */
    public InsPersonBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public InsPersonBuilder setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
        return this;
    }

    public InsPersonBuilder setAccountType(int accountType) {
        this.accountType = accountType;
        return this;
    }

    public InsPersonBuilder setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public InsPersonBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public InsPersonBuilder setCertType(String certType) {
        this.certType = certType;
        return this;
    }

    public InsPersonBuilder setCertNo(String certNo) {
        this.certNo = certNo;
        return this;
    }

    public InsPersonBuilder setCertName(String certName) {
        this.certName = certName;
        return this;
    }

    public InsPersonBuilder setBizData(String bizData) {
        this.bizData = bizData;
        return this;
    }

    /**
     * Pending values live here until build(). They are not cleared afterwards, so repeated builds
     * reuse them.
     */
    private String personNo;
    private int type;
    private String policyNo;
    private int accountType;
    private String accountId;
    private String accountName;
    private String certType;
    private String certNo;
    private String certName;
    private String bizData;

    public byte[] build() {
        // The arguments follow InsPerson's constructor order. Eight are Strings, so a
        // transposition among them would compile silently.
        InsPerson insPerson = new InsPerson(personNo, type, policyNo, accountType, accountId,
                accountName, certType,certNo, certName, bizData);
        Set<ConstraintViolation<InsPerson>> violations = new EntityValidator().validateParams(insPerson);
        // If validation reports anything, the joined messages go into one RuntimeException, e.g.
        // "Data violations found.\na\nb" for messages "a" and "b", ordered as the set iterates.
        if(violations.size() != 0) {
            String errorMsgs = "";
            for (ConstraintViolation<InsPerson> violation : violations) {
                errorMsgs += "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found."+errorMsgs);
        }
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            // Creating the ObjectOutputStream writes the serialization header into bo first.
            // writeObject then requires InsPerson to be serializable.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(insPerson);
            return bo.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
