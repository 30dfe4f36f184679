package com.alipay.mychain.zoro.crypto.keymanagement;

import com.alipay.mychain.zoro.crypto.CryptoException;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;

/**
 * Key Management SPI
 */
public abstract class AbstractKeyManagement implements KeyManagementSpi{

	/**
	 * get rsa private key
	 * @param keyname
	 * @param password
     * @return
	 * @throws CryptoException
	 */
	public abstract RSAPrivateKey getRsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException;

    /**
     * get ecdsa private key
     * @param keyname
     * @param password
     * @return
     * @throws CryptoException
     */
	public abstract ECPrivateKey getEcdsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException;
}
