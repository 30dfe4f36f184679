/*
 * Holds one proof-deposit record as a plain bean: fourteen String values, a Long timestamp, and
 * two java.io.File references. Values come in through the all-arguments constructor or the setters
 * and go out through the getters, all unchecked. The @Length bounds on the String fields are
 * enforced only when a Bean Validation validator is run on the object, and null passes them.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.File;
import java.io.Serializable;

import org.hibernate.validator.constraints.Length;

/**
 * Serializable: the two File fields serialize as paths only, not file contents.
 */
public class DepositProve implements Serializable {
	// 随机数
	@Length(min = 0, max = 32, message = "random_num长度必须小于32")
	private String random_num;
	// 当事人姓名
	@Length(min = 0, max = 16, message = "user_name长度必须小于16")
	private String user_name;
	// 当事人证件号
	@Length(min = 0, max = 18, message = "user_card_number长度必须小于18")
	private String user_card_number;
	// 当事人账号
	@Length(min = 0, max = 16, message = "user_account长度必须小于16")
	private String user_account;
	// 机构代码
	@Length(min = 0, max = 64, message = "organ_code长度必须小于64")
	private String organ_code;
	// 机构名称
	@Length(min = 0, max = 128, message = "organ_name长度必须小于128")
	private String organ_name;
	// 提交时间
	@Length(min = 0, max = 23, message = "submit_time长度必须小于23")
	private String submit_time;
	// 证明材料文件
	private File jc_prove;
	// 证明状态
	@Length(min = 0, max = 2, message = "jc_prove_status长度必须小于2")
	private String jc_prove_status;
	// 证明类别
	@Length(min = 0, max = 2, message = "jc_prove_type长度必须小于2")
	private String jc_prove_type;
	// 时间戳
	private Long time_stamp;
	// 查询时间
	@Length(min = 0, max = 23, message = "query_time长度必须小于23")
	private String query_time;
	// 扩展字段
	@Length(min = 0, max = 64, message = "expand_field1长度必须小于64")
	private String expand_field1;
	// 扩展字段
	@Length(min = 0, max = 64, message = "expand_field2长度必须小于64")
	private String expand_field2;
	// 扩展字段
	@Length(min = 0, max = 64, message = "expand_field3长度必须小于64")
	private String expand_field3;
	// 扩展字段
	@Length(min = 0, max = 64, message = "expand_field4长度必须小于64")
	private String expand_field4;
	// 扩展字段
	private File expand_field5;

	/**
	 * 随机数
	 **/
	public void setRandom_num(String random_num) {
		// Stores the value as given; the 32-character bound is checked only by a validator.
		this.random_num = random_num;
	}

	public String getRandom_num() {
		return random_num;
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
	public void setUser_card_number(String user_card_number) {
		this.user_card_number = user_card_number;
	}

	public String getUser_card_number() {
		return user_card_number;
	}

	/**
	 * 当事人账号
	 **/
	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getUser_account() {
		return user_account;
	}

	/**
	 * 机构代码
	 **/
	public void setOrgan_code(String organ_code) {
		this.organ_code = organ_code;
	}

	public String getOrgan_code() {
		return organ_code;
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
	 * 提交时间
	 **/
	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}

	public String getSubmit_time() {
		return submit_time;
	}

	/**
	 * 证明材料文件
	 **/
	public void setJc_prove(File jc_prove) {
		// Stores the File reference without opening it or checking that it exists.
		this.jc_prove = jc_prove;
	}

	public File getJc_prove() {
		return this.jc_prove;
	}

	/**
	 * 证明状态
	 **/
	public void setJc_prove_status(String jc_prove_status) {
		this.jc_prove_status = jc_prove_status;
	}

	public String getJc_prove_status() {
		return jc_prove_status;
	}

	/**
	 * 证明类别
	 **/
	public void setJc_prove_type(String jc_prove_type) {
		this.jc_prove_type = jc_prove_type;
	}

	public String getJc_prove_type() {
		return jc_prove_type;
	}

	/**
	 * 时间戳
	 **/
	public void setTime_stamp(Long time_stamp) {
		// A boxed Long, so null is allowed. A caller unboxing the getter's result into a long
		// throws NullPointerException when no timestamp was set.
		this.time_stamp = time_stamp;
	}

	public Long getTime_stamp() {
		return time_stamp;
	}

	/**
	 * 查询时间
	 **/
	public void setQuery_time(String query_time) {
		// Kept as text; any String of up to 23 characters passes validation, regardless of its
		// format.
		this.query_time = query_time;
	}

	public String getQuery_time() {
		return query_time;
	}

	/**
	 * 扩展字段
	 **/
	public void setExpand_field1(String expand_field1) {
		// expand_field1 to expand_field4 share a 64-character validation bound, and none is
		// interpreted in this class.
		this.expand_field1 = expand_field1;
	}

	public String getExpand_field1() {
		return expand_field1;
	}

	/**
	 * 扩展字段
	 **/
	public void setExpand_field2(String expand_field2) {
		this.expand_field2 = expand_field2;
	}

	public String getExpand_field2() {
		return expand_field2;
	}

	/**
	 * 扩展字段
	 **/
	public void setExpand_field3(String expand_field3) {
		this.expand_field3 = expand_field3;
	}

	public String getExpand_field3() {
		return expand_field3;
	}

	/**
	 * 扩展字段
	 **/
	public void setExpand_field4(String expand_field4) {
		this.expand_field4 = expand_field4;
	}

	public String getExpand_field4() {
		return expand_field4;
	}

	/**
	 * 扩展字段
	 **/
	public void setExpand_field5(File expand_field5) {
		// Unlike the other expand fields, this one is a File, has no length constraint, and
		// accepts null.
		this.expand_field5 = expand_field5;
	}

	public File getExpand_field5() {
		return this.expand_field5;
	}

    /**
     * The only constructor, so every instance needs all 17 arguments in this order; no no-argument
     * constructor exists.
     */
    public DepositProve(final String random_num, final String user_name, final String user_card_number, final String user_account, final String organ_code, final String organ_name, final String submit_time, final File jc_prove, final String jc_prove_status, final String jc_prove_type, final Long time_stamp, final String query_time, final String expand_field1, final String expand_field2, final String expand_field3, final String expand_field4, final File expand_field5) {
        this.random_num = random_num;
        this.user_name = user_name;
        this.user_card_number = user_card_number;
        this.user_account = user_account;
        this.organ_code = organ_code;
        this.organ_name = organ_name;
        this.submit_time = submit_time;
        // jc_prove is the 8th argument, and a File, so passing a String there does not compile.
        this.jc_prove = jc_prove;
        this.jc_prove_status = jc_prove_status;
        this.jc_prove_type = jc_prove_type;
        // The parameter is Long, so an int literal such as 5 does not compile here; it must be
        // written 5L, or null.
        this.time_stamp = time_stamp;
        this.query_time = query_time;
        this.expand_field1 = expand_field1;
        this.expand_field2 = expand_field2;
        this.expand_field3 = expand_field3;
        this.expand_field4 = expand_field4;
        // Fields are assigned directly, bypassing the setters, so no validation happens at
        // construction.
        this.expand_field5 = expand_field5;
    }
}
