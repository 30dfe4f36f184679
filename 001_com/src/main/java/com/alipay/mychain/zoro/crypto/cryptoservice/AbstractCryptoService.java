package com.alipay.mychain.zoro.crypto.cryptoservice;

import com.alipay.mychain.zoro.crypto.CryptoException;

/**
 * AbstractCryptoService.
 */
public abstract class AbstractCryptoService implements CryptoServiceSpi {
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
    @Override
    public abstract byte[] rsa2048Decrypt(byte[] keyName, byte[] passwordCiphertext,
                                          byte[] ciphertext) throws CryptoException;

    /**
     * ECDSA sign.
     *
     * @param keyName
     *            the key name
     * @param passwordCiphertext
     *            the password
     * @param message
     *            the message
     * @return the result
     * @throws CryptoException
     *             the crypto exception
     */
    @Override
    public abstract byte[] ecdsaSign(byte[] keyName, byte[] passwordCiphertext, byte[] message) throws CryptoException;
}
