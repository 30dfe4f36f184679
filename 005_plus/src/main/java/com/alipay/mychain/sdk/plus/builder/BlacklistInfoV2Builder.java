/*
 * Collects the fields of a personal blacklist record through chained setters, then build() passes
 * them by position to the BlacklistInfoV2 constructor, checks the entity with EntityValidator and
 * returns it as Java-serialized bytes. Setters only store values, so they can be called in any
 * order and repeated, with the last call winning, and nothing is checked before build(). Each
 * build() call makes a new entity from the builder's current state, so one builder can produce
 * several byte arrays. A record with any constraint violation is never serialized.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BlacklistInfoV2;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 个人黑名单V2
 */
public class BlacklistInfoV2Builder {
    
    /**
     * Per-instance logger, used only when serialization in build() fails.
     */
    private Logger        logger                    = LoggerFactory.getLogger(BlacklistInfoV2Builder.class);
    
    /**
     * Each field starts as null and goes to the entity as null if its setter is never called;
     * whether null is acceptable is decided only by the entity's constraints when build() runs.
     */
    private String        serial_number;
    private String        user_name;
    private String        user_cardNumber;
    private String        user_account;
    private String        user_accountState;
    private String        user_ssjg;
    private String        user_badLevel;
    private String        user_badType;
    private String        user_badReason;
    private String        user_badDate;
    private String        user_state;
    private String        organ_number;
    private String        organ_name;
    private String        organ_operatorName;
    private String        organ_operatorCardNumber;
    private String        organ_spDate;
    private String        organ_contacts;
    private String        organ_contactsPhone;
    private String        organ_submitDate;
    private String        whitewash_serial_number;
    private String        disciplinary_cycle;
    private String        organ_enddate;
    /**
     * The evidence pictures and the last two extension fields are java.io.File values rather than
     * Strings; the builder keeps the File objects as given and never opens or reads them itself.
     */
    private File          evidencePic1;
    private String        organ_spName;
    private String        organ_spCardNumber;
    private String        user_bad_behavior;
    private String        bad_behavior_detail;
    private String        bad_level_detail;
    private File          evidencePic2;
    private File          evidencePic3;
    private File          evidencePic4;
    private File          evidencePic5;
    private File          evidencePic6;
    private File          evidencePic7;
    private File          evidencePic8;
    private File          evidencePic9;
    private File          evidencePic10;
    private File          evidencePic11;
    private File          evidencePic12;
    private File          evidencePic13;
    private File          evidencePic14;
    private File          evidencePic15;
    private File          evidencePic16;
    private File          evidencePic17;
    private File          evidencePic18;
    private File          evidencePic19;
    private File          evidencePic20;
    private String        expand_field1;
    private String        expand_field2;
    private String        expand_field3;
    private String        expand_field4;
    private File          expand_field5;
    private File          expand_field6;

    /**
     * Like every setter here, it stores the argument unchecked and returns this so calls can be
     * chained, e.g. new BlacklistInfoV2Builder().setSerial_number(a).setUser_name(b).build().
     */
    public BlacklistInfoV2Builder setSerial_number(String serial_number) {
        this.serial_number = serial_number;
        return this;
    }

    /**
     * 被禁止的人姓名
     */
    public BlacklistInfoV2Builder setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    /**
     * 被禁止的人证件号
     */
    public BlacklistInfoV2Builder setUser_cardNumber(String user_cardNumber) {
        this.user_cardNumber = user_cardNumber;
        return this;
    }

    /**
     * 被禁人账号（手机号、邮箱，银行卡、营业执照号等）
     */
    public BlacklistInfoV2Builder setUser_account(String user_account) {
        this.user_account = user_account;
        return this;
    }

    /**
     * 账号状态
     */
    public BlacklistInfoV2Builder setUser_accountState(String user_accountState) {
        this.user_accountState = user_accountState;
        return this;
    }

    public BlacklistInfoV2Builder setUser_ssjg(String user_ssjg) {
        this.user_ssjg = user_ssjg;
        return this;
    }

    /**
     * 失信程度：严重、一般、轻微
     */
    public BlacklistInfoV2Builder setUser_badLevel(String user_badLevel) {
        // Stored as free text; the levels listed above are not enforced here, only by constraints
        // the entity declares, and only at build() time.
        this.user_badLevel = user_badLevel;
        return this;
    }

