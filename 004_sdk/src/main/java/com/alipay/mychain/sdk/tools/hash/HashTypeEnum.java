/*
 * Names the hash algorithms that the hash tool factory can select.
 */
package com.alipay.mychain.sdk.tools.hash;

/**
 * 哈希算法类型枚举
 */
public enum HashTypeEnum {
    SHA256,
    SM3
}
