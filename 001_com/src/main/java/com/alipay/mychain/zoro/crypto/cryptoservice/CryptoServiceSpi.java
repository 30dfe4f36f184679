package com.alipay.mychain.zoro.crypto.cryptoservice;

import com.alipay.mychain.zoro.crypto.CryptoException;

/**
 * 加解密服务的SPI接口，业务方如果需要自己实现加解密服务，需要实现这个接口.
 */
public interface CryptoServiceSpi {

    /**
     * RSA 2048 decrypt.
     *
     * @param keyName
     *            the key name
     * @param passwordCiphertext
     *            the password
     * @param ciphertext
     *            the cipher text
     * @return the result
     * @throws CryptoException
     *             the crypto exception
     */
    byte[] rsa2048Decrypt(byte[] keyName, byte[] passwordCiphertext, byte[] ciphertext)
                                                                                      throws CryptoException;

    /**
     * ECDSA sign.
     *
     * @param keyName
     *            the key name
     * @param passwordCiphertext
     *            the password
     * @param sighash
     *            the message
     * @return the X.509 encoded public key followed by the DER encoded signature
     * @throws CryptoException
     *             the crypto exception
     */
    byte[] ecdsaSign(byte[] keyName, byte[] passwordCiphertext, byte[] sighash) throws CryptoException;
}
