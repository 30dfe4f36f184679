/*
 * Error categories for the privacy crypto layer, each carrying a fixed numeric code. Codes are
 * grouped by hundreds: 100s for parameters and setup, 200s for commitments, 300s for proofs, 400s
 * for blind factors, 700s for ECDSA, 800s for envelopes and 900 for unknown.
 * INVALID_MEMBER_IDENTITY uses 1001, outside those groups.
 */
package com.alipay.mychain.zoro.enums;

/**
 * 具体的异常错误码
 *
 */
public enum ZoroErrorCodeEnum {

    /**
     * 隐私数据中参数校验不通过
     */
    INVALID_PARAMETER(100),

    /**
     * 无效的隐私数据拥有者身份
     */
    INVALID_MEMBER_IDENTITY(1001),

    /**
     * 无效的盲因子长度
     */
    INVALID_BLIND_FACTOR_LENGTH(101),

    /**
     * 目标属性不存在
     */
    TARGET_ATTRIBUTE_NOT_EXIST(102),

    /**
     * 目标属性类型不匹配
     */
    TARGET_ATTRIBUTE_TYPE_NOT_MATCHED(103),

    /**
     * 注解映射属性不存在
     */
    ANNOTATION_MAPPER_ATTRIBUTE_NOT_EXIST(104),

    /**
     * 注解中的设定值不正确
     */
    ANNOTATION_ASSIGNED_VALUE_NOT_CORRECT(105),

    /* set local policy error when load jdk security */
    SET_JCE_SECURITY_POLICY_FAILED(107),

    /* "Failed to load java native library" */
    LOAD_JNI_LIBRARY_EXCEPTION(108),

    /**
     * 反射异常
     */
    REFLECT_OPERATION_EXCEPTION(109),

    /**
     * Pedersen承诺生成错误
     */
    COMMITMENT_GENERATION_FAILED(200),

    /**
     * 累加的承诺与原始数据不匹配
     */
    COMMITMENT_NOT_MATCHED(201),

    /**
     * 基于同态性质的运算，函数运算错误
     */
    COMMITMENT_ACCUMULATION_FAILED(202),

    /**
     * Range Proof 生成错误
     */
    PROOF_GENERATION_FAILED(300),

    /**
     * 数值范围证明校验不通过
     */
    PROOF_VERIFY_FAILED(301),

    /**
     * 盲因子生成失败
     */
    BLIND_FACTOR_GENERATION_FAILED(400),

    /**
     * 盲因子减法错误
     */
    BLIND_FACTOR_SUBTRACTION_FAILED(401),

    /**
     * 盲因子加法错误
     */
    BLIND_FACTOR_ADDITION_FAILED(402),

    /**
     * ECDSA签名错误
     */
    ECDSA_SIGN_FAILED(700),

    /**
     * ECDSA验签失败
     */
    ECDSA_VERIFY_FAILED(701),

    /**
     * ECDSA签名格式有误
     */
    INVALID_ECDSA_SIGNATURE_FORMAT(702),

    /**
     * ECDSA公钥和私钥格式有误
     */
    INVALID_ECDSA_KEY_FORMAT(703),

    /**
     * 信封加密算法错误
     */
    ENVELOPE_ENCRYPT_FAILED(800),

    /**
     * 信封解密算法错误
     */
    ENVELOPE_DECRYPT_FAILED(801),

    /**
     * 信封消息类型错误
     */
    INCORRECT_ENVELOPE_MESSAGE_TYPE(802),

    /**
     * 信封消息内容为空
     */
    NULL_ENVELOPE_MESSAGE_CONTENT(803),

    /**
     * 未知异常
     */
    UNKNOWN_CRYPTO_EXCEPTION(900);


    /**
     * Set once by the constructor. No setter is shown, so each constant's code stays fixed.
     */
    private int errorCode;

    private ZoroErrorCodeEnum(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Scans values() for the identical constant and returns its code. For example,
     * PROOF_VERIFY_FAILED yields 301. A null argument matches nothing, so the method falls through
     * to -1.
     */
    public static int getErrorCode(ZoroErrorCodeEnum zoroErrorCodeEnum) {
        for (ZoroErrorCodeEnum i : ZoroErrorCodeEnum.values()) {
            if (i == zoroErrorCodeEnum) {
                return i.errorCode;
            }
        }
        return -1;
    }


}
