/*
 * Holds a single blacklist record as twenty String fields: a serial number, fields prefixed user_
 * and fields prefixed organ_, each limited by Hibernate Validator's @Length. No field carries
 * @NotNull, and @Length passes null, so validation accepts a record with any or all fields left
 * null. Values are set through the twenty-argument constructor, the only one declared, and are
 * read or replaced through getters and setters that store them unchanged.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;

/**
 * The limits apply only when a Bean Validation validator is run on the instance, and they are
 * inclusive. A user_name of 16 characters passes and one of 17 fails, and an empty string passes
 * every field since min is 0.
 */
public class BlacklistInfo implements Serializable {
	/**
	* 校验规则： <= 32
	*/
	@Length(min = 0, max = 32, message = "serial_number长度必须小于32")
	private String serial_number;

	/**
	* 校验规则： <= 16
	*/
	@Length(min = 0, max = 16, message = "user_name长度必须小于16")
	private String user_name;

	/**
	* 校验规则： <= 18
	*/
	@Length(min = 0, max = 18, message = "user_cardNumber长度必须小于18")
	private String user_cardNumber;

	/**
	* 校验规则： <= 16
	*/
	@Length(min = 0, max = 16, message = "user_account长度必须小于16")
	private String user_account;

	/**
	* 校验规则： <= 2
	*/
	@Length(min = 0, max = 2, message = "user_accountState长度必须小于2")
	private String user_accountState;

	/**
	* 校验规则： <= 64
	*/
	@Length(min = 0, max = 64, message = "user_ssjg长度必须小于64")
	private String user_ssjg;

	/**
	* 校验规则： <= 2
	*/
	@Length(min = 0, max = 2, message = "user_badLevel长度必须小于2")
	private String user_badLevel;

	/**
	* 校验规则： <= 2
	*/
	@Length(min = 0, max = 2, message = "user_badType长度必须小于2")
	private String user_badType;

	/**
	* 校验规则： <= 256
	*/
	@Length(min = 0, max = 256, message = "user_badReason长度必须小于256")
	private String user_badReason;

	/**
	* 校验规则： <= 23
	*/
	@Length(min = 0, max = 23, message = "user_badDate长度必须小于23")
	private String user_badDate;

	/**
	* 校验规则： <= 2
	*/
	@Length(min = 0, max = 2, message = "user_state长度必须小于2")
	private String user_state;

	/**
	* 校验规则： <= 16
	*/
	@Length(min = 0, max = 16, message = "organ_number长度必须小于16")
	private String organ_number;

	/**
	* 校验规则： <= 32
	*/
	@Length(min = 0, max = 32, message = "organ_name长度必须小于32")
	private String organ_name;

	/**
	* 校验规则： <= 16
	*/
	@Length(min = 0, max = 16, message = "organ_operatorName长度必须小于16")
	private String organ_operatorName;

	/**
	* 校验规则： <= 18
	*/
	@Length(min = 0, max = 18, message = "organ_operatorCardNumber长度必须小于18")
	private String organ_operatorCardNumber;

	/**
	* 校验规则： <= 16
	*/
	@Length(min = 0, max = 16, message = "organ_spPeople长度必须小于16")
	private String organ_spPeople;

	/**
	* 校验规则： <= 23
	*/
	@Length(min = 0, max = 23, message = "organ_spDate长度必须小于23")
	private String organ_spDate;

	/**
	* 校验规则： <= 16
	*/
	@Length(min = 0, max = 16, message = "organ_contacts长度必须小于16")
	private String organ_contacts;

	/**
	* 校验规则： <= 32
	*/
	@Length(min = 0, max = 32, message = "organ_contactsPhone长度必须小于32")
	private String organ_contactsPhone;

	/**
	* 校验规则： <= 23
	*/
	@Length(min = 0, max = 23, message = "organ_submitDate长度必须小于23")
	private String organ_submitDate;

	/**
	 * Setters perform no length check, so a serial_number longer than 32 characters is stored and
	 * reported only when validation runs.
	 */
	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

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
	 * user_accountState, like user_badLevel, user_badType and user_state, allows at most two
	 * characters, so a three-character value fails validation.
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

	public void setUser_badType(String user_badType) {
		this.user_badType = user_badType;
	}

	public String getUser_badType() {
		return this.user_badType;
	}

	/**
	 * user_badReason has the largest limit in this class, 256 characters.
	 */
	public void setUser_badReason(String user_badReason) {
		this.user_badReason = user_badReason;
	}

	public String getUser_badReason() {
		return this.user_badReason;
	}

	/**
	 * user_badDate is plain text of up to 23 characters; nothing in this class parses it or checks
	 * its format.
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

	/**
	 * organ_operatorCardNumber has the same 18-character limit as user_cardNumber.
	 */
	public void setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
		this.organ_operatorCardNumber = organ_operatorCardNumber;
	}

	public String getOrgan_operatorCardNumber() {
		return this.organ_operatorCardNumber;
	}

	public void setOrgan_spPeople(String organ_spPeople) {
		this.organ_spPeople = organ_spPeople;
	}

	public String getOrgan_spPeople() {
		return this.organ_spPeople;
	}

	/**
	 * organ_spDate and organ_submitDate have the same 23-character limit as user_badDate.
	 */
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

	/**
	 * organ_contactsPhone is text, not a number, so leading zeros and separators are kept, up to
	 * 32 characters.
	 */
	public void setOrgan_contactsPhone(String organ_contactsPhone) {
		this.organ_contactsPhone = organ_contactsPhone;
	}

	public String getOrgan_contactsPhone() {
		return this.organ_contactsPhone;
	}

	public void setOrgan_submitDate(String organ_submitDate) {
		this.organ_submitDate = organ_submitDate;
	}

	/**
	 * Getters return the stored reference unchanged, including null when a field was given null.
	 */
	public String getOrgan_submitDate() {
		return this.organ_submitDate;
	}

	/**
	 * 以下为有参构造函数
	 */
	public BlacklistInfo(String serial_number ,  String user_name ,  String user_cardNumber ,  String user_account ,  String user_accountState ,  String user_ssjg ,  String user_badLevel ,  String user_badType ,  String user_badReason ,  String user_badDate ,  String user_state ,  String organ_number ,  String organ_name ,  String organ_operatorName ,  String organ_operatorCardNumber ,  String organ_spPeople ,  String organ_spDate ,  String organ_contacts ,  String organ_contactsPhone ,  String organ_submitDate ){
		// All twenty parameters are String and are assigned in the declared order, so swapping two
		// arguments at a call site compiles and stores each value in the wrong field. Validation
		// catches this only when a moved value breaks the other field's limit. For example, a
		// 20-character user_badReason placed in user_state fails its two-character cap.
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
		this.organ_spPeople = organ_spPeople;
		this.organ_spDate = organ_spDate;
		this.organ_contacts = organ_contacts;
		this.organ_contactsPhone = organ_contactsPhone;
		// The constructor runs no checks, so a new instance may fail validation. With no
		// no-argument constructor declared, code that creates an instance must supply all twenty
		// values here.
		this.organ_submitDate = organ_submitDate;
	}
}
