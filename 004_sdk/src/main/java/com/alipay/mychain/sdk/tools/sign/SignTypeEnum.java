/*
 * Signature algorithms the factories dispatch on; RSA reaches their default branches.
 */
package com.alipay.mychain.sdk.tools.sign;

/**
 * 签名类型
 */
public enum SignTypeEnum {
    ECDSA, RSA, SM3withSM2;
}
