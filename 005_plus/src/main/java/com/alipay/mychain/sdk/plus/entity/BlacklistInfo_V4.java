/*
 * Holds one blacklist record as a plain bean: twenty-eight text values, and ten java.io.File
 * references for evidence pictures. Values arrive through the all-arguments constructor or the
 * per-field setters, and leave through the matching getters. Nothing here checks the values. The
 * Hibernate Validator @Length bounds on the String fields take effect only when a Bean Validation
 * validator is run on the object. That validator treats a null String as valid, and counts length
 * in Java chars.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.File;
import java.io.Serializable;

import org.hibernate.validator.constraints.Length;

/**
 * Serializable: a File field is written out as its path, not the bytes of the picture, so a
 * deserialized record points at a path that may not exist on the receiving machine.
 */
public class BlacklistInfo_V4 implements Serializable {
	// 流水号
	@Length(min = 0, max = 32, message = "serial_number长度必须小于32")
	private String serial_number;
	// 当事人姓名
	@Length(min = 0, max = 16, message = "user_name长度必须小于16")
	private String user_name;
	// 当事人证件号
	@Length(min = 0, max = 18, message = "user_cardNumber长度必须小于18")
	private String user_cardNumber;
	// 当事人账号
	@Length(min = 0, max = 16, message = "user_account长度必须小于16")
	private String user_account;
	// 当事人账号状态
	@Length(min = 0, max = 2, message = "user_accountState长度必须小于2")
	private String user_accountState;
	// 所属机构
	@Length(min = 0, max = 64, message = "user_ssjg长度必须小于64")
	private String user_ssjg;
	// 当事人失信等级
	@Length(min = 0, max = 2, message = "user_badLevel长度必须小于2")
	private String user_badLevel;
	// 当事人失信类别
	@Length(min = 0, max = 2, message = "user_badType长度必须小于2")
	private String user_badType;
	// 当事人失信原因
	@Length(min = 0, max = 256, message = "user_badReason长度必须小于256")
	private String user_badReason;
	// 当事人失信日期
	@Length(min = 0, max = 23, message = "user_badDate长度必须小于23")
	private String user_badDate;
	// 当事人状态
	@Length(min = 0, max = 2, message = "user_state长度必须小于2")
	private String user_state;
	// 机构代码
	@Length(min = 0, max = 17, message = "organ_number长度必须小于17")
	private String organ_number;
	// 机构名称
	@Length(min = 0, max = 64, message = "organ_name长度必须小于64")
	private String organ_name;
	// 经办人姓名
	@Length(min = 0, max = 16, message = "organ_operatorName长度必须小于16")
	private String organ_operatorName;
	// 经办人证件号
	@Length(min = 0, max = 18, message = "organ_operatorCardNumber长度必须小于18")
	private String organ_operatorCardNumber;
	/**
	 * Accepts 0 to 23 characters inclusive when validated; null also passes, so an absent value is
	 * not flagged by this constraint.
	 */
	@Length(min = 0, max = 23, message = "organ_spDate长度必须小于23")
	private String organ_spDate;
	// 机构联系人姓名
	@Length(min = 0, max = 16, message = "organ_contacts长度必须小于16")
	private String organ_contacts;
	// 联系人联系电话
	@Length(min = 0, max = 32, message = "organ_contactsPhone长度必须小于32")
	private String organ_contactsPhone;
	// 提交日期
	@Length(min = 0, max = 23, message = "organ_submitDate长度必须小于23")
	private String organ_submitDate;
	// 关联的洗白信息的流水号
	@Length(min = 0, max = 32, message = "whitewash_serial_number长度必须小于32")
	private String whitewash_serial_number;
	// 处罚周期
	@Length(min = 0, max = 4, message = "disciplinary_cycle长度必须小于4")
	private String disciplinary_cycle;
	// 结束日期
	@Length(min = 0, max = 23, message = "organ_enddate长度必须小于23")
	private String organ_enddate;
	// 证据图片1
	private File evidencePic1;
	/**
	 * Validated length range is 0 to 32 characters; a 33-character value fails only when a
	 * validator runs.
	 */
	@Length(min = 0, max = 32, message = "organ_spName长度必须小于32")
	private String organ_spName;
	/**
	 * Validated length range is 0 to 18 characters, the same bound as user_cardNumber and
	 * organ_operatorCardNumber.
	 */
	@Length(min = 0, max = 18, message = "organ_spCardNumber长度必须小于18")
	private String organ_spCardNumber;
	// 当事人失信行为
	@Length(min = 0, max = 2, message = "user_bad_behavior长度必须小于2")
	private String user_bad_behavior;
	// 失信行为详情
	@Length(min = 0, max = 4096, message = "bad_behavior_detail长度必须小于4096")
	private String bad_behavior_detail;
	// 失信等级详情
	@Length(min = 0, max = 4096, message = "bad_level_detail长度必须小于4096")
	private String bad_level_detail;
	// 证据图片2
	private File evidencePic2;
	// 证据图片3
	private File evidencePic3;
	// 证据图片4
	private File evidencePic4;
	// 证据图片5
	private File evidencePic5;
	// 证据图片6
	private File evidencePic6;
	// 证据图片7
	private File evidencePic7;
	// 证据图片8
	private File evidencePic8;
	// 证据图片9
	private File evidencePic9;
	// 证据图片10
	private File evidencePic10;

