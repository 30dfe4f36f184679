/*
 * Builds a smaller personal blacklist record from 25 String fields. Chained setters store values,
 * build() passes them by position to the BlacklistInfo_V2 constructor, validates the entity with
 * EntityValidator and returns it as Java-serialized bytes. Unlike the File-based variant, the
 * evidence picture is a single String, and there are no behaviour, detail or extension fields.
 * Nothing is checked until build(), and each call builds a new entity from the current field
 * values.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BlacklistInfo_V2;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 个人黑名单V2
 */
public class BlacklistInfo_V2Builder {
    
    /**
     * Per-instance logger, written to only when serialization fails in build().
     */
    private Logger logger                    = LoggerFactory
                                                 .getLogger(BlacklistInfo_V2Builder.class);
    
    /**
     * Each field stays null until its setter is called and is passed to the entity as null
     * otherwise.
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
    private String evidencePic;
    private String organ_spName;
    private String organ_spCardNumber;
    
    /**
     * Each setter stores its argument unchecked and returns this for chaining; a later call with
     * the same setter replaces the earlier value.
     */
    public BlacklistInfo_V2Builder setSerial_number(String serial_number) {
        this.serial_number = serial_number;
        return this;
    }
    
    /**
     * 被禁止的人姓名
     */
    public BlacklistInfo_V2Builder setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }
    
    /**
     * 被禁止的人证件号
     */
    public BlacklistInfo_V2Builder setUser_cardNumber(String user_cardNumber) {
        this.user_cardNumber = user_cardNumber;
        return this;
    }
    
    /**
     * 被禁人账号（手机号、邮箱，银行卡、营业执照号等）
     */
    public BlacklistInfo_V2Builder setUser_account(String user_account) {
        this.user_account = user_account;
        return this;
    }
    
    /**
     * 账号状态
     */
    public BlacklistInfo_V2Builder setUser_accountState(String user_accountState) {
        this.user_accountState = user_accountState;
        return this;
    }
    
    public BlacklistInfo_V2Builder setUser_ssjg(String user_ssjg) {
        this.user_ssjg = user_ssjg;
        return this;
    }
    
    /**
     * 失信程度：严重、一般、轻微
     */
    public BlacklistInfo_V2Builder setUser_badLevel(String user_badLevel) {
        this.user_badLevel = user_badLevel;
        return this;
    }
    
    /**
     * 失信类型： 1 强制限制高消费； 2 强制限制出行
     */
    public BlacklistInfo_V2Builder setUser_badType(String user_badType) {
        // The type codes are plain Strings such as "1"; no value is rejected at this point.
        this.user_badType = user_badType;
        return this;
    }
    
    /**
     * 被禁止原因
     */
    public BlacklistInfo_V2Builder setUser_badReason(String user_badReason) {
        this.user_badReason = user_badReason;
        return this;
    }
    
    /**
     * 被禁止账号时间
     */
    public BlacklistInfo_V2Builder setUser_badDate(String user_badDate) {
        this.user_badDate = user_badDate;
        return this;
    }
    
    /**
     * 表述黑名单中的状态：1 已失信； 2 已履行；3 未知
     */
    public BlacklistInfo_V2Builder setUser_state(String user_state) {
        this.user_state = user_state;
        return this;
    }
    
    /**
     * 提交单位社会信用代码
     */
    public BlacklistInfo_V2Builder setOrgan_number(String organ_number) {
        this.organ_number = organ_number;
        return this;
    }
    
    /**
     * 提交单位名称
     */
    public BlacklistInfo_V2Builder setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
        return this;
    }
    
    /**
     * 操作人
     */
    public BlacklistInfo_V2Builder setOrgan_operatorName(String organ_operatorName) {
        this.organ_operatorName = organ_operatorName;
        return this;
    }
    
    /**
     * 操作人证件号
     */
    public BlacklistInfo_V2Builder setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
        this.organ_operatorCardNumber = organ_operatorCardNumber;
        return this;
    }
    
    /**
     * 审批时间
     */
    public BlacklistInfo_V2Builder setOrgan_spDate(String organ_spDate) {
        this.organ_spDate = organ_spDate;
        return this;
    }
    
    /**
     * 联系人
     */
    public BlacklistInfo_V2Builder setOrgan_contacts(String organ_contacts) {
        this.organ_contacts = organ_contacts;
        return this;
    }
    
    /**
     * 联系电话
     */
    public BlacklistInfo_V2Builder setOrgan_contactsPhone(String organ_contactsPhone) {
        this.organ_contactsPhone = organ_contactsPhone;
        return this;
    }
    
    /**
     * 提交时间
     */
    public BlacklistInfo_V2Builder setOrgan_submitDate(String organ_submitDate) {
        this.organ_submitDate = organ_submitDate;
        return this;
    }
    
    /**
     * 白名单编号
     */
    public BlacklistInfo_V2Builder setWhitewash_serial_number(String whitewash_serial_number) {
        this.whitewash_serial_number = whitewash_serial_number;
        return this;
    }
    
    /**
     * 失信惩戒周期
     */
    public BlacklistInfo_V2Builder setDisciplinary_cycle(String disciplinary_cycle) {
        this.disciplinary_cycle = disciplinary_cycle;
        return this;
    }
    
    /**
     * 失信惩戒截止日期
     */
    public BlacklistInfo_V2Builder setOrgan_enddate(String organ_enddate) {
        this.organ_enddate = organ_enddate;
        return this;
    }
    
    /**
     * 证据图片
     */
    public BlacklistInfo_V2Builder setEvidencePic(String evidencePic) {
        // Here the evidence picture is a String, so whatever text the caller passes is stored
        // without any check on its form.
        this.evidencePic = evidencePic;
        return this;
    }
    
    /**
     * 审批人姓名
     */
    public BlacklistInfo_V2Builder setOrgan_spName(String organ_spName) {
        this.organ_spName = organ_spName;
        return this;
    }
    
    /**
     * 审批人证件号
     */
    public BlacklistInfo_V2Builder setOrgan_spCardNumber(String organ_spCardNumber) {
        this.organ_spCardNumber = organ_spCardNumber;
        return this;
    }
    
    /**
     * Returns the serialized entity, or throws RuntimeException if validation finds violations or
     * serialization fails; it never returns null.
     */
    public byte[] build() {
        
        // All 25 arguments are Strings passed by position, so any swap compiles; this order must
        // match the BlacklistInfo_V2 constructor's parameters exactly, or values land in the wrong
        // entity fields.
        BlacklistInfo_V2 blacklistInfoV2 = new BlacklistInfo_V2(serial_number, user_name,
            user_cardNumber, user_account, user_accountState, user_ssjg, user_badLevel,
            user_badType, user_badReason, user_badDate, user_state, organ_number, organ_name,
            organ_operatorName, organ_operatorCardNumber, organ_spDate, organ_contacts,
            organ_contactsPhone, organ_submitDate, whitewash_serial_number, disciplinary_cycle,
            organ_enddate, evidencePic, organ_spName, organ_spCardNumber);
        
        // An empty violation set means the entity meets every constraint it declares.
        Set<ConstraintViolation<BlacklistInfo_V2>> set = new EntityValidator()
            .validateParams(blacklistInfoV2);
        if (set.size() != 0) {
            // Joins the messages, each on its own line after the fixed prefix, e.g. "Data
            // violations found.\nA\nB" for two messages, in the set's iteration order.
            String errors = "";
            Iterator<ConstraintViolation<BlacklistInfo_V2>> iterator = set.iterator();
            while (iterator.hasNext()) {
                ConstraintViolation<BlacklistInfo_V2> cv = iterator.next();
                errors += "\n" + cv.getMessage();
            }
            throw new RuntimeException("Data violations found." + errors);
        }
        
        // Serialization runs only after validation passes; writeObject requires BlacklistInfo_V2
        // to be Serializable.
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream obj = new ObjectOutputStream(bao);
            obj.writeObject(blacklistInfoV2);
            return bao.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
        
    }
}
