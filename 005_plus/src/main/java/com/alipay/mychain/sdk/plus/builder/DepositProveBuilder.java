/*
 * Builds a DepositProve entity from 14 String fields, two File references and one Long, then
 * validates it and returns it as Java-serialized bytes. Setters store one value each and return
 * the builder for chaining, in any order. build() passes the 17 fields to the constructor by
 * position and calls EntityValidator. Only with no violations does it write the entity through
 * ObjectOutputStream, and it throws RuntimeException otherwise.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.DepositProve;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepositProveBuilder {

    private Logger logger = LoggerFactory.getLogger(DepositProveBuilder.class);

    private String random_num;

    private String user_name;

    private String user_card_number;

    private String user_account;

    private String organ_code;

    private String organ_name;

    private String submit_time;

    /**
     * jc_prove and expand_field5 are the only File fields; the builder keeps just the references
     * and never reads the files.
     */
    private File jc_prove;

    private String jc_prove_status;

    private String jc_prove_type;

    /**
     * Boxed Long, so an unset time_stamp is passed to the entity as null, not 0.
     */
    private Long time_stamp;

    private String query_time;

    private String expand_field1;

    private String expand_field2;

    private String expand_field3;

    private String expand_field4;

    private File expand_field5;

    /**
     * Setters assign as given, null included, and return this so that calls chain.
     */
    public DepositProveBuilder setRandom_num(String random_num) {
        this.random_num = random_num;
        return this;
    }

    public DepositProveBuilder setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public DepositProveBuilder setUser_card_number(String user_card_number) {
        this.user_card_number = user_card_number;
        return this;
    }

    public DepositProveBuilder setUser_account(String user_account) {
        this.user_account = user_account;
        return this;
    }

    public DepositProveBuilder setOrgan_code(String organ_code) {
        this.organ_code = organ_code;
        return this;
    }

    public DepositProveBuilder setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
        return this;
    }

    public DepositProveBuilder setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
        return this;
    }

    public DepositProveBuilder setJc_prove(File jc_prove) {
        this.jc_prove = jc_prove;
        return this;
    }

    public DepositProveBuilder setJc_prove_status(String jc_prove_status) {
        this.jc_prove_status = jc_prove_status;
        return this;
    }

    public DepositProveBuilder setJc_prove_type(String jc_prove_type) {
        this.jc_prove_type = jc_prove_type;
        return this;
    }

    public DepositProveBuilder setTime_stamp(Long time_stamp) {
        this.time_stamp = time_stamp;
        return this;
    }

    public DepositProveBuilder setQuery_time(String query_time) {
        this.query_time = query_time;
        return this;
    }

    public DepositProveBuilder setExpand_field1(String expand_field1) {
        this.expand_field1 = expand_field1;
        return this;
    }

    public DepositProveBuilder setExpand_field2(String expand_field2) {
        this.expand_field2 = expand_field2;
        return this;
    }

    public DepositProveBuilder setExpand_field3(String expand_field3) {
        this.expand_field3 = expand_field3;
        return this;
    }

    public DepositProveBuilder setExpand_field4(String expand_field4) {
        this.expand_field4 = expand_field4;
        return this;
    }

    public DepositProveBuilder setExpand_field5(File expand_field5) {
        this.expand_field5 = expand_field5;
        return this;
    }

    /**
     * Fields survive the call, so repeated builds reuse current values and each produces a new
     * array; failures surface as RuntimeException, never as a null return.
     */
    public byte[] build() {
        // The 17 arguments are positional and must follow the DepositProve constructor order;
        // swapping two of the String values, such as organ_code and organ_name, compiles and
        // silently stores each in the other's slot.
        DepositProve target = new DepositProve(this.random_num, this.user_name, this.user_card_number,
            this.user_account, this.organ_code, this.organ_name, this.submit_time, this.jc_prove, this.jc_prove_status,
            this.jc_prove_type, this.time_stamp, this.query_time, this.expand_field1, this.expand_field2,
            this.expand_field3, this.expand_field4, this.expand_field5);

        // validate elements
        EntityValidator validator = new EntityValidator();
        // noinspection unchecked
        Set<ConstraintViolation<Object>> violations = validator.validateParams(target);
        // Any reported violation ends the build before serialization; the messages are joined
        // after newlines in the set's iteration order.
        if (violations.size() != 0) {
            String errors = "";
            for (ConstraintViolation<Object> violation : violations) {
                errors = errors + "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found." + errors);
        }

        // generate object to byte
        try {
            // Written fully in memory; writeObject throws if any object reached from the entity is
            // not serializable, which leads to the catch.
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            ObjectOutputStream objOS = new ObjectOutputStream(byteOS);
            objOS.writeObject(target);
            return byteOS.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
        }
        // Reached only when serialization failed and was logged.
        throw new RuntimeException("Write object error.");
    }
}
