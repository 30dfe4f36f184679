/*
 * Builds a UserBean16 from three Strings and one java.sql.Date, set through setters that return
 * the builder so calls can be chained. build() constructs the entity, runs EntityValidator over it
 * and serializes it to a byte array with ObjectOutputStream. Any constraint violation throws a
 * RuntimeException whose text joins every violation message. A serialization failure is logged and
 * rethrown as a RuntimeException. Fields left unset reach the constructor as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.UserBean16;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserBean16Builder {
    private Logger logger = LoggerFactory.getLogger(UserBean16Builder.class);

    private String userName;
    private String passWord;
    private java.sql.Date birthday;
    private String email;

    public UserBean16Builder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public UserBean16Builder setPassWord(String passWord) {
        this.passWord = passWord;
        return this;
    }

    public UserBean16Builder setBirthday(java.sql.Date birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserBean16Builder setEmail(String email) {
        this.email = email;
        return this;
    }

    public byte[] build() {
        // userName, passWord and email are all Strings, so only their position here keeps them in
        // the right constructor parameters.
        UserBean16 entity = new UserBean16(
                this.userName,
                this.passWord,
                this.birthday,
                this.email
        );

        Set<ConstraintViolation<UserBean16>> constraintViolations = new EntityValidator().validateParams(entity);
        // Serialization is reached only when the validator reports no violations at all.
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<UserBean16>> iterator = constraintViolations.iterator();
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<UserBean16> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            // A new stream per call means each build() returns a separate array.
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
