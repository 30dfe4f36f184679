/*
 * Gathers 27 String values and 10 File references for a BlacklistInfo_V4 record through chainable
 * setters, then builds, validates and Java-serializes that record into a byte array. Setters only
 * store their argument and return the builder, so they can be called in any order and repeated,
 * with the last value winning. build() hands all 37 fields positionally to the entity constructor
 * and runs EntityValidator over the result. Only when no violation is reported does it serialize
 * the entity with ObjectOutputStream. Fields that were never set arrive at the entity as null.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BlacklistInfo_V4;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlacklistInfo_V4Builder {

    /**
     * Per-instance logger, used only by build() when writing the entity to bytes fails.
     */
    private Logger logger = LoggerFactory.getLogger(BlacklistInfo_V4Builder.class);

    /**
     * All fields default to null; setters store whatever they receive, so nothing is checked until
     * build() validates the finished entity.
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
     * First of ten evidence File slots. It sits in the 23rd constructor position, where the V3
     * builder passes a String, while evidencePic2 to evidencePic10 follow bad_level_detail at the
     * end of the argument list.
     */
    private File evidencePic1;

    private String organ_spName;

    private String organ_spCardNumber;

    private String user_bad_behavior;

    private String bad_behavior_detail;

    private String bad_level_detail;

    /**
     * evidencePic2 through evidencePic10 are independent slots, and nothing requires them to be
     * filled in sequence; a set evidencePic5 with a null evidencePic4 reaches the entity exactly
     * like that.
     */
    private File evidencePic2;

    private File evidencePic3;

    private File evidencePic4;

    private File evidencePic5;

    private File evidencePic6;

    private File evidencePic7;

    private File evidencePic8;

    private File evidencePic9;

    private File evidencePic10;

    /**
     * Each setter stores its argument, null included, and returns this so calls can be chained
     * before a final build().
     */
    public BlacklistInfo_V4Builder setSerial_number(String serial_number) {
        this.serial_number = serial_number;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_cardNumber(String user_cardNumber) {
        this.user_cardNumber = user_cardNumber;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_account(String user_account) {
        this.user_account = user_account;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_accountState(String user_accountState) {
        this.user_accountState = user_accountState;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_ssjg(String user_ssjg) {
        this.user_ssjg = user_ssjg;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_badLevel(String user_badLevel) {
        this.user_badLevel = user_badLevel;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_badType(String user_badType) {
        this.user_badType = user_badType;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_badReason(String user_badReason) {
        this.user_badReason = user_badReason;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_badDate(String user_badDate) {
        this.user_badDate = user_badDate;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_state(String user_state) {
        this.user_state = user_state;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_number(String organ_number) {
        this.organ_number = organ_number;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_operatorName(String organ_operatorName) {
        this.organ_operatorName = organ_operatorName;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
        this.organ_operatorCardNumber = organ_operatorCardNumber;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_spDate(String organ_spDate) {
        this.organ_spDate = organ_spDate;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_contacts(String organ_contacts) {
        this.organ_contacts = organ_contacts;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_contactsPhone(String organ_contactsPhone) {
        this.organ_contactsPhone = organ_contactsPhone;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_submitDate(String organ_submitDate) {
        this.organ_submitDate = organ_submitDate;
        return this;
    }

    public BlacklistInfo_V4Builder setWhitewash_serial_number(String whitewash_serial_number) {
        this.whitewash_serial_number = whitewash_serial_number;
        return this;
    }

    public BlacklistInfo_V4Builder setDisciplinary_cycle(String disciplinary_cycle) {
        this.disciplinary_cycle = disciplinary_cycle;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_enddate(String organ_enddate) {
        this.organ_enddate = organ_enddate;
        return this;
    }

    /**
     * Only the File reference is stored; the builder never opens, checks or reads the file, so a
     * path that does not exist is not detected here.
     */
    public BlacklistInfo_V4Builder setEvidencePic1(File evidencePic1) {
        this.evidencePic1 = evidencePic1;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_spName(String organ_spName) {
        this.organ_spName = organ_spName;
        return this;
    }

    public BlacklistInfo_V4Builder setOrgan_spCardNumber(String organ_spCardNumber) {
        this.organ_spCardNumber = organ_spCardNumber;
        return this;
    }

    public BlacklistInfo_V4Builder setUser_bad_behavior(String user_bad_behavior) {
        this.user_bad_behavior = user_bad_behavior;
        return this;
    }

    public BlacklistInfo_V4Builder setBad_behavior_detail(String bad_behavior_detail) {
        this.bad_behavior_detail = bad_behavior_detail;
        return this;
    }

    public BlacklistInfo_V4Builder setBad_level_detail(String bad_level_detail) {
        this.bad_level_detail = bad_level_detail;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic2(File evidencePic2) {
        this.evidencePic2 = evidencePic2;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic3(File evidencePic3) {
        this.evidencePic3 = evidencePic3;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic4(File evidencePic4) {
        this.evidencePic4 = evidencePic4;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic5(File evidencePic5) {
        this.evidencePic5 = evidencePic5;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic6(File evidencePic6) {
        this.evidencePic6 = evidencePic6;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic7(File evidencePic7) {
        this.evidencePic7 = evidencePic7;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic8(File evidencePic8) {
        this.evidencePic8 = evidencePic8;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic9(File evidencePic9) {
        this.evidencePic9 = evidencePic9;
        return this;
    }

    public BlacklistInfo_V4Builder setEvidencePic10(File evidencePic10) {
        this.evidencePic10 = evidencePic10;
        return this;
    }

    /**
     * Fields are not cleared afterwards, so the same builder can be built again, each time
     * producing a new entity and a new array. The result is never null: either bytes come back or
     * a RuntimeException is thrown.
     */
    public byte[] build() {
        // Order must match the BlacklistInfo_V4 constructor exactly. Because File and String
        // arguments are mixed, putting a File where a String is expected fails to compile.
        // Exchanging two Strings or two Files compiles silently, though; swapping evidencePic2 and
        // evidencePic3 here, for example, would store each picture in the other's slot.
        BlacklistInfo_V4 target = new BlacklistInfo_V4(this.serial_number, this.user_name,
            this.user_cardNumber, this.user_account, this.user_accountState, this.user_ssjg,
            this.user_badLevel, this.user_badType, this.user_badReason, this.user_badDate,
            this.user_state, this.organ_number, this.organ_name, this.organ_operatorName,
            this.organ_operatorCardNumber, this.organ_spDate, this.organ_contacts,
            this.organ_contactsPhone, this.organ_submitDate, this.whitewash_serial_number,
            this.disciplinary_cycle, this.organ_enddate, this.evidencePic1, this.organ_spName,
            this.organ_spCardNumber, this.user_bad_behavior, this.bad_behavior_detail,
            this.bad_level_detail, this.evidencePic2, this.evidencePic3, this.evidencePic4,
            this.evidencePic5, this.evidencePic6, this.evidencePic7, this.evidencePic8,
            this.evidencePic9, this.evidencePic10);

        // validate elements
        EntityValidator validator = new EntityValidator();
        // noinspection unchecked
        Set<ConstraintViolation<Object>> violations = validator.validateParams(target);
        // A non-empty violation set aborts the build before anything is serialized.
        if (violations.size() != 0) {
            // Each message is appended after a newline in the set's iteration order, so three
            // violations yield the fixed prefix followed by three newline-led lines.
            String errors = "";
            for (ConstraintViolation<Object> violation : violations) {
                errors = errors + "\n" + violation.getMessage();
            }
            throw new RuntimeException("Data violations found." + errors);
        }

        // generate object to byte
        try {
            // Serialization happens fully in memory. java.io.File implements Serializable, so the
            // ten File fields do not themselves stop writeObject; any other unserializable content
            // makes it throw into the catch.
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            ObjectOutputStream objOS = new ObjectOutputStream(byteOS);
            objOS.writeObject(target);
            return byteOS.toByteArray();
        } catch (Exception e) {
            // The error is only logged here; control then falls through to the generic exception
            // below.
            logger.error(e.getStackTrace().toString());
        }
        // Reached only after a serialization failure, because success returns inside the try.
        throw new RuntimeException("Write object error.");
    }
}
