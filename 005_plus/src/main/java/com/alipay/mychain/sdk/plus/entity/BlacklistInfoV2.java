/*
 * Holds one flat record of text fields about a person, an organisation and related dates and
 * status codes, plus up to twenty evidence image files and six spare fields. Instances are filled
 * either all at once through the single positional constructor or one field at a time through
 * plain setters, and are read back through matching getters. No method here computes, converts or
 * checks anything. The Hibernate Validator @Length annotations on the String fields take effect
 * only when a Bean Validation validator is run on an instance, so the constructor and setters
 * store any length until then.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.File;
import java.io.Serializable;

import org.hibernate.validator.constraints.Length;

/**
 * Implements Serializable with no custom serialization, so default Java serialization writes every
 * field. A java.io.File field serializes only its path name, not the bytes of the file it points
 * to, so the images must still exist at that path wherever the object is read back.
 */
public class BlacklistInfoV2 implements Serializable {
  /** 流水号 */
  @Length(min = 0, max = 32, message = "serial_number长度必须小于32")
  private String serial_number;
  /** 用户姓名 */
  @Length(min = 0, max = 16, message = "user_name长度必须小于16")
  private String user_name;
  /** 用户证件号 */
  @Length(min = 0, max = 18, message = "user_cardNumber长度必须小于18")
  private String user_cardNumber;
  /** 用户账号 */
  @Length(min = 0, max = 16, message = "user_account长度必须小于16")
  private String user_account;
  /** 用户账户状态 */
  @Length(min = 0, max = 2, message = "user_accountState长度必须小于2")
  private String user_accountState;
  @Length(min = 0, max = 64, message = "user_ssjg长度必须小于64")
  private String user_ssjg;
  /** 失信程度 */
  @Length(min = 0, max = 2, message = "user_badLevel长度必须小于2")
  private String user_badLevel;
  /** 失信类型 */
  @Length(min = 0, max = 2, message = "user_badType长度必须小于2")
  private String user_badType;
  /** 失信原因 */
  @Length(min = 0, max = 256, message = "user_badReason长度必须小于256")
  private String user_badReason;
  /** 失信日期 */
  @Length(min = 0, max = 23, message = "user_badDate长度必须小于23")
  private String user_badDate;
  /** 状态 */
  @Length(min = 0, max = 2, message = "user_state长度必须小于2")
  private String user_state;
  /** 机构号码 */
  @Length(min = 0, max = 17, message = "organ_number长度必须小于17")
  private String organ_number;
  /** 机构名称 */
  @Length(min = 0, max = 64, message = "organ_name长度必须小于64")
  private String organ_name;
  /** 经办人姓名 */
  @Length(min = 0, max = 16, message = "organ_operatorName长度必须小于16")
  private String organ_operatorName;
  /** 经办人证件号 */
  @Length(min = 0, max = 18, message = "organ_operatorCardNumber长度必须小于18")
  private String organ_operatorCardNumber;
  /**
   * Shares the 23-character bound with user_badDate, organ_submitDate and organ_enddate. All four
   * are plain strings, so nothing here parses them as dates or checks their order against each
   * other.
   */
  @Length(min = 0, max = 23, message = "organ_spDate长度必须小于23")
  private String organ_spDate;
  /** 联系人 */
  @Length(min = 0, max = 16, message = "organ_contacts长度必须小于16")
  private String organ_contacts;
  /** 联系人电话号码 */
  @Length(min = 0, max = 32, message = "organ_contactsPhone长度必须小于32")
  private String organ_contactsPhone;
  /** 提交日期 */
  @Length(min = 0, max = 23, message = "organ_submitDate长度必须小于23")
  private String organ_submitDate;
  /** 洗白流水号 */
  @Length(min = 0, max = 32, message = "whitewash_serial_number长度必须小于32")
  private String whitewash_serial_number;
  /** 失信惩戒周期 */
  @Length(min = 0, max = 4, message = "disciplinary_cycle长度必须小于4")
  private String disciplinary_cycle;
  /** 结束日期 */
  @Length(min = 0, max = 23, message = "organ_enddate长度必须小于23")
  private String organ_enddate;
  // 证据图片1
  private File evidencePic1;
  /**
   * Allows 32 characters, twice the 16 allowed for organ_operatorName and organ_contacts, so a
   * value of 20 characters is valid here but would fail on those fields.
   */
  @Length(min = 0, max = 32, message = "organ_spName长度必须小于32")
  private String organ_spName;
  /**
   * Uses the same 18-character bound as user_cardNumber and organ_operatorCardNumber. An empty
   * string has length 0 and meets min 0, so an empty value is accepted just like null.
   */
  @Length(min = 0, max = 18, message = "organ_spCardNumber长度必须小于18")
  private String organ_spCardNumber;
  /** 不良行为 */
  @Length(min = 0, max = 2, message = "user_bad_behavior长度必须小于2")
  private String user_bad_behavior;
  /** 不良行为详细描述 */
  @Length(min = 0, max = 4096, message = "bad_behavior_detail长度必须小于4096")
  private String bad_behavior_detail;
  /** 失信程度详细描述 */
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
  // 证据图片11
  private File evidencePic11;
  // 证据图片12
  private File evidencePic12;
  // 证据图片13
  private File evidencePic13;
  // 证据图片14
  private File evidencePic14;
  // 证据图片15
  private File evidencePic15;
  // 证据图片16
  private File evidencePic16;
  // 证据图片17
  private File evidencePic17;
  // 证据图片18
  private File evidencePic18;
  // 证据图片19
  private File evidencePic19;
  // 证据图片20
  private File evidencePic20;
  /** 预留字段1 */
  @Length(min = 0, max = 256, message = "expand_field1长度必须小于256")
  private String expand_field1;
  /** 预留字段2 */
  @Length(min = 0, max = 256, message = "expand_field2长度必须小于256")
  private String expand_field2;
  /** 预留字段3 */
  @Length(min = 0, max = 256, message = "expand_field3长度必须小于256")
  private String expand_field3;
  /** 预留字段4 */
  @Length(min = 0, max = 256, message = "expand_field4长度必须小于256")
  private String expand_field4;
  /** 预留字段5 */
  private File expand_field5;
  /** 预留字段6 */
  private File expand_field6;

