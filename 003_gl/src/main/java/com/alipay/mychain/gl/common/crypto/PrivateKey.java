/*
 * Holds a private key as a one-byte spec tag plus raw bytes, and routes signing and decryption to
 * RSATool or ECDSATool by that tag. The static loaders parse PKCS#8 DER (or Base64 of it) with the
 * JDK KeyFactory. They then store either a derived form or the DER itself: spec 1 is the modulus
 * and private exponent packed by RSANumberKeySpec.encodeXY, spec 48 is the EC scalar, and specs 2
 * and 49 are the DER. sign wraps the tool's output in a Signatures carrying the same tag, which
 * PublicKey.verify checks against its own tag.
 */
package com.alipay.mychain.gl.common.crypto;

import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

public class PrivateKey {

    /**
     * These are the tags used when a loader is called without toKeySpec: 0x01 is 1 and 0x30 is 48,
     * matching the case labels in sign and in the loaders.
     */
    private static final byte DEFAULT_RSA_KEY_SPEC = (byte) 0x01;
    private static final byte DEFAULT_ECDSA_KEY_SPEC = (byte) 0x30;

    private final byte keySpec;
    private final byte[] privateKey;

    public PrivateKey(byte keySpec, byte[] privateKey) {
        this.keySpec = keySpec;
        this.privateKey = privateKey;
    }

    public byte getKeySpec() {
        return this.keySpec;
    }

    public byte[] getPrivateKey() {
        return this.privateKey;
    }

    /**
     * Only spec 1 is handled; every other tag, and any failure that RSATool.decrypt logs, yields
     * null instead of an exception.
     */
    public byte[] decrypt(byte[] message) {
        byte[] rtv;

        switch (keySpec) {
            case 1:
                rtv = RSATool.decrypt(privateKey, message);
                break;
            default:
                rtv = null;
                break;
        }

        return rtv;
    }

    /**
     * Specs 2 and 49 fall to default, and that IllegalStateException is thrown inside the try, so
     * callers receive it as the cause of a "sign fail" IllegalStateException, just like tool
     * failures.
     */
    public Signatures sign(byte[] message) {
        Signatures rtv;

        try {
            switch (keySpec) {
                case 1: {
                    byte[] sign = RSATool.sign(this.privateKey, message);
                    rtv = new Signatures((byte) 1, sign);
                }
                break;
                case 48: {
                    byte[] sign = ECDSATool.sign(this.privateKey, message);
                    rtv = new Signatures((byte) 48, sign);
                }
                break;
                default:
                    throw new IllegalStateException("unsupported keySpec");
            }
        } catch (Exception e) {
            throw new IllegalStateException("sign fail", e);
        }

        return rtv;
    }

    public static PrivateKey loadRSAFromPKCS8EncodedKey(byte[] derBytes) {
        return loadRSAFromPKCS8EncodedKey(derBytes, DEFAULT_RSA_KEY_SPEC);
    }

    /**
     * The DER is parsed before toKeySpec is checked, so malformed input fails with "load key fail"
     * even when the target is spec 2, which would keep the DER unchanged.
     */
    public static PrivateKey loadRSAFromPKCS8EncodedKey(byte[] derBytes, byte toKeySpec) {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(derBytes);
        KeyFactory kf = null;
        RSAPrivateKey privateKey = null;
        try {
            kf = KeyFactory.getInstance("RSA");
            privateKey = (RSAPrivateKey) kf.generatePrivate(pkcs8EncodedKeySpec);
        } catch (Exception e) {
            throw new IllegalStateException("load key fail", e);
        }

        switch (toKeySpec) {
            case 1:
                // toByteArray keeps a leading zero when the top bit is set, e.g. 257 bytes for a
                // 2048-bit modulus; RSANumberKeySpec reads the values back as unsigned, so that
                // byte does not change them.
                return new PrivateKey((byte) 1,
                    RSANumberKeySpec.encodeXY(privateKey.getModulus().toByteArray(), privateKey.getPrivateExponent().toByteArray()));
            case 2:
                return new PrivateKey((byte) 2, pkcs8EncodedKeySpec.getEncoded());
            default:
                throw new IllegalStateException("unsupported keySpec");
        }
    }

    public static PrivateKey loadRSAFormPKCS8EncodedKey(String base64Str) {
        return loadRSAFromPKCS8EncodedKey(Base64.decodeBase64(base64Str));
    }

    public static PrivateKey loadRSAFormPKCS8EncodedKey(String base64Str, byte toKeySpec) {
        return loadRSAFromPKCS8EncodedKey(Base64.decodeBase64(base64Str), toKeySpec);
    }

    public static PrivateKey loadECDSAFromPKCS8EncodedKey(byte[] derBytes) {
        return loadECDSAFromPKCS8EncodedKey(derBytes, DEFAULT_ECDSA_KEY_SPEC);
    }

    public static PrivateKey loadECDSAFromPKCS8EncodedKey(byte[] derBytes, byte toKeySpec) {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(derBytes);
        KeyFactory kf = null;
        ECPrivateKey privateKey = null;
        try {
            kf = KeyFactory.getInstance("EC");
            privateKey = (ECPrivateKey) kf.generatePrivate(pkcs8EncodedKeySpec);
        } catch (Exception e) {
            throw new IllegalStateException("load key fail", e);
        }

        switch (toKeySpec) {
            case 48:
                // Spec 48 keeps only the private scalar S as BigInteger two's-complement bytes; no
                // curve parameters are stored with it.
                return new PrivateKey((byte) 48, privateKey.getS().toByteArray());
            case 49:
                return new PrivateKey((byte) 49, pkcs8EncodedKeySpec.getEncoded());
            default:
                throw new IllegalStateException("unsupported keySpec");
        }
    }

    public static PrivateKey loadECDSAFromPKCS8EncodedKey(String base64Str) {
        return loadECDSAFromPKCS8EncodedKey(Base64.decodeBase64(base64Str));
    }

    public static PrivateKey loadECDSAFromPKCS8EncodedKey(String base64Str, byte toKeySpec) {
        return loadECDSAFromPKCS8EncodedKey(Base64.decodeBase64(base64Str), toKeySpec);
    }

}
