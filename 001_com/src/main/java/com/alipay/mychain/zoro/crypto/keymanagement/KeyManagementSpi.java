package com.alipay.mychain.zoro.crypto.keymanagement;

import com.alipay.mychain.zoro.crypto.CryptoException;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;

/**
 * The provider that holds the actual private keys. It is looked up through CryptoContext, and
 * every result is checked by KeyManagementRaw before use.
 */
public interface KeyManagementSpi {

	/**
	 * RSA-2048
	 * @param keyname
	 * @param password
	 * @return
	 * @throws CryptoException
	 */
	RSAPrivateKey getRsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException;

	/**
	 * ECDSA secp256k1 Get Private Key
	 *
	 * @param keyname
	 * @param password
	 * @return
	 * @throws CryptoException
	 */
	ECPrivateKey getEcdsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException;
}