    /**
     * 失信类型： 1 强制限制高消费； 2 强制限制出行
     */
    public BlacklistInfoV2Builder setUser_badType(String user_badType) {
        // The type codes arrive as Strings, so a caller passes text such as "1", not a number.
        this.user_badType = user_badType;
        return this;
    }

    /**
     * 被禁止原因
     */
    public BlacklistInfoV2Builder setUser_badReason(String user_badReason) {
        this.user_badReason = user_badReason;
        return this;
    }

    /**
     * 被禁止账号时间
     */
    public BlacklistInfoV2Builder setUser_badDate(String user_badDate) {
        this.user_badDate = user_badDate;
        return this;
    }

    /**
     * 表述黑名单中的状态：1 已失信； 2 已履行；3 未知
     */
    public BlacklistInfoV2Builder setUser_state(String user_state) {
        // As with the bad type, the state codes are plain Strings and any value is stored.
        this.user_state = user_state;
        return this;
    }

    /**
     * 提交单位社会信用代码
     */
    public BlacklistInfoV2Builder setOrgan_number(String organ_number) {
        this.organ_number = organ_number;
        return this;
    }

    /**
     * 提交单位名称
     */
    public BlacklistInfoV2Builder setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
        return this;
    }

    /**
     * 操作人
     */
    public BlacklistInfoV2Builder setOrgan_operatorName(String organ_operatorName) {
        this.organ_operatorName = organ_operatorName;
        return this;
    }

    /**
     * 操作人证件号
     */
    public BlacklistInfoV2Builder setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
        this.organ_operatorCardNumber = organ_operatorCardNumber;
        return this;
    }

    /**
     * 审批时间
     */
    public BlacklistInfoV2Builder setOrgan_spDate(String organ_spDate) {
        this.organ_spDate = organ_spDate;
        return this;
    }

    /**
     * 联系人
     */
    public BlacklistInfoV2Builder setOrgan_contacts(String organ_contacts) {
        this.organ_contacts = organ_contacts;
        return this;
    }

    /**
     * 联系电话
     */
    public BlacklistInfoV2Builder setOrgan_contactsPhone(String organ_contactsPhone) {
        this.organ_contactsPhone = organ_contactsPhone;
        return this;
    }

    /**
     * 提交时间
     */
    public BlacklistInfoV2Builder setOrgan_submitDate(String organ_submitDate) {
        this.organ_submitDate = organ_submitDate;
        return this;
    }

    /**
     * 白名单编号
     */
    public BlacklistInfoV2Builder setWhitewash_serial_number(String whitewash_serial_number) {
        this.whitewash_serial_number = whitewash_serial_number;
        return this;
    }

    /**
     * 失信惩戒周期
     */
    public BlacklistInfoV2Builder setDisciplinary_cycle(String disciplinary_cycle) {
        this.disciplinary_cycle = disciplinary_cycle;
        return this;
    }

    /**
     * 失信惩戒截止日期
     */
    public BlacklistInfoV2Builder setOrgan_enddate(String organ_enddate) {
        this.organ_enddate = organ_enddate;
        return this;
    }

    /**
     * 证据图片
     */
    public BlacklistInfoV2Builder setEvidencePic1(File evidencePic1) {
        // evidencePic1 is declared apart from pictures 2 to 20 and is passed to the constructor
        // between organ_enddate and organ_spName, so its slot in the argument list does not sit
        // with the other pictures.
        this.evidencePic1 = evidencePic1;
        return this;
    }

    /**
     * 审批人姓名
     */
    public BlacklistInfoV2Builder setOrgan_spName(String organ_spName) {
        this.organ_spName = organ_spName;
        return this;
    }

    /**
     * 审批人证件号
     */
    public BlacklistInfoV2Builder setOrgan_spCardNumber(String organ_spCardNumber) {
        this.organ_spCardNumber = organ_spCardNumber;
        return this;
    }

    /**
     * 被禁止者的行为代号 如：99,行为代号为99，参考信息安全对照表【参考信息安全表格】代号
     */
    public BlacklistInfoV2Builder setUser_bad_behavior(String user_bad_behavior) {
        this.user_bad_behavior = user_bad_behavior;
        return this;
    }

    /**
     * 被禁止者的行为详情 信息安全对照表为空就用这个
     */
    public BlacklistInfoV2Builder setBad_behavior_detail(String bad_behavior_detail) {
        this.bad_behavior_detail = bad_behavior_detail;
        return this;
    }

    /**
     * 失信程度细节 如: 严重资源占用
     */
    public BlacklistInfoV2Builder setBad_level_detail(String bad_level_detail) {
        // Stored as given; it is independent of user_badLevel, and the builder does not compare
        // the two.
        this.bad_level_detail = bad_level_detail;
        return this;
    }

    /**
     * 证据图片2
     */
    public BlacklistInfoV2Builder setEvidencePic2(File evidencePic2) {
        this.evidencePic2 = evidencePic2;
        return this;
    }

    /**
     * 证据图片3
     */
    public BlacklistInfoV2Builder setEvidencePic3(File evidencePic3) {
        this.evidencePic3 = evidencePic3;
        return this;
    }

    /**
     * 证据图片4
     */
    public BlacklistInfoV2Builder setEvidencePic4(File evidencePic4) {
        this.evidencePic4 = evidencePic4;
        return this;
    }

    /**
     * 证据图片5
     */
    public BlacklistInfoV2Builder setEvidencePic5(File evidencePic5) {
        this.evidencePic5 = evidencePic5;
        return this;
    }

    /**
     * 证据图片6
     */
    public BlacklistInfoV2Builder setEvidencePic6(File evidencePic6) {
        this.evidencePic6 = evidencePic6;
        return this;
    }

    /**
     * 证据图片7
     */
    public BlacklistInfoV2Builder setEvidencePic7(File evidencePic7) {
        this.evidencePic7 = evidencePic7;
        return this;
    }

    /**
     * 证据图片8
     */
    public BlacklistInfoV2Builder setEvidencePic8(File evidencePic8) {
        this.evidencePic8 = evidencePic8;
        return this;
    }

    /**
     * 证据图片9
     */
    public BlacklistInfoV2Builder setEvidencePic9(File evidencePic9) {
        this.evidencePic9 = evidencePic9;
        return this;
    }

    /**
     * 证据图片10
     */
    public BlacklistInfoV2Builder setEvidencePic10(File evidencePic10) {
        this.evidencePic10 = evidencePic10;
        return this;
    }

    /**
     * 证据图片11
     */
    public BlacklistInfoV2Builder setEvidencePic11(File evidencePic11) {
        this.evidencePic11 = evidencePic11;
        return this;
    }

    /**
     * 证据图片12
     */
    public BlacklistInfoV2Builder setEvidencePic12(File evidencePic12) {
        this.evidencePic12 = evidencePic12;
        return this;
    }

    /**
     * 证据图片13
     */
    public BlacklistInfoV2Builder setEvidencePic13(File evidencePic13) {
        this.evidencePic13 = evidencePic13;
        return this;
    }

    /**
     * 证据图片14
     */
    public BlacklistInfoV2Builder setEvidencePic14(File evidencePic14) {
        this.evidencePic14 = evidencePic14;
        return this;
    }

    /**
     * 证据图片15
     */
    public BlacklistInfoV2Builder setEvidencePic15(File evidencePic15) {
        this.evidencePic15 = evidencePic15;
        return this;
    }

    /**
     * 证据图片16
     */
    public BlacklistInfoV2Builder setEvidencePic16(File evidencePic16) {
        this.evidencePic16 = evidencePic16;
        return this;
    }

    /**
     * 证据图片17
     */
    public BlacklistInfoV2Builder setEvidencePic17(File evidencePic17) {
        this.evidencePic17 = evidencePic17;
        return this;
    }

    /**
     * 证据图片18
     */
    public BlacklistInfoV2Builder setEvidencePic18(File evidencePic18) {
        this.evidencePic18 = evidencePic18;
        return this;
    }

    /**
     * 证据图片19
     */
    public BlacklistInfoV2Builder setEvidencePic19(File evidencePic19) {
        this.evidencePic19 = evidencePic19;
        return this;
    }

    /**
     * 证据图片20
     */
    public BlacklistInfoV2Builder setEvidencePic20(File evidencePic20) {
        // The last of the twenty picture slots; every unset slot reaches the entity as null.
        this.evidencePic20 = evidencePic20;
        return this;
    }

    /**
     * 拓展字段1
     */
    public BlacklistInfoV2Builder setExpand_field1(String expand_field1) {
        this.expand_field1 = expand_field1;
        return this;
    }

    /**
     * 拓展字段2
     */
    public BlacklistInfoV2Builder setExpand_field2(String expand_field2) {
        this.expand_field2 = expand_field2;
        return this;
    }

    /**
     * 拓展字段3
     */
    public BlacklistInfoV2Builder setExpand_field3(String expand_field3) {
        this.expand_field3 = expand_field3;
        return this;
    }

    /**
     * 拓展字段4
     */
    public BlacklistInfoV2Builder setExpand_field4(String expand_field4) {
        this.expand_field4 = expand_field4;
        return this;
    }

    /**
     * 拓展字段5
     */
    public BlacklistInfoV2Builder setExpand_field5(File expand_field5) {
        // The fifth and sixth extension fields take File values, unlike the first four, which take
        // Strings.
        this.expand_field5 = expand_field5;
        return this;
    }

    /**
     * 拓展字段6
     */
    public BlacklistInfoV2Builder setExpand_field6(File expand_field6) {
        this.expand_field6 = expand_field6;
        return this;
    }

    /**
     * Turns the collected fields into bytes in three steps: construct, validate, serialize. Either
     * failure throws a RuntimeException instead of returning null, so any byte array a caller
     * receives holds a record that passed validation.
     */
    public byte[] build() {
        // The constructor takes all 53 fields by position and most are String, so swapping two
        // String neighbours would still compile and silently put values into the wrong entity
        // fields; this list must follow the BlacklistInfoV2 constructor's parameter order exactly.
        BlacklistInfoV2 blacklistInfoV2 = new BlacklistInfoV2(serial_number, user_name,
            user_cardNumber, user_account, user_accountState, user_ssjg, user_badLevel,
            user_badType, user_badReason, user_badDate, user_state, organ_number, organ_name,
            organ_operatorName, organ_operatorCardNumber, organ_spDate, organ_contacts,
            organ_contactsPhone, organ_submitDate, whitewash_serial_number, disciplinary_cycle,
            organ_enddate, evidencePic1, organ_spName, organ_spCardNumber, user_bad_behavior,
            bad_behavior_detail, bad_level_detail, evidencePic2, evidencePic3, evidencePic4,
            evidencePic5, evidencePic6, evidencePic7, evidencePic8, evidencePic9, evidencePic10,
            evidencePic11, evidencePic12, evidencePic13, evidencePic14, evidencePic15, evidencePic16,
            evidencePic17, evidencePic18, evidencePic19, evidencePic20, expand_field1, expand_field2,
            expand_field3, expand_field4, expand_field5, expand_field6);

        // Runs bean validation on the finished entity; an empty set means every declared
        // constraint holds.
        Set<ConstraintViolation<BlacklistInfoV2>> set = new EntityValidator()
            .validateParams(blacklistInfoV2);
        if (set.size() != 0) {
            // Appends each violation message after a newline; with two messages "A" and "B" the
            // exception text is "Data violations found.\nA\nB", in the set's iteration order.
            String errors = "";
            Iterator<ConstraintViolation<BlacklistInfoV2>> iterator = set.iterator();
            while (iterator.hasNext()) {
                ConstraintViolation<BlacklistInfoV2> cv = iterator.next();
                errors += "\n" + cv.getMessage();
            }
            // Throwing here stops build() before serialization, so invalid records never become
            // bytes.
            throw new RuntimeException("Data violations found." + errors);
        }

        // Java serialization of the whole entity graph: writeObject needs BlacklistInfoV2 and
        // every object it refers to to be Serializable, otherwise it throws and the catch below
        // handles it.
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream obj = new ObjectOutputStream(bao);
            obj.writeObject(blacklistInfoV2);
            // The array holds the Java-serialized entity, which can be read back with an
            // ObjectInputStream into the same class.
            return bao.toByteArray();
        } catch (Exception e) {
            logger.error(e.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }

    }
}
