/*
 * Fetches private keys from the KeyManagementSpi that CryptoContext holds and checks each one
 * before returning it: an RSA key must have a 256-byte modulus, and an EC key must share the
 * curve, cofactor, order and generator of KeyManagement.getECParameter. getInstance reads the SPI
 * afresh on each call, so a different SPI in CryptoContext applies to the next instance. Each
 * failed check throws CryptoException, and nothing is cached here.
 */
package com.alipay.mychain.zoro.crypto.keymanagement;

import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.cryptoservice.CryptoContext;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.ECParameterSpec;

/**
 * 密钥管理
 *
 */
public class KeyManagementRaw {
	// RSA 2048 的数据类型转换需要
	private static final int MAX_RSA_LEN = 256;

	// 一个字节8比特位
	private static final int BYTE_BIT_LEN = 8;

	/**
	 * May be null when CryptoContext has no SPI; both getters check for that before use.
	 */
	private KeyManagementSpi keyManagementSpi;

	/**
	 * Constructor
	 *
	 * @param keyManagementSpi
	 */
	KeyManagementRaw(KeyManagementSpi keyManagementSpi)
	{
		this.keyManagementSpi = keyManagementSpi;
	}

	/**
	 * Get secure service instance
	 *
	 * @return
	 */
	public final static KeyManagementRaw getInstance()
	{
		KeyManagementSpi sp = CryptoContext.getKeyManagementSpi();

		return new KeyManagementRaw(sp);
	}

	/**
	 * 获取 RSA 2048 私钥
	 *
	 * @param keyname
	 * @param password
	 * @return
	 * @throws CryptoException
	 */
	public RSAPrivateKey getRsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException {
		if (null == keyManagementSpi) {
			throw new CryptoException("Key Management Spi is null.");
		}

		// 获取私钥
		RSAPrivateKey rsaPrivateKey = keyManagementSpi.getRsaPrivateKey(keyname, password);

		// 判空
		if (!(rsaPrivateKey instanceof RSAPrivateKey)) {
			// Reached when the SPI returns null; the declared return type already makes any
			// non-null result an RSAPrivateKey.
			throw new CryptoException("RSA 2048 Decrypt Invalid Key Type.");
		}

		// 判断是否 2048
		if (MAX_RSA_LEN != (rsaPrivateKey.getModulus().bitLength() + BYTE_BIT_LEN - 1) / BYTE_BIT_LEN) {
			// The bit length is rounded up to whole bytes: a 2048-bit modulus gives (2048 + 7) / 8
			// = 256 and passes, and so do 2041 to 2047 bits, while 2049 gives 257 and 2040 gives
			// 255, and both fail.
			throw new CryptoException("RSA 2048 Decrypt Invalid Key Length.");
		}

		return rsaPrivateKey;
	}

	/**
	 * 获取 ECDSA secp256k1 私钥
	 *
	 * @param keyname
	 * @param password
	 * @return
	 * @throws CryptoException
	 */
	public ECPrivateKey getEcdsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException {
		if (null == keyManagementSpi) {
			throw new CryptoException("Key Management Spi is null.");
		}

		// 获取私钥
		ECPrivateKey ecPrivateKey = keyManagementSpi.getEcdsaPrivateKey(keyname, password);

		// 校验私钥类型
		if (!(ecPrivateKey instanceof ECPrivateKey)) {
			// As for RSA, this catches a null key from the SPI.
			throw new CryptoException("ECDSA Sign Invalid Key Type.");
		}

		ECParameterSpec ecParameterSpec1;
		ECParameterSpec ecParameterSpec2;
		try {
			// 公共参数
			ecParameterSpec1 = KeyManagement.getECParameter();

			// 私钥参数
			ecParameterSpec2 = ecPrivateKey.getParams();
		} catch (Exception e) {
			// Any exception from reading either spec is rethrown as CryptoException with the cause
			// kept.
			throw new CryptoException("ECDSA Sign Check Key Fail. GetParams fail.", e);
		}

		if (null == ecParameterSpec2 || null == ecParameterSpec1) {
			throw new CryptoException("ECDSA Sign Check Key Fail. ECParameterSpec is null.");
		}

		// 校验椭圆曲线
		if (!ecParameterSpec1.getCurve().equals(ecParameterSpec2.getCurve())) {
			// These are the same four comparisons as in KeyManagement.checkECParameter, but here
			// each mismatch throws instead of returning false.
			throw new CryptoException("ECDSA Sign Check Key Fail. Elliptic curve is not secp256r1. the curve parammeter is different.");
		}

		if (ecParameterSpec1.getCofactor() != ecParameterSpec2.getCofactor()) {
			throw new CryptoException("ECDSA Sign Check Key Fail. Elliptic curve is not secp256r1. The confactor is different.");
		}

		if (!ecParameterSpec1.getOrder().equals(ecParameterSpec2.getOrder())) {
			throw new CryptoException("ECDSA Sign Check Key Fail. Elliptic curve is not secp256r1. The order is different.");
		}

		if (!ecParameterSpec1.getGenerator().equals(ecParameterSpec2.getGenerator())) {
			throw new CryptoException("ECDSA Sign Check Key Fail. Elliptic curve is not secp256r1. The generator is different.");
		}

		// The key returned is the SPI's own object; KeyManagement wraps it for its cache.
		return ecPrivateKey;
	}
}
