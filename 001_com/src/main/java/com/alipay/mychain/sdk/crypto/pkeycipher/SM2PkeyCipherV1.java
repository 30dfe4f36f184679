package com.alipay.mychain.sdk.crypto.pkeycipher;

import com.alipay.mychain.sdk.crypto.keypair.Keypair;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2DigitalEnvelope;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SM2 public-key encryption (C1 | C3 | C2) of short data such as a key, for the key pair of a
 * {@link com.alipay.mychain.sdk.crypto.keyoperator.Pkcs8KeyOperator}: encrypt with its X.509
 * public key, decrypt with its PKCS#8 private key. The SM2 work is {@link SM2DigitalEnvelope}'s.
 */
public class SM2PkeyCipherV1 {

    /**
     * Passed to getInstance directly, so it need not be registered with Security.
     */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private final Keypair keypair;

    public SM2PkeyCipherV1(Keypair keypair) {
        this.keypair = keypair;
    }

    public byte[] encrypt(byte[] plaintext) throws Exception {
        ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC", PROVIDER)
            .generatePublic(new X509EncodedKeySpec(keypair.getPubkeyEncoded()));
        // X || Y, 32 bytes each
        byte[] point = key.getQ().getEncoded(false);
        // Drops the leading 0x04 byte of the 65-byte uncompressed point, leaving the 64-byte X ||
        // Y.
        byte[] xy = new byte[point.length - 1];
        System.arraycopy(point, 1, xy, 0, xy.length);
        // seal takes the key as hex: 64 bytes become 128 hex digits.
        byte[] ciphertext = SM2DigitalEnvelope.seal(ByteUtils.toHexString(xy), plaintext);
        // seal reports failure by returning null.
        if (ciphertext == null) {
            throw new GeneralSecurityException("SM2 encryption failed");
        }
        return ciphertext;
    }

    public byte[] decrypt(byte[] ciphertext) throws Exception {
        // A public-only Keypair has a null private key, and PKCS8EncodedKeySpec throws
        // NullPointerException on it.
        byte[] plaintext = SM2DigitalEnvelope.open(KeyFactory.getInstance("EC", PROVIDER)
            .generatePrivate(new PKCS8EncodedKeySpec(keypair.getPrivkeyEncoded())), ciphertext);
        if (plaintext == null) {
            throw new GeneralSecurityException("SM2 decryption failed: wrong key or broken ciphertext");
        }
        return plaintext;
    }
}
