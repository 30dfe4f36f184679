package com.alipay.mychain.sdk.tools.hash;

/**
 * Implementations are shared singletons, so hash must be usable from several threads.
 */
public interface IHashTool {

    /**
     * 获取当前hash的类型
     */
    HashTypeEnum getHashType();

    /**
     * 计算hash值
     */
    byte[] hash(byte[] input);
}
