/*
 * Holds one record for a committed value. It carries a Pedersen commitment string, the encrypted
 * blind factor and the encrypted value, together with the plain long value and the plain blind
 * factor. It is a serializable bean with getters and setters, and every field is left unset until
 * its setter runs.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 加密后存证使用的记录类，pedersenCommitment为承诺，encryptedBlindFactor为加密的绑定因子，
 * encryptedValue为加密后的数值
 */
public class Note implements Serializable {

    /**
     * pedersen承诺
     */
    protected String pedersenCommitment;
    /**
     * 加密绑定因子
     */
    protected String encryptedBlindFactor;

    /**
     * 加密数据
     */
    protected String encryptedValue;

    /**
     * 原始数值
     */
    protected long value;

    /**
     * 绑定因子
     */
    protected String blindFactor;

    /**
     * get pedersen承诺
     */
    public String getPedersenCommitment() {
        return pedersenCommitment;
    }

    /**
     * set pedersen承诺
     */
    public void setPedersenCommitment(String pedersenCommitment) {
        this.pedersenCommitment = pedersenCommitment;
    }

    /**
     * get加密绑定因子
     */
    public String getEncryptedBlindFactor() {
        return encryptedBlindFactor;
    }

    /**
     * set加密绑定因子
     */
    public void setEncryptedBlindFactor(String encryptedBlindFactor) {
        this.encryptedBlindFactor = encryptedBlindFactor;
    }

    /**
     * get加密数据
     */
    public String getEncryptedValue() {
        return encryptedValue;
    }

    /**
     * set加密数据
     */
    public void setEncryptedValue(String encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

    /**
     * get原始数值
     */
    public long getValue() {
        // value is a primitive long, so a Note whose value was never set reports 0 rather than
        // null.
        return value;
    }

    /**
     * set原始数值
     */
    public void setValue(long value) {
        // No range check is made, so any long, including a negative one, is stored as given.
        this.value = value;
    }

    /**
     * get绑定因子
     */
    public String getBlindFactor() {
        return blindFactor;
    }

    /**
     * set绑定因子
     */
    public void setBlindFactor(String blindFactor) {
        this.blindFactor = blindFactor;
    }

    @Override
    public String toString() {
        // Reflection prints all five fields in short-prefix style, including the plain value and
        // the blind factor.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
