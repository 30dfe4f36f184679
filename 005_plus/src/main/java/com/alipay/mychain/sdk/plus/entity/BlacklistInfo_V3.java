/*
 * Holds one blacklist record as 28 string fields. It has the same person, institution and penalty
 * values as BlacklistInfo_V2, with identical @Length bounds, plus a behaviour code and two detail
 * texts of up to 4096 characters each. It is a separate class rather than a subclass, so the two
 * types do not convert into each other and code that handles both must copy field by field. The
 * constructor and setters store values unchecked, and the bounds apply only when a Bean Validation
 * validator is run. Serializable lets a whole record be written and read back as one object.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;

/**
 * The single constructor takes all 28 values by position, with the three fields absent from
 * BlacklistInfo_V2 at the end of the parameter list. There is no empty constructor.
 */
public class BlacklistInfo_V3 implements Serializable
{
        /**
        * 黑名单序列号
        */
        @Length(min = 0, max = 32, message = "serial_number长度必须小于32")
        private String serial_number;

        /**
        * 个人姓名
        */
        @Length(min = 0, max = 16, message = "user_name长度必须小于16")
        private String user_name;

        /**
        * 个人证件号码
        */
        @Length(min = 0, max = 18, message = "user_cardNumber长度必须小于18")
        private String user_cardNumber;

        /**
        * 个人支付宝绑定的手机号
        */
        @Length(min = 0, max = 16, message = "user_account长度必须小于16")
        private String user_account;

        /**
        * 个人支付宝状态,1正常,2冻结
        */
        @Length(min = 0, max = 2, message = "user_accountState长度必须小于2")
        private String user_accountState;

        /**
        * 个人失信被执行人名称
        */
        @Length(min = 0, max = 64, message = "user_ssjg长度必须小于64")
        private String user_ssjg;

        /**
        * 个人不良行为级别,1很差,2差,3一般
        */
        @Length(min = 0, max = 2, message = "user_badLevel长度必须小于2")
        private String user_badLevel;

        /**
        * 个人不良行为类别,1不良动机,2恶意欠款,3恶意举报、投诉等,4技术作弊,5暴力威胁,6电信诈骗,99其他原因
        */
        @Length(min = 0, max = 2, message = "user_badType长度必须小于2")
        private String user_badType;

        /**
        * 个人不良行为详述,不超过256个中英文字符
        */
        @Length(min = 0, max = 256, message = "user_badReason长度必须小于256")
        private String user_badReason;

        /**
        * 个人不良行为发生时间
        */
        @Length(min = 0, max = 23, message = "user_badDate长度必须小于23")
        private String user_badDate;

        /**
        * 个人是否涉境外交易:是指不良行为的交易标的涉及法律在境外的交易标的,1是,2否,3未知
        */
        @Length(min = 0, max = 2, message = "user_state长度必须小于2")
        private String user_state;

        /**
        * 机构号码:在风险数据共享平台的唯一机构编号
        */
        @Length(min = 0, max = 16, message = "organ_number长度必须小于16")
        private String organ_number;

        /**
        * 机构名称
        */
        @Length(min = 0, max = 32, message = "organ_name长度必须小于32")
        private String organ_name;

        /**
        * 机构接入负责人
        */
        @Length(min = 0, max = 16, message = "organ_operatorName长度必须小于16")
        private String organ_operatorName;

        /**
        * 机构接入负责人证件号码
        */
        @Length(min = 0, max = 18, message = "organ_operatorCardNumber长度必须小于18")
        private String organ_operatorCardNumber;

        /**
        * 机构接入签约时间
        */
        @Length(min = 0, max = 23, message = "organ_spDate长度必须小于23")
        private String organ_spDate;

        /**
        * 机构联络人
        */
        @Length(min = 0, max = 16, message = "organ_contacts长度必须小于16")
        private String organ_contacts;

        /**
        * 机构联络人电话
        */
        @Length(min = 0, max = 32, message = "organ_contactsPhone长度必须小于32")
        private String organ_contactsPhone;

        /**
        * 机构提交黑名单时间
        */
        @Length(min = 0, max = 23, message = "organ_submitDate长度必须小于23")
        private String organ_submitDate;

