/*
 * A mutable, serializable pair of a bind factor string and a long value, with a getter and a
 * setter for each.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 明文数据存证使用的元组类，bindFactor为绑定因子（base64编码），value为明文数值
 */
public class PlainTuple implements Serializable {
    /**
     * 绑定因子
     */
    protected String bindFactor;

    /**
     * 明文金额
     */
    protected long value;

    /**
     * 构造函数
     */
    public PlainTuple() {

    }

    /**
     * Stores both values as given; the no-argument form instead leaves bindFactor null and value 0
     * for the setters to fill.
     */
    public PlainTuple(String bindFactor, long value) {
        this.bindFactor = bindFactor;
        this.value = value;
    }

    /**
     * get绑定因子
     */
    public String getBindFactor() {
        return bindFactor;
    }

    /**
     * set绑定因子
     */
    public void setBindFactor(String bindFactor) {
        this.bindFactor = bindFactor;
    }

    /**
     * get明文数值
     */
    public long getValue() {
        return value;
    }

    /**
     * set明文数值
     */
    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Reflection lists every field in short prefix style, for example
        // PlainTuple[bindFactor=abc,value=5], so a new field shows up without editing this method.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
