/*
 * Payload for caller-defined binary data, adding a byte array to the inherited business type,
 * sub-type and time.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.util.StringUtils;

/**
 * 用于自定义的二进制payload类型。
 *
 */
public class ByteArrayPayloadDO extends AbstractPayloadV053 {

    /**
     * 用户数据
     */
    private final byte[] bizData;

    /**
     * bizTime arrives as a primitive, so the inherited null check in verify cannot fail for
     * objects built here; the array is kept by reference, not copied.
     */
    public ByteArrayPayloadDO(String bizType, String subBizType, long bizTime, byte[] bizData) {
        this.bizType = bizType;
        this.subBizType = subBizType;
        this.bizTime = bizTime;
        this.bizData = bizData;
    }

    public byte[] getBizData() {
        return bizData;
    }

    @Override
    public String toString() {
        return "ByteArrayPayloadDO{" +
                ",bizData=" + (bizData != null ? StringUtils.toHexStringByLimit(bizData, 128) : null) +
                ",bizTime=" + bizTime +
                ",bizType=" + bizType +
                ",subBizType=" + subBizType +
                '}';
    }


    @Override
    public VerifyResult verify() {
        // Null or empty data is rejected before the inherited business-field checks run.
        if (getBizData() == null || getBizData().length == 0) {
            return VerifyResult.notPass("byte array payload's biz data can't be empty", "二进制负载业务数据不能为空");
        }
        return super.verify();
    }
}