        /**
        * 洗白记录唯一标识
        */
        @Length(min = 0, max = 32, message = "whitewash_serial_number长度必须小于32")
        private String whitewash_serial_number;

        /**
        * 惩戒周期:依据平台规则确定的惩戒时间。(单位:天)
        */
        @Length(min = 0, max = 4, message = "disciplinary_cycle长度必须小于4")
        private String disciplinary_cycle;

        /**
        * 机构黑名单到期时间
        */
        @Length(min = 0, max = 23, message = "organ_enddate长度必须小于23")
        private String organ_enddate;

        /**
        * 不良行为证明图片的base64编码，最大允许500kb
        */
        @Length(min = 0, max = 512000, message = "evidencePic长度必须小于512000")
        private String evidencePic;

        /**
        * 签约人
        */
        @Length(min = 0, max = 32, message = "organ_spName长度必须小于32")
        private String organ_spName;

        /**
        * 签约人证件号
        */
        @Length(min = 0, max = 18, message = "organ_spCardNumber长度必须小于18")
        private String organ_spCardNumber;

        /**
        * 个人不良行为编码,0多头行为,1逾期行为,2网络盗刷,3线下盗刷
        */
        @Length(min = 0, max = 2, message = "user_bad_behavior长度必须小于2")
        private String user_bad_behavior;

        /**
        * 个人不良行为详情
        */
        @Length(min = 0, max = 4096, message = "bad_behavior_detail长度必须小于4096")
        private String bad_behavior_detail;

        /**
        * 个人不良行为级别详情
        */
        @Length(min = 0, max = 4096, message = "bad_level_detail长度必须小于4096")
        private String bad_level_detail;

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        /**
         * Getters return the stored reference as is, so an unset field reads back as null.
         */
        public String getSerial_number() {
            return this.serial_number;
        }
        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_name() {
            return this.user_name;
        }
        public void setUser_cardNumber(String user_cardNumber) {
            this.user_cardNumber = user_cardNumber;
        }

        public String getUser_cardNumber() {
            return this.user_cardNumber;
        }
        public void setUser_account(String user_account) {
            this.user_account = user_account;
        }

        public String getUser_account() {
            return this.user_account;
        }
        /**
         * The state code is plain text with a two-character bound, so "1", "2" or any other string
         * of length 0 to 2 passes validation.
         */
        public void setUser_accountState(String user_accountState) {
            this.user_accountState = user_accountState;
        }

        public String getUser_accountState() {
            return this.user_accountState;
        }
        public void setUser_ssjg(String user_ssjg) {
            this.user_ssjg = user_ssjg;
        }

        public String getUser_ssjg() {
            return this.user_ssjg;
        }
        public void setUser_badLevel(String user_badLevel) {
            this.user_badLevel = user_badLevel;
        }

        public String getUser_badLevel() {
            return this.user_badLevel;
        }
        /**
         * The two-character bound admits the category code "99" and rejects any code of three or
         * more characters, such as "100", once a validator runs.
         */
        public void setUser_badType(String user_badType) {
            this.user_badType = user_badType;
        }

        public String getUser_badType() {
            return this.user_badType;
        }
        /**
         * The 256 limit counts String.length() units, so Chinese and Latin characters each count
         * once, and a supplementary character counts twice.
         */
        public void setUser_badReason(String user_badReason) {
            this.user_badReason = user_badReason;
        }

        public String getUser_badReason() {
            return this.user_badReason;
        }
        /**
         * The occurrence time is free text. No format is parsed or checked, and only the
         * 23-character bound applies under validation.
         */
        public void setUser_badDate(String user_badDate) {
            this.user_badDate = user_badDate;
        }

        public String getUser_badDate() {
            return this.user_badDate;
        }
        public void setUser_state(String user_state) {
            this.user_state = user_state;
        }

        public String getUser_state() {
            return this.user_state;
        }
        public void setOrgan_number(String organ_number) {
            this.organ_number = organ_number;
        }

        public String getOrgan_number() {
            return this.organ_number;
        }
        public void setOrgan_name(String organ_name) {
            this.organ_name = organ_name;
        }

