/*
 * A serializable user record with the same four fields as UserBean16, a name, password, birth date
 * and email, set through the constructor or the setters and returned as stored. Nothing validates
 * the values, so null is accepted everywhere.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

public class UserBean17 implements Serializable {
    private String userName;

    private String passWord;

    /**
     * The Date reference is stored as given, so the caller and this object share one mutable
     * instance.
     */
    private java.sql.Date birthday;

    private String email;

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return this.userName;
    }
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
    public String getPassWord() {
        return this.passWord;
    }
    public void setBirthday(java.sql.Date birthday) {
        this.birthday = birthday;
    }
    public java.sql.Date getBirthday() {
        return this.birthday;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return this.email;
    }

    /**
     * The only declared constructor, so Java supplies no no-argument form and callers must pass
     * all four values, nulls included.
     */
    public UserBean17( String userName, String passWord, java.sql.Date birthday, String email ){
        this.userName = userName;
        this.passWord = passWord;
        this.birthday = birthday;
        this.email = email;
    }
}
