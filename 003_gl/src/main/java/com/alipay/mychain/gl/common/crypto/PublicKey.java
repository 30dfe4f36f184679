/*
 * Holds a public key as a one-byte spec tag plus raw bytes, and offers verification, RSA
 * encryption, hashing and printing over it. The loaders parse X.509 DER (or Base64 of it) with the
 * JDK KeyFactory and store either a derived form or the DER itself. Spec 1 is the modulus and
 * public exponent packed by RSANumberKeySpec.encodeXY, spec 48 is the EC point X and Y packed by
 * ECDSANumberKeySpec.encodeXY, and specs 2 and 49 are the DER; load wraps bytes with no parsing.
 * verify dispatches on the key's tag and requires the Signatures tag to match, which is the
 * pairing PrivateKey.sign produces.
 */
package com.alipay.mychain.gl.common.crypto;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * @Description: 消息认证公钥。
 */
public class PublicKey {
    private static final byte DEFAULT_RSA_KEY_SPEC = (byte) 0x01;
    private static final byte DEFAULT_ECDSA_KEY_SPEC = (byte) 0x30;

    final private byte keySpec;
    final private byte[] publicKey;


    public PublicKey(byte keySpec, byte[] publicKey) {
        this.keySpec = keySpec;
        this.publicKey = publicKey;
    }

    public byte getKeySpes() {
        return this.keySpec;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    /**
     * The digest comes from EncryptTool.sha256 over the stored bytes in whatever form the tag
     * implies, so the same key loaded as spec 48 and as spec 49 gives different digests.
     */
    public byte[] toSHA256() {
        return EncryptTool.sha256(publicKey);
    }

    public String toSHA256Str() {
        return Hex.encodeHexString(toSHA256());
    }

    public String toBase64Str() {
        return Base64.encodeBase64String(publicKey);
    }

    /**
     * Only spec 1 reaches RSATool.encrypt; any other tag, and any failure that RSATool logs,
     * returns null.
     */
    public byte[] encrypt(byte[] content) {
        byte[] rtv = null;
        switch (keySpec) {
            case 1:
                rtv = RSATool.encrypt(this.publicKey, content);
                break;
            default:
                rtv = null;
                break;
        }

        return rtv;
    }

    public boolean verify(byte[] message, Signatures sign) {
        return this.verify(message, sign.getSignatureSpec(), sign.getSignature());
    }

    /**
     * The tag pair decides the result before any crypto runs. Key 1 with signature 1 uses RSATool
     * and key 48 with signature 48 uses ECDSATool; every other combination, including keys tagged
     * 2 or 49, gives false. An EncryptException also becomes false, while an exception of any
     * other type leaves the method.
     */
    public boolean verify(byte[] message, byte signatureSpec, byte[] sign) {
        boolean rtv = false;
        try {
            switch (keySpec) {
                case 1:
                    if (signatureSpec == 1)
                        rtv = RSATool.verify(this.publicKey, message, sign);
                    else rtv = false;
                    break;

                case 48: {
                    if (signatureSpec == 48) {
                        rtv = ECDSATool.verify(this.publicKey, message, sign);
                        break;
                    } else {
                        rtv = false;
                        break;
                    }
                }
                default:
                    rtv = false;
                    break;
            }
        } catch (EncryptException e) {
            rtv = false;
        }

        return rtv;
    }

    public static PublicKey loadECDSAFormX509EncodedKey(byte[] derBytes) {
        return loadECDSAFormX509EncodedKey(derBytes, DEFAULT_ECDSA_KEY_SPEC);
    }

    /**
     * The DER is parsed before toKeySpec is checked, so invalid DER fails even for spec 49, which
     * would keep it unchanged; an unsupported tag fails only after a successful parse.
     */
    public static PublicKey loadECDSAFormX509EncodedKey(byte[] derBytes, byte toKeySpec) {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(derBytes);
        KeyFactory kf = null;
        ECPublicKey publicKey = null;
        try {
            kf = KeyFactory.getInstance("EC");
            publicKey = (ECPublicKey) kf.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("load key fail", e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalStateException("load key fail", e);
        }

        switch (toKeySpec) {
            case 48: {
                // Each affine coordinate is taken with BigInteger.toByteArray, so a coordinate
                // whose top bit is set gains a leading zero byte before packing.
                byte[] ecpoint = ECDSANumberKeySpec.encodeXY(publicKey.getW().getAffineX().toByteArray(),
                    publicKey.getW().getAffineY().toByteArray());
                return new PublicKey((byte) 48, ecpoint);
            }
            case 49:
                return new PublicKey((byte) 49, x509EncodedKeySpec.getEncoded());
            default:
                throw new IllegalStateException("unsupported keySpec");
        }
    }

    public static PublicKey loadECDSAFormX509EncodedKey(String base64Str) {
        byte[] derBytes = Base64.decodeBase64(base64Str);
        return loadECDSAFormX509EncodedKey(derBytes);
    }

    public static PublicKey loadECDSAFormX509EncodedKey(String base64Str, byte toKeySpec) {
        byte[] derBytes = Base64.decodeBase64(base64Str);
        return loadECDSAFormX509EncodedKey(derBytes, toKeySpec);
    }

    public static PublicKey loadRSAFromX509EncodedKey(byte[] derBytes, byte toKeySpec) {

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(derBytes);
        KeyFactory kf = null;
        RSAPublicKey publicKey = null;
        try {
            kf = KeyFactory.getInstance("RSA");
            publicKey = (RSAPublicKey) kf.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            throw new IllegalStateException("load key fail", e);
        }

        switch (toKeySpec) {
            case 1: {
                byte[] publicKeyEncode = RSANumberKeySpec.encodeXY(publicKey.getModulus().toByteArray(), publicKey.getPublicExponent().toByteArray());
                return new PublicKey((byte) 1, publicKeyEncode);
            }
            case 2:
                return new PublicKey((byte) 2, x509EncodedKeySpec.getEncoded());
            default:
                throw new IllegalStateException("unsupported keySpec");
        }
    }


    public static PublicKey loadRSAFromX509EncodedKey(byte[] derBytes) {
        return loadRSAFromX509EncodedKey(derBytes, DEFAULT_RSA_KEY_SPEC);
    }

    public static PublicKey loadRSAFromX509EncodedKey(String base64Str) {
        byte[] derBytes = Base64.decodeBase64(base64Str);
        return loadRSAFromX509EncodedKey(derBytes);
    }

    public static PublicKey loadRSAFromX509EncodedKey(String base64Str, byte toKeySpec) {
        byte[] derBytes = Base64.decodeBase64(base64Str);
        return loadRSAFromX509EncodedKey(derBytes, toKeySpec);
    }

    /**
     * Nothing is parsed or checked here, so a wrong tag or malformed bytes show up only when
     * verify, encrypt or a tool call uses them.
     */
    public static PublicKey load(byte keySpec, byte[] publicKey) {
        return new PublicKey(keySpec, publicKey);
    }

    @Override
    public String toString() {
        // Prints the hex digest from toSHA256Str in place of the raw key bytes.
        final StringBuffer sb = new StringBuffer("PublicKey{");
        sb.append("keySpec=").append(keySpec);
        sb.append(", publicKey=").append(toSHA256Str());
        sb.append('}');
        return sb.toString();
    }
}
