/*
 * Hash tool contract: reports its algorithm type and hashes a whole byte array.
 */
package com.alipay.mychain.sdk.tools.hash;

import com.alipay.mychain.sdk.crypto.hash.IHash;

public interface IHashTool extends IHash {

    /**
     * 获取当前hash的类型
     */
    HashTypeEnum getHashType();

    /**
     * 计算hash值
     */
    byte[] hash(byte[] input);
}