        public String getOrgan_name() {
            return this.organ_name;
        }
        public void setOrgan_operatorName(String organ_operatorName) {
            this.organ_operatorName = organ_operatorName;
        }

        public String getOrgan_operatorName() {
            return this.organ_operatorName;
        }
        public void setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
            this.organ_operatorCardNumber = organ_operatorCardNumber;
        }

        public String getOrgan_operatorCardNumber() {
            return this.organ_operatorCardNumber;
        }
        public void setOrgan_spDate(String organ_spDate) {
            this.organ_spDate = organ_spDate;
        }

        public String getOrgan_spDate() {
            return this.organ_spDate;
        }
        public void setOrgan_contacts(String organ_contacts) {
            this.organ_contacts = organ_contacts;
        }

        public String getOrgan_contacts() {
            return this.organ_contacts;
        }
        public void setOrgan_contactsPhone(String organ_contactsPhone) {
            this.organ_contactsPhone = organ_contactsPhone;
        }

        public String getOrgan_contactsPhone() {
            return this.organ_contactsPhone;
        }
        public void setOrgan_submitDate(String organ_submitDate) {
            this.organ_submitDate = organ_submitDate;
        }

        public String getOrgan_submitDate() {
            return this.organ_submitDate;
        }
        public void setWhitewash_serial_number(String whitewash_serial_number) {
            this.whitewash_serial_number = whitewash_serial_number;
        }

        public String getWhitewash_serial_number() {
            return this.whitewash_serial_number;
        }
        /**
         * The four-character bound limits a decimal day count to 9999. The value is never parsed,
         * so non-numeric text of four characters or fewer also passes.
         */
        public void setDisciplinary_cycle(String disciplinary_cycle) {
            this.disciplinary_cycle = disciplinary_cycle;
        }

        public String getDisciplinary_cycle() {
            return this.disciplinary_cycle;
        }
        public void setOrgan_enddate(String organ_enddate) {
            this.organ_enddate = organ_enddate;
        }

        public String getOrgan_enddate() {
            return this.organ_enddate;
        }
        /**
         * The base64 text is bounded at 512000 characters, which is 384000 bytes of picture
         * because base64 writes 4 characters for every 3 bytes. For example, a 384001-byte picture
         * needs 128001 groups, or 512004 characters, and is reported by the validator.
         */
        public void setEvidencePic(String evidencePic) {
            this.evidencePic = evidencePic;
        }

        public String getEvidencePic() {
            return this.evidencePic;
        }
        public void setOrgan_spName(String organ_spName) {
            this.organ_spName = organ_spName;
        }

        public String getOrgan_spName() {
            return this.organ_spName;
        }
        public void setOrgan_spCardNumber(String organ_spCardNumber) {
            this.organ_spCardNumber = organ_spCardNumber;
        }

        public String getOrgan_spCardNumber() {
            return this.organ_spCardNumber;
        }
        /**
         * The behaviour code has a two-character bound, so the codes "0" to "3" pass, as does any
         * other text of length 2 or less. It is stored separately from user_badType, and nothing
         * checks the two against each other.
         */
        public void setUser_bad_behavior(String user_bad_behavior) {
            this.user_bad_behavior = user_bad_behavior;
        }

        public String getUser_bad_behavior() {
            return this.user_bad_behavior;
        }
        /**
         * The detail text may be up to 4096 String.length() units, sixteen times the 256 allowed
         * for user_badReason. Its content is not parsed or checked.
         */
        public void setBad_behavior_detail(String bad_behavior_detail) {
            this.bad_behavior_detail = bad_behavior_detail;
        }

        public String getBad_behavior_detail() {
            return this.bad_behavior_detail;
        }
        /**
         * The level detail is also bounded at 4096 units. Nothing links it to user_badLevel, so
         * the two can disagree without any error.
         */
        public void setBad_level_detail(String bad_level_detail) {
            this.bad_level_detail = bad_level_detail;
        }

        /**
         * Returns the stored level detail unchanged, or null if it was never supplied.
         */
        public String getBad_level_detail() {
            return this.bad_level_detail;
        }

        /**
        * 数据实体构造函数
        * @param serial_number 黑名单序列号
        * @param user_name 个人姓名
        * @param user_cardNumber 个人证件号码
        * @param user_account 个人支付宝绑定的手机号
        * @param user_accountState 个人支付宝状态,1正常,2冻结
        * @param user_ssjg 个人失信被执行人名称
        * @param user_badLevel 个人不良行为级别,1很差,2差,3一般
        * @param user_badType 个人不良行为类别,1不良动机,2恶意欠款,3恶意举报、投诉等,4技术作弊,5暴力威胁,6电信诈骗,99其他原因
        * @param user_badReason 个人不良行为详述,不超过256个中英文字符
        * @param user_badDate 个人不良行为发生时间
        * @param user_state 个人是否涉境外交易:是指不良行为的交易标的涉及法律在境外的交易标的,1是,2否,3未知
        * @param organ_number 机构号码:在风险数据共享平台的唯一机构编号
        * @param organ_name 机构名称
        * @param organ_operatorName 机构接入负责人
        * @param organ_operatorCardNumber 机构接入负责人证件号码
        * @param organ_spDate 机构接入签约时间
        * @param organ_contacts 机构联络人
        * @param organ_contactsPhone 机构联络人电话
        * @param organ_submitDate 机构提交黑名单时间
        * @param whitewash_serial_number 洗白记录唯一标识
        * @param disciplinary_cycle 惩戒周期:依据平台规则确定的惩戒时间。(单位:天)
        * @param organ_enddate 机构黑名单到期时间
        * @param evidencePic 不良行为证明图片的base64编码，最大允许500kb
        * @param organ_spName 签约人
        * @param organ_spCardNumber 签约人证件号
        * @param user_bad_behavior 个人不良行为编码,0多头行为,1逾期行为,2网络盗刷,3线下盗刷
        * @param bad_behavior_detail 个人不良行为详情
        * @param bad_level_detail 个人不良行为级别详情
        */
        public BlacklistInfo_V3(String serial_number, String user_name, String user_cardNumber, String user_account, String user_accountState, String user_ssjg, String user_badLevel, String user_badType, String user_badReason, String user_badDate, String user_state, String organ_number, String organ_name, String organ_operatorName, String organ_operatorCardNumber, String organ_spDate, String organ_contacts, String organ_contactsPhone, String organ_submitDate, String whitewash_serial_number, String disciplinary_cycle, String organ_enddate, String evidencePic, String organ_spName, String organ_spCardNumber, String user_bad_behavior, String bad_behavior_detail, String bad_level_detail)
        {
            // Parameters are copied into the same-named fields in declaration order. All 28 are
            // Strings, so arguments in swapped positions compile and are stored in the wrong
            // fields without notice.
            this.serial_number=serial_number;
            this.user_name=user_name;
            this.user_cardNumber=user_cardNumber;
            this.user_account=user_account;
            this.user_accountState=user_accountState;
            this.user_ssjg=user_ssjg;
            this.user_badLevel=user_badLevel;
            this.user_badType=user_badType;
            this.user_badReason=user_badReason;
            this.user_badDate=user_badDate;
            this.user_state=user_state;
            this.organ_number=organ_number;
            this.organ_name=organ_name;
            this.organ_operatorName=organ_operatorName;
            this.organ_operatorCardNumber=organ_operatorCardNumber;
            this.organ_spDate=organ_spDate;
            this.organ_contacts=organ_contacts;
            this.organ_contactsPhone=organ_contactsPhone;
            this.organ_submitDate=organ_submitDate;
            this.whitewash_serial_number=whitewash_serial_number;
            this.disciplinary_cycle=disciplinary_cycle;
            this.organ_enddate=organ_enddate;
            this.evidencePic=evidencePic;
            this.organ_spName=organ_spName;
            this.organ_spCardNumber=organ_spCardNumber;
            // The three fields absent from BlacklistInfo_V2 are assigned last, matching their
            // place at the end of the parameter list. A caller copying a V2 record passes its 25
            // values first and then these three.
            this.user_bad_behavior=user_bad_behavior;
            this.bad_behavior_detail=bad_behavior_detail;
            // No validation runs during construction, so a new record may hold values beyond its
            // @Length bounds until a validator checks it.
            this.bad_level_detail=bad_level_detail;
        }

}