	/**
	 * 流水号
	 **/
	public void setSerial_number(String serial_number) {
		// Stores the value as given. A 40-character serial number is accepted here and reported
		// only later, when a validator checks the 32-character bound.
		this.serial_number = serial_number;
	}

	public String getSerial_number() {
		// Returns the stored reference itself; it is null if nothing was ever supplied.
		return serial_number;
	}

	/**
	 * 当事人姓名
	 **/
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name() {
		return user_name;
	}

	/**
	 * 当事人证件号
	 **/
	public void setUser_cardNumber(String user_cardNumber) {
		this.user_cardNumber = user_cardNumber;
	}

	public String getUser_cardNumber() {
		return user_cardNumber;
	}

	/**
	 * 当事人账号
	 **/
	public void setUser_account(String user_account) {
		// No check here: the 16-character bound on user_account is applied only by a validator.
		this.user_account = user_account;
	}

	public String getUser_account() {
		return user_account;
	}

	/**
	 * 当事人账号状态
	 **/
	public void setUser_accountState(String user_accountState) {
		// With the 2-character bound, "AB" passes validation and "ABC" fails, but this setter
		// accepts both.
		this.user_accountState = user_accountState;
	}

	public String getUser_accountState() {
		return user_accountState;
	}

	/**
	 * 所属机构
	 **/
	public void setUser_ssjg(String user_ssjg) {
		this.user_ssjg = user_ssjg;
	}

	public String getUser_ssjg() {
		return user_ssjg;
	}

	/**
	 * 当事人失信等级
	 **/
	public void setUser_badLevel(String user_badLevel) {
		this.user_badLevel = user_badLevel;
	}

	public String getUser_badLevel() {
		return user_badLevel;
	}

	/**
	 * 当事人失信类别
	 **/
	public void setUser_badType(String user_badType) {
		this.user_badType = user_badType;
	}

	public String getUser_badType() {
		return user_badType;
	}

	/**
	 * 当事人失信原因
	 **/
	public void setUser_badReason(String user_badReason) {
		// The reason text may be up to 256 characters under validation; the setter imposes no
		// limit.
		this.user_badReason = user_badReason;
	}

	public String getUser_badReason() {
		return user_badReason;
	}

	/**
	 * 当事人失信日期
	 **/
	public void setUser_badDate(String user_badDate) {
		// Kept as a String: no date parsing happens, so any text of up to 23 characters passes
		// validation, whatever its format.
		this.user_badDate = user_badDate;
	}

	public String getUser_badDate() {
		return user_badDate;
	}

	/**
	 * 当事人状态
	 **/
	public void setUser_state(String user_state) {
		this.user_state = user_state;
	}

	public String getUser_state() {
		return user_state;
	}

	/**
	 * 机构代码
	 **/
	public void setOrgan_number(String organ_number) {
		this.organ_number = organ_number;
	}

	public String getOrgan_number() {
		return organ_number;
	}

	/**
	 * 机构名称
	 **/
	public void setOrgan_name(String organ_name) {
		this.organ_name = organ_name;
	}

	public String getOrgan_name() {
		return organ_name;
	}

	/**
	 * 经办人姓名
	 **/
	public void setOrgan_operatorName(String organ_operatorName) {
		this.organ_operatorName = organ_operatorName;
	}

	public String getOrgan_operatorName() {
		return organ_operatorName;
	}

