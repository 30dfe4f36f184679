/*
 * Signs and verifies under one algorithm, taking keys either as encoded bytes or as JCA key
 * objects; getSignType reports which algorithm.
 */
package com.alipay.mychain.sdk.tools.sign;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface ISignTool {
    //类型
    SignTypeEnum getSignType();

    //签名
    public byte[] sign(byte[] privateKeyBytes, byte[] message);

    //验证
    public boolean verify(byte[] publicKeyBytes, byte[] message, byte[] signValue);

    //签名
    public byte[] sign(PrivateKey privateKey, byte[] message);

    //验证
    public boolean verify(PublicKey publicKey, byte[] message, byte[] signValue);
}
