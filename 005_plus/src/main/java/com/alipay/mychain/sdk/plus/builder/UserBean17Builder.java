/*
 * Builds a UserBean17 from the same four values that UserBean16Builder uses: three Strings and a
 * java.sql.Date, each stored by a chainable setter. build() creates the entity, validates it with
 * EntityValidator, and returns its ObjectOutputStream serialization as bytes. A non-empty
 * violation set throws a RuntimeException listing the messages one per line. A write failure is
 * logged and rethrown as a RuntimeException. The stored values survive build(), so the builder can
 * be reused.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.UserBean17;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserBean17Builder {
    private Logger logger = LoggerFactory.getLogger(UserBean17Builder.class);

    private String userName;
    private String passWord;
    private java.sql.Date birthday;
    private String email;

    public UserBean17Builder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public UserBean17Builder setPassWord(String passWord) {
        this.passWord = passWord;
        return this;
    }

    public UserBean17Builder setBirthday(java.sql.Date birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserBean17Builder setEmail(String email) {
        this.email = email;
        return this;
    }

    public byte[] build() {
        // Arguments are positional; the three String fields could be swapped without a compile
        // error, so this order must match the UserBean17 constructor.
        UserBean17 entity = new UserBean17(
                this.userName,
                this.passWord,
                this.birthday,
                this.email
        );

        Set<ConstraintViolation<UserBean17>> constraintViolations = new EntityValidator().validateParams(entity);
        // Any violation at all aborts build() before serialization.
        if(!(constraintViolations.size() == 0)) {
            Iterator<ConstraintViolation<UserBean17>> iterator = constraintViolations.iterator();
            String errros = "";
            while (iterator.hasNext()) {
                ConstraintViolation<UserBean17> cvl = iterator.next();
                errros = errros + "\n" + cvl.getMessage();
            }
            throw new RuntimeException("Data violations found." + errros);
        }

        try {
            // The returned array comes from a fresh stream, so reading it back needs
            // ObjectInputStream and a compatible UserBean17 class.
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