  /**
   * Stores the argument unchanged, with no trimming and no length check. A 40-character serial
   * number is kept and is only reported against the 32 limit if a validator later checks the bean.
   * Every setter in this class behaves the same way.
   */
  public void setSerial_number(String serial_number) {
    this.serial_number = serial_number;
  }

  /**
   * Returns whatever the constructor or the last setter call stored, including null. Since nothing
   * is copied or normalised, the value read back is exactly the one passed in.
   */
  public String getSerial_number() {
    return serial_number;
  }

  /**
   * The 16-character limit counts UTF-16 units. A four-character Chinese name has length 4, while
   * a character outside the Basic Multilingual Plane counts as 2 toward the limit.
   */
  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }

  public String getUser_name() {
    return user_name;
  }

  public void setUser_cardNumber(String user_cardNumber) {
    this.user_cardNumber = user_cardNumber;
  }

  public String getUser_cardNumber() {
    return user_cardNumber;
  }

  public void setUser_account(String user_account) {
    this.user_account = user_account;
  }

  public String getUser_account() {
    return user_account;
  }

  /**
   * Account state allows at most 2 characters, the same as user_badLevel, user_badType, user_state
   * and user_bad_behavior. A code such as "10" passes validation and "100" fails.
   */
  public void setUser_accountState(String user_accountState) {
    this.user_accountState = user_accountState;
  }

  public String getUser_accountState() {
    return user_accountState;
  }

  public void setUser_ssjg(String user_ssjg) {
    this.user_ssjg = user_ssjg;
  }

  public String getUser_ssjg() {
    return user_ssjg;
  }

  public void setUser_badLevel(String user_badLevel) {
    this.user_badLevel = user_badLevel;
  }

  public String getUser_badLevel() {
    return user_badLevel;
  }

  public void setUser_badType(String user_badType) {
    this.user_badType = user_badType;
  }

  public String getUser_badType() {
    return user_badType;
  }

  /**
   * The reason text may run to 256 characters. Longer free-text explanations belong in
   * bad_behavior_detail or bad_level_detail, which allow 4096.
   */
  public void setUser_badReason(String user_badReason) {
    this.user_badReason = user_badReason;
  }

  public String getUser_badReason() {
    return user_badReason;
  }

  public void setUser_badDate(String user_badDate) {
    this.user_badDate = user_badDate;
  }

  public String getUser_badDate() {
    return user_badDate;
  }

  public void setUser_state(String user_state) {
    this.user_state = user_state;
  }

  public String getUser_state() {
    return user_state;
  }

  public void setOrgan_number(String organ_number) {
    this.organ_number = organ_number;
  }

  public String getOrgan_number() {
    return organ_number;
  }

  public void setOrgan_name(String organ_name) {
    this.organ_name = organ_name;
  }

  public String getOrgan_name() {
    return organ_name;
  }

  public void setOrgan_operatorName(String organ_operatorName) {
    this.organ_operatorName = organ_operatorName;
  }

  public String getOrgan_operatorName() {
    return organ_operatorName;
  }

  public void setOrgan_operatorCardNumber(String organ_operatorCardNumber) {
    this.organ_operatorCardNumber = organ_operatorCardNumber;
  }

  public String getOrgan_operatorCardNumber() {
    return organ_operatorCardNumber;
  }

  public void setOrgan_spDate(String organ_spDate) {
    this.organ_spDate = organ_spDate;
  }

  public String getOrgan_spDate() {
    return organ_spDate;
  }

  public void setOrgan_contacts(String organ_contacts) {
    this.organ_contacts = organ_contacts;
  }

  public String getOrgan_contacts() {
    return organ_contacts;
  }

  public void setOrgan_contactsPhone(String organ_contactsPhone) {
    this.organ_contactsPhone = organ_contactsPhone;
  }

  public String getOrgan_contactsPhone() {
    return organ_contactsPhone;
  }

  public void setOrgan_submitDate(String organ_submitDate) {
    this.organ_submitDate = organ_submitDate;
  }

  public String getOrgan_submitDate() {
    return organ_submitDate;
  }

  public void setWhitewash_serial_number(String whitewash_serial_number) {
    this.whitewash_serial_number = whitewash_serial_number;
  }

  public String getWhitewash_serial_number() {
    return whitewash_serial_number;
  }

  /**
   * The cycle is held as text limited to 4 characters, not as a number. "12" and "0012" both pass
   * and are stored differently, and nothing here converts or compares them.
   */
  public void setDisciplinary_cycle(String disciplinary_cycle) {
    this.disciplinary_cycle = disciplinary_cycle;
  }

  public String getDisciplinary_cycle() {
    return disciplinary_cycle;
  }

  public void setOrgan_enddate(String organ_enddate) {
    this.organ_enddate = organ_enddate;
  }

  public String getOrgan_enddate() {
    return organ_enddate;
  }

  /**
   * File fields carry no constraint. The setter does not check that the path exists or is
   * readable, and passing null simply empties this image slot.
   */
  public void setEvidencePic1(File evidencePic1) {
    this.evidencePic1 = evidencePic1;
  }

  public File getEvidencePic1() {
    return evidencePic1;
  }

  public void setOrgan_spName(String organ_spName) {
    this.organ_spName = organ_spName;
  }

  public String getOrgan_spName() {
    return organ_spName;
  }

  public void setOrgan_spCardNumber(String organ_spCardNumber) {
    this.organ_spCardNumber = organ_spCardNumber;
  }

  public String getOrgan_spCardNumber() {
    return organ_spCardNumber;
  }

  public void setUser_bad_behavior(String user_bad_behavior) {
    this.user_bad_behavior = user_bad_behavior;
  }

  public String getUser_bad_behavior() {
    return user_bad_behavior;
  }

  /**
   * At 4096 characters this is the largest bound in the class, shared only with bad_level_detail.
   */
  public void setBad_behavior_detail(String bad_behavior_detail) {
    this.bad_behavior_detail = bad_behavior_detail;
  }

  public String getBad_behavior_detail() {
    return bad_behavior_detail;
  }

  public void setBad_level_detail(String bad_level_detail) {
    this.bad_level_detail = bad_level_detail;
  }

  public String getBad_level_detail() {
    return bad_level_detail;
  }

  /**
   * Images 2 through 20 are separate fields rather than an array. Code that walks all twenty must
   * call each getter by name, and image 1 sits apart from the others in the constructor's
   * parameter order.
   */
  public void setEvidencePic2(File evidencePic2) {
    this.evidencePic2 = evidencePic2;
  }

  public File getEvidencePic2() {
    return evidencePic2;
  }

  public void setEvidencePic3(File evidencePic3) {
    this.evidencePic3 = evidencePic3;
  }

  public File getEvidencePic3() {
    return evidencePic3;
  }

  public void setEvidencePic4(File evidencePic4) {
    this.evidencePic4 = evidencePic4;
  }

  public File getEvidencePic4() {
    return evidencePic4;
  }

  public void setEvidencePic5(File evidencePic5) {
    this.evidencePic5 = evidencePic5;
  }

  public File getEvidencePic5() {
    return evidencePic5;
  }

  public void setEvidencePic6(File evidencePic6) {
    this.evidencePic6 = evidencePic6;
  }

  public File getEvidencePic6() {
    return evidencePic6;
  }

  public void setEvidencePic7(File evidencePic7) {
    this.evidencePic7 = evidencePic7;
  }

  public File getEvidencePic7() {
    return evidencePic7;
  }

  public void setEvidencePic8(File evidencePic8) {
    this.evidencePic8 = evidencePic8;
  }

  public File getEvidencePic8() {
    return evidencePic8;
  }

  public void setEvidencePic9(File evidencePic9) {
    this.evidencePic9 = evidencePic9;
  }

  public File getEvidencePic9() {
    return evidencePic9;
  }

  public void setEvidencePic10(File evidencePic10) {
    this.evidencePic10 = evidencePic10;
  }

  public File getEvidencePic10() {
    return evidencePic10;
  }

  public void setEvidencePic11(File evidencePic11) {
    this.evidencePic11 = evidencePic11;
  }

  public File getEvidencePic11() {
    return evidencePic11;
  }

  public void setEvidencePic12(File evidencePic12) {
    this.evidencePic12 = evidencePic12;
  }

  public File getEvidencePic12() {
    return evidencePic12;
  }

  public void setEvidencePic13(File evidencePic13) {
    this.evidencePic13 = evidencePic13;
  }

  public File getEvidencePic13() {
    return evidencePic13;
  }

  public void setEvidencePic14(File evidencePic14) {
    this.evidencePic14 = evidencePic14;
  }

  public File getEvidencePic14() {
    return evidencePic14;
  }

  public void setEvidencePic15(File evidencePic15) {
    this.evidencePic15 = evidencePic15;
  }

  public File getEvidencePic15() {
    return evidencePic15;
  }

  public void setEvidencePic16(File evidencePic16) {
    this.evidencePic16 = evidencePic16;
  }

  public File getEvidencePic16() {
    return evidencePic16;
  }

  public void setEvidencePic17(File evidencePic17) {
    this.evidencePic17 = evidencePic17;
  }

  public File getEvidencePic17() {
    return evidencePic17;
  }

  public void setEvidencePic18(File evidencePic18) {
    this.evidencePic18 = evidencePic18;
  }

  public File getEvidencePic18() {
    return evidencePic18;
  }

  public void setEvidencePic19(File evidencePic19) {
    this.evidencePic19 = evidencePic19;
  }

  public File getEvidencePic19() {
    return evidencePic19;
  }

  public void setEvidencePic20(File evidencePic20) {
    this.evidencePic20 = evidencePic20;
  }

  /**
   * The twentieth image slot is the last one; the class has no place for a twenty-first image
   * other than the two File-typed spare fields.
   */
  public File getEvidencePic20() {
    return evidencePic20;
  }

  public void setExpand_field1(String expand_field1) {
    this.expand_field1 = expand_field1;
  }

  public String getExpand_field1() {
    return expand_field1;
  }

  public void setExpand_field2(String expand_field2) {
    this.expand_field2 = expand_field2;
  }

  public String getExpand_field2() {
    return expand_field2;
  }

  public void setExpand_field3(String expand_field3) {
    this.expand_field3 = expand_field3;
  }

  public String getExpand_field3() {
    return expand_field3;
  }

  public void setExpand_field4(String expand_field4) {
    this.expand_field4 = expand_field4;
  }

  public String getExpand_field4() {
    return expand_field4;
  }

  /**
   * Unlike spare fields 1 to 4, spare fields 5 and 6 are File-typed and carry no length
   * constraint, so a validator never rejects them.
   */
  public void setExpand_field5(File expand_field5) {
    this.expand_field5 = expand_field5;
  }

  /**
   * Returns the stored File reference or null. As a File, only its path survives serialization of
   * this object.
   */
  public File getExpand_field5() {
    return expand_field5;
  }

  public void setExpand_field6(File expand_field6) {
    this.expand_field6 = expand_field6;
  }

  public File getExpand_field6() {
    return expand_field6;
  }

  public BlacklistInfoV2(
      String serial_number,
      String user_name,
      String user_cardNumber,
      String user_account,
      String user_accountState,
      String user_ssjg,
      String user_badLevel,
      String user_badType,
      String user_badReason,
      String user_badDate,
      String user_state,
      String organ_number,
      String organ_name,
      String organ_operatorName,
      String organ_operatorCardNumber,
      String organ_spDate,
      String organ_contacts,
      String organ_contactsPhone,
      String organ_submitDate,
      String whitewash_serial_number,
      String disciplinary_cycle,
      String organ_enddate,
      File evidencePic1,
      String organ_spName,
      String organ_spCardNumber,
      String user_bad_behavior,
      String bad_behavior_detail,
      String bad_level_detail,
      File evidencePic2,
      File evidencePic3,
      File evidencePic4,
      File evidencePic5,
      File evidencePic6,
      File evidencePic7,
      File evidencePic8,
      File evidencePic9,
      File evidencePic10,
      File evidencePic11,
      File evidencePic12,
      File evidencePic13,
      File evidencePic14,
      File evidencePic15,
      File evidencePic16,
      File evidencePic17,
      File evidencePic18,
      File evidencePic19,
      File evidencePic20,
      String expand_field1,
      String expand_field2,
      String expand_field3,
      String expand_field4,
      File expand_field5,
      File expand_field6) {
        // Copies each of the 53 arguments into the field of the same name with no checks, so a
        // null argument leaves that field null. Parameter order follows field declaration order:
        // evidencePic1 comes right after organ_enddate, and evidencePic2 through evidencePic20
        // come after bad_level_detail. With 31 String and 22 File parameters, swapping two
        // neighbours of the same type still compiles and silently fills the wrong fields. Because
        // this is the only constructor, Java supplies no no-arg constructor, so every instance is
        // created through this call.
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
        // evidencePic1 is parameter 23, between organ_enddate at 22 and organ_spName at 24. A call
        // that groups all images together would shift every later argument.
        this.evidencePic1 = evidencePic1;
        this.organ_spName = organ_spName;
        this.organ_spCardNumber = organ_spCardNumber;
        this.user_bad_behavior = user_bad_behavior;
        this.bad_behavior_detail = bad_behavior_detail;
        this.bad_level_detail = bad_level_detail;
        // evidencePic2 to evidencePic20 are parameters 29 through 47, following bad_level_detail
        // at 28.
        this.evidencePic2 = evidencePic2;
        this.evidencePic3 = evidencePic3;
        this.evidencePic4 = evidencePic4;
        this.evidencePic5 = evidencePic5;
        this.evidencePic6 = evidencePic6;
        this.evidencePic7 = evidencePic7;
        this.evidencePic8 = evidencePic8;
        this.evidencePic9 = evidencePic9;
        this.evidencePic10 = evidencePic10;
        this.evidencePic11 = evidencePic11;
        this.evidencePic12 = evidencePic12;
        this.evidencePic13 = evidencePic13;
        this.evidencePic14 = evidencePic14;
        this.evidencePic15 = evidencePic15;
        this.evidencePic16 = evidencePic16;
        this.evidencePic17 = evidencePic17;
        this.evidencePic18 = evidencePic18;
        this.evidencePic19 = evidencePic19;
        this.evidencePic20 = evidencePic20;
        // The spare fields come last, as parameters 48 to 53. The first four take Strings and the
        // last two take Files, so mixing them up is caught by the compiler, unlike swaps among the
        // String fields.
        this.expand_field1 = expand_field1;
        this.expand_field2 = expand_field2;
        this.expand_field3 = expand_field3;
        this.expand_field4 = expand_field4;
        this.expand_field5 = expand_field5;
        this.expand_field6 = expand_field6;
      }
}
