package com.alipay.mychain.sdk.tools.sign;

import java.security.PrivateKey;

/**
 * A byte stream sealed for a receiver's hex public key is opened with that receiver's private key.
 */
public interface IEnvelope {

    /**
     * 加密
     *
     * @param hexPublicKey 接收方公钥，16进制 Hex String
     * @param plainText    待加密字节流
     * @return 加密后字节流
     */
    public byte[] seal(String hexPublicKey, byte[] plainText);

    /**
     * 解密
     *
     * @param myKey     接收方私钥
     * @param cipherText 待解密的字节流
     * @return 解密后字节流
     */
    public byte[] open(PrivateKey myKey, byte[] cipherText);
}