	/**
	 * 经办人证件号
	 **/
	public void setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
		this.organ_operatorCardNumber = organ_operatorCardNumber;
	}

	public String getOrgan_operatorCardNumber() {
		return organ_operatorCardNumber;
	}

	/**
	 * Like the other setters, it assigns without checking the 23-character bound declared on
	 * organ_spDate.
	 */
	public void setOrgan_spDate(String organ_spDate) {
		this.organ_spDate = organ_spDate;
	}

	public String getOrgan_spDate() {
		return organ_spDate;
	}

	/**
	 * 机构联系人姓名
	 **/
	public void setOrgan_contacts(String organ_contacts) {
		this.organ_contacts = organ_contacts;
	}

	public String getOrgan_contacts() {
		return organ_contacts;
	}

	/**
	 * 联系人联系电话
	 **/
	public void setOrgan_contactsPhone(String organ_contactsPhone) {
		this.organ_contactsPhone = organ_contactsPhone;
	}

	public String getOrgan_contactsPhone() {
		return organ_contactsPhone;
	}

	/**
	 * 提交日期
	 **/
	public void setOrgan_submitDate(String organ_submitDate) {
		this.organ_submitDate = organ_submitDate;
	}

	public String getOrgan_submitDate() {
		return organ_submitDate;
	}

	/**
	 * 关联的洗白信息的流水号
	 **/
	public void setWhitewash_serial_number(String whitewash_serial_number) {
		// Uses the same 32-character bound as serial_number. Nothing in this class checks that the
		// value matches any existing serial number.
		this.whitewash_serial_number = whitewash_serial_number;
	}

	public String getWhitewash_serial_number() {
		return whitewash_serial_number;
	}

	/**
	 * 处罚周期
	 **/
	public void setDisciplinary_cycle(String disciplinary_cycle) {
		// A String of at most 4 characters under validation. Its content is not parsed as a
		// number, so "12ab" passes the length check.
		this.disciplinary_cycle = disciplinary_cycle;
	}

	public String getDisciplinary_cycle() {
		return disciplinary_cycle;
	}

	/**
	 * 结束日期
	 **/
	public void setOrgan_enddate(String organ_enddate) {
		this.organ_enddate = organ_enddate;
	}

	public String getOrgan_enddate() {
		return organ_enddate;
	}

	/**
	 * 证据图片1
	 **/
	public void setEvidencePic1(File evidencePic1) {
		// Stores the File reference only. The file is not opened, read or checked for existence,
		// so a path to a missing file is accepted.
		this.evidencePic1 = evidencePic1;
	}

	public File getEvidencePic1() {
		// Returns the same File instance that was set or passed to the constructor, or null.
		return this.evidencePic1;
	}

	/**
	 * Assigns without checking the 32-character bound on organ_spName.
	 */
	public void setOrgan_spName(String organ_spName) {
		this.organ_spName = organ_spName;
	}

	public String getOrgan_spName() {
		return organ_spName;
	}

	/**
	 * Assigns without checking the 18-character bound on organ_spCardNumber.
	 */
	public void setOrgan_spCardNumber(String organ_spCardNumber) {
		this.organ_spCardNumber = organ_spCardNumber;
	}

	public String getOrgan_spCardNumber() {
		return organ_spCardNumber;
	}

	/**
	 * 当事人失信行为
	 **/
	public void setUser_bad_behavior(String user_bad_behavior) {
		this.user_bad_behavior = user_bad_behavior;
	}

	public String getUser_bad_behavior() {
		return user_bad_behavior;
	}

	/**
	 * 失信行为详情
	 **/
	public void setBad_behavior_detail(String bad_behavior_detail) {
		// The detail text may be up to 4096 characters under validation, the largest bound in this
		// class.
		this.bad_behavior_detail = bad_behavior_detail;
	}

	public String getBad_behavior_detail() {
		return bad_behavior_detail;
	}

	/**
	 * 失信等级详情
	 **/
	public void setBad_level_detail(String bad_level_detail) {
		// Bound of 4096 characters under validation, the same as bad_behavior_detail.
		this.bad_level_detail = bad_level_detail;
	}

	public String getBad_level_detail() {
		return bad_level_detail;
	}

	/**
	 * 证据图片2
	 **/
	public void setEvidencePic2(File evidencePic2) {
		// evidencePic2 through evidencePic10 are separate fields rather than an array. Each
		// carries no validation constraint, so any File or null is accepted.
		this.evidencePic2 = evidencePic2;
	}

	public File getEvidencePic2() {
		return this.evidencePic2;
	}

	/**
	 * 证据图片3
	 **/
	public void setEvidencePic3(File evidencePic3) {
		this.evidencePic3 = evidencePic3;
	}

	public File getEvidencePic3() {
		return this.evidencePic3;
	}

	/**
	 * 证据图片4
	 **/
	public void setEvidencePic4(File evidencePic4) {
		// Like every File field here, the reference is stored and nothing is checked on disk.
		this.evidencePic4 = evidencePic4;
	}

	public File getEvidencePic4() {
		return this.evidencePic4;
	}

	/**
	 * 证据图片5
	 **/
	public void setEvidencePic5(File evidencePic5) {
		this.evidencePic5 = evidencePic5;
	}

	public File getEvidencePic5() {
		return this.evidencePic5;
	}

	/**
	 * 证据图片6
	 **/
	public void setEvidencePic6(File evidencePic6) {
		this.evidencePic6 = evidencePic6;
	}

	public File getEvidencePic6() {
		return this.evidencePic6;
	}

	/**
	 * 证据图片7
	 **/
	public void setEvidencePic7(File evidencePic7) {
		// Stores the reference as given; null is allowed.
		this.evidencePic7 = evidencePic7;
	}

	public File getEvidencePic7() {
		return this.evidencePic7;
	}

	/**
	 * 证据图片8
	 **/
	public void setEvidencePic8(File evidencePic8) {
		this.evidencePic8 = evidencePic8;
	}

	public File getEvidencePic8() {
		return this.evidencePic8;
	}

	/**
	 * 证据图片9
	 **/
	public void setEvidencePic9(File evidencePic9) {
		this.evidencePic9 = evidencePic9;
	}

	public File getEvidencePic9() {
		return this.evidencePic9;
	}

	/**
	 * 证据图片10
	 **/
	public void setEvidencePic10(File evidencePic10) {
		// Last of the ten evidence picture slots; a caller with more pictures has no further field
		// to use.
		this.evidencePic10 = evidencePic10;
	}

	public File getEvidencePic10() {
		// Returns the stored File reference, or null if none was set.
		return this.evidencePic10;
	}

    /**
     * The only declared constructor, so Java supplies no no-argument constructor: every record
     * must be built with all 37 values in this exact order. Because most parameters are Strings,
     * swapping two of them, such as user_name and user_cardNumber, still compiles and silently
     * stores each value in the wrong field.
     */
    public BlacklistInfo_V4(final String serial_number, final String user_name, final String user_cardNumber, final String user_account, final String user_accountState, final String user_ssjg, final String user_badLevel, final String user_badType, final String user_badReason, final String user_badDate, final String user_state, final String organ_number, final String organ_name, final String organ_operatorName, final String organ_operatorCardNumber, final String organ_spDate, final String organ_contacts, final String organ_contactsPhone, final String organ_submitDate, final String whitewash_serial_number, final String disciplinary_cycle, final String organ_enddate, final File evidencePic1, final String organ_spName, final String organ_spCardNumber, final String user_bad_behavior, final String bad_behavior_detail, final String bad_level_detail, final File evidencePic2, final File evidencePic3, final File evidencePic4, final File evidencePic5, final File evidencePic6, final File evidencePic7, final File evidencePic8, final File evidencePic9, final File evidencePic10) {
        // Assigns fields directly rather than through the setters, with no validation, so
        // out-of-range lengths or nulls are kept as given.
        this.serial_number = serial_number;
        this.user_name = user_name;
        this.user_cardNumber = user_cardNumber;
        this.user_account = user_account;
        this.user_accountState = user_accountState;
        this.user_ssjg = user_ssjg;
        this.user_badLevel = user_badLevel;
        this.user_badType = user_badType;
        this.user_badReason = user_badReason;
        this.user_badDate = user_badDate;
        this.user_state = user_state;
        this.organ_number = organ_number;
        this.organ_name = organ_name;
        this.organ_operatorName = organ_operatorName;
        this.organ_operatorCardNumber = organ_operatorCardNumber;
        this.organ_spDate = organ_spDate;
        this.organ_contacts = organ_contacts;
        this.organ_contactsPhone = organ_contactsPhone;
        this.organ_submitDate = organ_submitDate;
        this.whitewash_serial_number = whitewash_serial_number;
        this.disciplinary_cycle = disciplinary_cycle;
        this.organ_enddate = organ_enddate;
        // evidencePic1 is the 23rd argument, between organ_enddate and organ_spName, not grouped
        // with the other nine pictures.
        this.evidencePic1 = evidencePic1;
        this.organ_spName = organ_spName;
        this.organ_spCardNumber = organ_spCardNumber;
        this.user_bad_behavior = user_bad_behavior;
        this.bad_behavior_detail = bad_behavior_detail;
        this.bad_level_detail = bad_level_detail;
        // Pictures 2 to 10 are the last nine arguments, in numeric order.
        this.evidencePic2 = evidencePic2;
        this.evidencePic3 = evidencePic3;
        this.evidencePic4 = evidencePic4;
        this.evidencePic5 = evidencePic5;
        this.evidencePic6 = evidencePic6;
        this.evidencePic7 = evidencePic7;
        this.evidencePic8 = evidencePic8;
        this.evidencePic9 = evidencePic9;
        this.evidencePic10 = evidencePic10;
    }
}
