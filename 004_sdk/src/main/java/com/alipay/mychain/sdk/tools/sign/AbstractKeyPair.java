/*
 * Base for key pairs of one algorithm, with the private and public keys kept as BigInteger fields
 * for subclasses to fill. Subclasses sign messages, convert from and to JCA KeyPair and PrivateKey
 * objects, give the public key as hex and write PEM files. equals and hashCode are redeclared
 * abstract, so each subclass must define its own key comparison.
 */
package com.alipay.mychain.sdk.tools.sign;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;

public abstract class AbstractKeyPair {
    protected BigInteger privateKey;

    protected BigInteger publicKey;

    public abstract ISignature sign(byte[] message);

    /**
     * 从JDK自带的KeyPair转换
     * @param keyPair
     * @return
     */
    public abstract AbstractKeyPair create(KeyPair keyPair);

    /**
     * 闭包KeyPair自动生成时候调用
     * @return
     * @throws Exception
     */
    public abstract KeyPair createKeyPair() throws Exception;

    /**
     * 获取公钥
     * @return
     */
    public abstract BigInteger getPublicKey();

    /**
     * 获取私钥
     * @return
     */
    public abstract BigInteger getPrivateKey();

    /**
     * 获取ECPrivateKey
     * @return
     * @throws Exception
     */
    public abstract PrivateKey getEcPrivateKey() throws Exception;

    /**
     * 获取Hex格式的publicKey
     * @return
     */
    public abstract String getHexStringPublicKey() throws Exception;

    //从标准ASCII格式的pkcs8输出保存
    public abstract boolean savePkcs8(String pemPrivateKeyPath, String pemPublicKeyPath);

    /**
     * 对象内部完成比较
     */
    @Override
    public abstract boolean equals(Object object);

    @Override
    public abstract int hashCode();
}
