/*
 * Holds three strings for one encrypted record: the bind factor, the encrypted value, and the
 * envelope that wraps its key. It is a serializable bean with getters, setters and two
 * constructors.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 加密数据存证使用的元组类，bindFactor为绑定因子，envelope为密钥（包），value为加密后的数值
 */
public class EncryptedTuple implements Serializable {
    /**
     * 绑定因子
     */
    protected String bindFactor;

    /**
     * 金额密文
     */
    protected String value;

    /**
     * 密钥密文（包）
     */
    protected String envelope;

    /**
     * get绑定因子
     */
    public String getBindFactor() {
        return bindFactor;
    }

    /**
     * Sets all three fields at once. The no-argument constructor leaves them null so they can be
     * filled through the setters.
     */
    public EncryptedTuple(String bindFactor, String value, String envelope) {
        this.bindFactor = bindFactor;
        this.value = value;
        this.envelope = envelope;
    }

    /**
     * 构造函数
     */
    public EncryptedTuple() {

    }

    /**
     * set绑定因子
     */
    public void setBindFactor(String bindFactor) {
        this.bindFactor = bindFactor;
    }

    /**
     * get加密数据
     */
    public String getValue() {
        return value;
    }

    /**
     * set加密数据
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * get信封
     */
    public String getEnvelope() {
        return envelope;
    }

    /**
     * set信封
     */
    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }

    @Override
    public String toString() {
        // Prints every field by reflection in short class-name prefix style, so any field added
        // later appears here without changes.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
