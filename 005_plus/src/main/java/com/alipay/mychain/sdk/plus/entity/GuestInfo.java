/*
 * Serializable holder of three strings for a guest, user name, birthday and email, filled by the
 * constructor or the setters and read back through the getters; no value is checked or converted.
 */
package com.alipay.mychain.sdk.plus.entity;

import java.io.Serializable;

public class GuestInfo implements Serializable {
    private String userName;

    private String birthday;

    private String email;

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return this.userName;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getBirthday() {
        return this.birthday;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return this.email;
    }

    /**
     * Arguments go in the order user name, birthday, email.
     */
    public GuestInfo( String userName, String birthday, String email ){
        this.userName = userName;
        this.birthday = birthday;
        this.email = email;
    }
}
