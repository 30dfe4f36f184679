/*
 * Wraps a user name, birthday and email, all held as Strings, into a GuestInfo, validates it with
 * EntityValidator and returns it as Java-serialized bytes. Setters chain and may be called in any
 * order. build() throws RuntimeException on a constraint violation or on any serialization
 * failure.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.GuestInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuestInfoBuilder {

    private Logger logger = LoggerFactory.getLogger(GuestInfoBuilder.class);

    private String userName;

    private String birthday;

    private String email;

    public GuestInfoBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public GuestInfoBuilder setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public GuestInfoBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Nothing is parsed here: birthday and email go to the entity as given, null when unset, and
     * any format rule comes only from the violations that validateParams reports.
     */
    public byte[] build() {
        GuestInfo target = new GuestInfo(this.userName, this.birthday, this.email);

        // validate elements
        EntityValidator validator = new EntityValidator();
        // noinspection unchecked
        Set<ConstraintViolation<Object>> violations = validator.validateParams(target);
        // With one violation whose message is m, the exception text is Data violations found.
        // followed by a newline and m.
        if (violations.size() != 0) {
            String errors = "";
            for (ConstraintViolation<Object> violation : violations) {
                errors = errors + "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found." + errors);
        }

        // generate object to byte
        try {
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            ObjectOutputStream objOS = new ObjectOutputStream(byteOS);
            objOS.writeObject(target);
            return byteOS.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
        }
        throw new RuntimeException("Write object error.");
    }

}
