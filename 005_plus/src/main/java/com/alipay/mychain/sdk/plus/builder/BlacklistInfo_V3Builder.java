/*
 * Collects 28 String values for a BlacklistInfo_V3 record through chained setters and turns them
 * into a byte array of Java-serialized data. Each setter stores one field and returns the same
 * builder, so calls can come in any order, and a repeated call to one setter keeps the last value.
 * build() passes every field to the entity constructor in a fixed positional order and checks the
 * result with EntityValidator. Only when no constraint is violated does it write the entity
 * through ObjectOutputStream. A field that was never set reaches the entity as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BlacklistInfo_V3;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlacklistInfo_V3Builder {

    /**
     * Created per builder instance and used only by build(), to record a failure during
     * serialization.
     */
    private Logger logger = LoggerFactory.getLogger(BlacklistInfo_V3Builder.class);

    /**
     * Every field starts as null and is handed unchanged to the entity when build() runs; the
     * builder applies no format or length rule of its own.
     */
    private String serial_number;

    private String user_name;

    private String user_cardNumber;

    private String user_account;

    private String user_accountState;

    private String user_ssjg;

    private String user_badLevel;

    private String user_badType;

    private String user_badReason;

    private String user_badDate;

    private String user_state;

    private String organ_number;

    private String organ_name;

    private String organ_operatorName;

    private String organ_operatorCardNumber;

    private String organ_spDate;

    private String organ_contacts;

    private String organ_contactsPhone;

    private String organ_submitDate;

    private String whitewash_serial_number;

    private String disciplinary_cycle;

    private String organ_enddate;

    /**
     * Held as a plain String here, unlike the numbered File fields of the V4 builder; it goes to
     * the constructor in the 23rd position, between organ_enddate and organ_spName.
     */
    private String evidencePic;

    private String organ_spName;

    private String organ_spCardNumber;

    private String user_bad_behavior;

    private String bad_behavior_detail;

    private String bad_level_detail;

    /**
     * Every setter has this shape: it stores the argument as given, null included, and returns
     * this so calls can chain, e.g. new
     * BlacklistInfo_V3Builder().setSerial_number(a).setUser_name(b).build().
     */
    public BlacklistInfo_V3Builder setSerial_number(String serial_number) {
        this.serial_number = serial_number;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_cardNumber(String user_cardNumber) {
        this.user_cardNumber = user_cardNumber;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_account(String user_account) {
        this.user_account = user_account;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_accountState(String user_accountState) {
        this.user_accountState = user_accountState;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_ssjg(String user_ssjg) {
        this.user_ssjg = user_ssjg;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_badLevel(String user_badLevel) {
        this.user_badLevel = user_badLevel;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_badType(String user_badType) {
        this.user_badType = user_badType;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_badReason(String user_badReason) {
        this.user_badReason = user_badReason;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_badDate(String user_badDate) {
        this.user_badDate = user_badDate;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_state(String user_state) {
        this.user_state = user_state;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_number(String organ_number) {
        this.organ_number = organ_number;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_operatorName(String organ_operatorName) {
        this.organ_operatorName = organ_operatorName;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
        this.organ_operatorCardNumber = organ_operatorCardNumber;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_spDate(String organ_spDate) {
        this.organ_spDate = organ_spDate;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_contacts(String organ_contacts) {
        this.organ_contacts = organ_contacts;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_contactsPhone(String organ_contactsPhone) {
        this.organ_contactsPhone = organ_contactsPhone;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_submitDate(String organ_submitDate) {
        this.organ_submitDate = organ_submitDate;
        return this;
    }

    public BlacklistInfo_V3Builder setWhitewash_serial_number(String whitewash_serial_number) {
        this.whitewash_serial_number = whitewash_serial_number;
        return this;
    }

    public BlacklistInfo_V3Builder setDisciplinary_cycle(String disciplinary_cycle) {
        this.disciplinary_cycle = disciplinary_cycle;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_enddate(String organ_enddate) {
        this.organ_enddate = organ_enddate;
        return this;
    }

    public BlacklistInfo_V3Builder setEvidencePic(String evidencePic) {
        this.evidencePic = evidencePic;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_spName(String organ_spName) {
        this.organ_spName = organ_spName;
        return this;
    }

    public BlacklistInfo_V3Builder setOrgan_spCardNumber(String organ_spCardNumber) {
        this.organ_spCardNumber = organ_spCardNumber;
        return this;
    }

    public BlacklistInfo_V3Builder setUser_bad_behavior(String user_bad_behavior) {
        this.user_bad_behavior = user_bad_behavior;
        return this;
    }

    public BlacklistInfo_V3Builder setBad_behavior_detail(String bad_behavior_detail) {
        this.bad_behavior_detail = bad_behavior_detail;
        return this;
    }

    public BlacklistInfo_V3Builder setBad_level_detail(String bad_level_detail) {
        this.bad_level_detail = bad_level_detail;
        return this;
    }

    /**
     * May be called more than once, because fields are not cleared; each call builds a fresh
     * entity from the current values and yields a separate array. It never returns null and throws
     * RuntimeException when validation fails or serialization raises any exception.
     */
    public byte[] build() {
        // Arguments are positional and all of type String, so the compiler cannot catch two
        // swapped values; this order must match the BlacklistInfo_V3 constructor parameter by
        // parameter, or data lands in the wrong field with no error.
        BlacklistInfo_V3 target = new BlacklistInfo_V3(this.serial_number, this.user_name,
            this.user_cardNumber, this.user_account, this.user_accountState, this.user_ssjg,
            this.user_badLevel, this.user_badType, this.user_badReason, this.user_badDate,
            this.user_state, this.organ_number, this.organ_name, this.organ_operatorName,
            this.organ_operatorCardNumber, this.organ_spDate, this.organ_contacts,
            this.organ_contactsPhone, this.organ_submitDate, this.whitewash_serial_number,
            this.disciplinary_cycle, this.organ_enddate, this.evidencePic, this.organ_spName,
            this.organ_spCardNumber, this.user_bad_behavior, this.bad_behavior_detail,
            this.bad_level_detail);

        // validate elements
        EntityValidator validator = new EntityValidator();
        // noinspection unchecked
        Set<ConstraintViolation<Object>> violations = validator.validateParams(target);
        // Any violation stops the build before serialization, so no bytes are produced for an
        // entity that fails its constraints; an empty set lets it through.
        if (violations.size() != 0) {
            // Messages are joined, each after a newline, in the set's iteration order; for two
            // violations with messages m1 and m2 the exception text is Data violations found.
            // followed by a newline, m1, a newline and m2.
            String errors = "";
            for (ConstraintViolation<Object> violation : violations) {
                errors = errors + "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found." + errors);
        }

        // generate object to byte
        try {
            // The stream lives only in memory; writeObject needs the entity and every object it
            // holds to be serializable, otherwise it throws and control passes to the catch below.
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            ObjectOutputStream objOS = new ObjectOutputStream(byteOS);
            objOS.writeObject(target);
            return byteOS.toByteArray();
        } catch (Exception e) {
            // The failure is logged here and not rethrown, so execution leaves the try block and
            // reaches the throw that follows.
            logger.error(e.getStackTrace().toString());
        }
        // Reached only when serialization threw, since the success path returns inside the try.
        throw new RuntimeException("Write object error.");
    }

}
