/*
 * Holds the business type, sub-type and business time shared by these payloads and checks them in
 * verify. Subclasses fill the protected fields, either directly or through the protected chained
 * setters. They can call super.verify after running their own checks.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.VerifyResult;

/**
 * business struct payload
 */
public abstract class AbstractPayloadV053 implements Payload {

    /**
     * 业务类型
     */
    protected String bizType;

    /**
     * 子业务类型
     */
    protected String subBizType;

    /**
     * 业务时间
     */
    protected Long bizTime;

    /**
     * The checks run in a fixed order and the first failure is returned: bizTime null, bizTime
     * zero or negative, bizType null, subBizType null, then either string longer than 64
     * characters. A 64-character bizType passes; 65 characters fails.
     */
    public VerifyResult verify() {
        if (getBizTime() == null) {
            return VerifyResult.notPass("bizTime can't be null", "业务时间不能为空");
        }
        if (getBizTime() <= 0) {
            return VerifyResult.notPass("bizTime must more then 0", "业务时间戳必须大于0");
        }
        if (getBizType() == null) {
            return VerifyResult.notPass("bizType can't be null", "业务类型不能为空");
        }
        if (getSubBizType() == null) {
            return VerifyResult.notPass("subBizType can't be null", "子业务类型不能为空");
        }
        // String.length counts Java chars, so the limit is in UTF-16 code units, not bytes.
        if (getBizType().length() > 64 || getSubBizType().length() > 64) {
            return VerifyResult.notPass("业务类型长度过长");
        }
        return VerifyResult.PASS;
    }

    public String getBizType() {
        return bizType;
    }

    protected AbstractPayloadV053 setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public String getSubBizType() {
        return subBizType;
    }

    protected AbstractPayloadV053 setSubBizType(String subBizType) {
        this.subBizType = subBizType;
        return this;
    }

    public Long getBizTime() {
        return bizTime;
    }

    protected AbstractPayloadV053 setBizTime(Long bizTime) {
        this.bizTime = bizTime;
        return this;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AbstractPayloadV053{");
        sb.append("bizType='").append(bizType).append('\'');
        sb.append(", subBizType='").append(subBizType).append('\'');
        sb.append(", bizTime=").append(bizTime);
        sb.append('}');
        return sb.toString();
    }

}
