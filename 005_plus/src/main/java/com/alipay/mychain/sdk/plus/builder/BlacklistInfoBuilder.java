/*
 * Gathers a blacklist record of twenty String fields, the user_ and organ_ prefixed values plus
 * serial_number, and turns it into a validated, serialized BlacklistInfo. Setters only store
 * values and return the builder for chaining, and nothing is checked until build. build constructs
 * the entity from the current fields and asks EntityValidator for constraint violations. It throws
 * with all their messages if any exist, and otherwise returns the entity's Java serialization
 * bytes. Fields persist after build, so reusing one builder for a second record carries over every
 * value not set again.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BlacklistInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlacklistInfoBuilder {
    private Logger logger = LoggerFactory.getLogger(BlacklistInfoBuilder.class);

    /**
     * Every field, dates and phone number included, is a plain String. The builder never parses or
     * formats them, so any format rule is left to the constraints validated on BlacklistInfo.
     */
    private String serial_number;       // 对接机构对应的唯一标识
    private String user_name;           // 姓名
    private String user_cardNumber;     // 身份证号
    private String user_account;        // 会员号
    private String user_accountState;   // 账户状态
    private String user_ssjg;           // 所属机构
    private String user_badLevel;       // 不良程度
    private String user_badType;        // 不良记录类型
    private String user_badReason;      // 不良记录原因
    private String user_badDate;        // 账户不良记录发生时间
    private String user_state;          // 用户在对接机构的状态
    private String organ_number;        // 对接机构编号
    private String organ_name;          // 对接机构名称
    private String organ_operatorName;  //录入人员姓名
    private String organ_operatorCardNumber;    //录入人员身份证号
    private String organ_spPeople;      //授权人
    private String organ_spDate;        //授权时间
    private String organ_contacts;      //录入人员联系人
    private String organ_contactsPhone; //录入人员联系电话
    private String organ_submitDate;    //数据提交时间


    /**
     * Like every setter here, this stores the value exactly as given, including null or empty
     * strings, and returns this.
     */
    public BlacklistInfoBuilder setSerial_number(String serial_number) {
        this.serial_number = serial_number;
        return this;
    }

    public BlacklistInfoBuilder setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public BlacklistInfoBuilder setUser_cardNumber(String user_cardNumber) {
        this.user_cardNumber = user_cardNumber;
        return this;
    }

    public BlacklistInfoBuilder setUser_account(String user_account) {
        this.user_account = user_account;
        return this;
    }

    public BlacklistInfoBuilder setUser_accountState(String user_accountState) {
        this.user_accountState = user_accountState;
        return this;
    }

    public BlacklistInfoBuilder setUser_ssjg(String user_ssjg) {
        this.user_ssjg = user_ssjg;
        return this;
    }

    public BlacklistInfoBuilder setUser_badLevel(String user_badLevel) {
        this.user_badLevel = user_badLevel;
        return this;
    }

    public BlacklistInfoBuilder setUser_badType(String user_badType) {
        this.user_badType = user_badType;
        return this;
    }

    public BlacklistInfoBuilder setUser_badReason(String user_badReason) {
        this.user_badReason = user_badReason;
        return this;
    }

    public BlacklistInfoBuilder setUser_badDate(String user_badDate) {
        this.user_badDate = user_badDate;
        return this;
    }

    public BlacklistInfoBuilder setUser_state(String user_state) {
        this.user_state = user_state;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_number(String organ_number) {
        this.organ_number = organ_number;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_operatorName(String organ_operatorName) {
        this.organ_operatorName = organ_operatorName;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
        this.organ_operatorCardNumber = organ_operatorCardNumber;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_spPeople(String organ_spPeople) {
        this.organ_spPeople = organ_spPeople;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_spDate(String organ_spDate) {
        this.organ_spDate = organ_spDate;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_contacts(String organ_contacts) {
        this.organ_contacts = organ_contacts;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_contactsPhone(String organ_contactsPhone) {
        this.organ_contactsPhone = organ_contactsPhone;
        return this;
    }

    public BlacklistInfoBuilder setOrgan_submitDate(String organ_submitDate) {
        this.organ_submitDate = organ_submitDate;
        return this;
    }

    public byte[] build() {
        // Twenty String arguments are passed by position, so this order must match the
        // BlacklistInfo constructor exactly. A swapped pair still compiles and silently stores,
        // for example, the card number in the account field.
        BlacklistInfo blacklistInfo = new BlacklistInfo(serial_number,user_name,user_cardNumber,user_account,user_accountState,user_ssjg,user_badLevel,user_badType,user_badReason,user_badDate,user_state,organ_number,organ_name,organ_operatorName,organ_operatorCardNumber,organ_spPeople,organ_spDate,organ_contacts,organ_contactsPhone,organ_submitDate);
        EntityValidator entityValidator = new EntityValidator();
        Set<ConstraintViolation<BlacklistInfo>> violations = entityValidator.validateParams(blacklistInfo);
        // Any violation aborts the build before serialization, so no bytes are produced for a
        // record that fails validation.
        if(violations.size() != 0){
            Iterator it = violations.iterator();
            String msg = "";
            while(it.hasNext()){
                // Messages are concatenated with a leading newline each. Two violations M1 and M2
                // yield "Data violations found.\nM1\nM2", ordered by the set's iterator.
                msg = msg + "\n" + ((ConstraintViolation<BlacklistInfo>)it.next()).getMessage();
            }
            throw new RuntimeException("Data violations found." + msg);
        }
        try{
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            // The object stream writes its header into ba before any object data.
            ObjectOutputStream oo = new ObjectOutputStream(ba);
            // Fails if BlacklistInfo or any object it references is not Serializable, which lands
            // in the catch below.
            oo.writeObject(blacklistInfo);
            return ba.toByteArray();
        }catch (Exception e){
            // Any failure while serializing is logged and rethrown as an unchecked exception with
            // a fixed message, so callers handle only RuntimeException from build.
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
