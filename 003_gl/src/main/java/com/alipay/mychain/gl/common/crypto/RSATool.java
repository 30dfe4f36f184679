/*
 * Provides SHA256withRSA signing and verification over keys packed by RSANumberKeySpec.encodeXY.
 * It also does RSA/ECB/PKCS1Padding encryption and decryption over X.509 and PKCS#8 DER keys,
 * splitting the data into blocks. Each thread gets its own Signature, Cipher and KeyFactory from
 * the ThreadLocal fields, because these JDK objects hold per-operation state, and every method
 * initializes its object again before use. encrypt and decrypt log failures and return null, while
 * sign and verify throw EncryptException or MatchException.
 */
package com.alipay.mychain.gl.common.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @Description: RSA tools
 */
public class RSATool {

    public static final int KEY_SIZE = 2048;

    private static final Logger logger = Logger.getLogger(RSATool.class.getName());

    private static final String ALGO_RSA = "SHA256withRSA";
    private static final String PKCS_RSA = "RSA/ECB/PKCS1Padding";
    /**
     * 117 is 128 minus the 11 bytes of PKCS#1 v1.5 padding, which fits any key of 1024 bits or
     * more; each ciphertext block is as long as the key: 256 bytes for KEY_SIZE 2048.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * This is 256 for KEY_SIZE 2048, and decrypt slices its input by it, so the key used must have
     * exactly that size.
     */
    private static final int MAX_DECRYPT_BLOCK = KEY_SIZE / 8;

    /**
     * Each ThreadLocal here logs and yields null when the provider lacks the algorithm, so later
     * calls on that thread fail when they use the null object.
     */
    private static final ThreadLocal<Signature> RSA = new ThreadLocal<Signature>() {
        @Override
        protected Signature initialValue() {
            try {
                return Signature.getInstance(ALGO_RSA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "RSA Signatures Algorithm NOT Found.", e);
                return null;
            }
        }
    };

    private static final ThreadLocal<Cipher> RSA_CIPHER = new ThreadLocal<Cipher>() {
        @Override
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance(PKCS_RSA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "RSA Cipher NOT Found.", e);
            } catch (NoSuchPaddingException e) {
                logger.log(Level.SEVERE, "RSA Padding NOT Found", e);
            }
            return null;
        }
    };

    private static final ThreadLocal<KeyFactory> RSA_KF = new ThreadLocal<KeyFactory>() {
        @Override
        protected KeyFactory initialValue() {
            try {
                return KeyFactory.getInstance("RSA");
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "RSA KeyFactory NOT Found", e);
                return null;
            }
        }
    };

    /**
     * Expects X.509 DER public key bytes. A null content throws NullPointerException out of the
     * method, since only the listed checked exceptions are caught.
     */
    public static byte[] encrypt(byte[] publicKey, byte[] content) {
        Cipher cipher = RSA_CIPHER.get();
        KeyFactory kf = RSA_KF.get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // RSA Encrypt Method
            X509EncodedKeySpec keySpecX509 = new X509EncodedKeySpec(publicKey);//将密钥材料转换为私钥、公钥对象
            java.security.PublicKey pubKey = kf.generatePublic(keySpecX509);
            // init resets the per-thread cipher, so state from an earlier call on the same thread
            // does not carry over.
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            int len = content.length;
            // Worked example: 300 bytes become slices of 117, 117 and 66. Each doFinal gives one
            // 256-byte block for a 2048-bit key, 768 bytes in all. Empty content skips the loop
            // and returns an empty array.
            for (int i = 0; (i * MAX_ENCRYPT_BLOCK) < len; i++) {
                int offset = i * MAX_ENCRYPT_BLOCK;
                byte[] result;
                //取得待加密数据
                if (len >= (offset + MAX_ENCRYPT_BLOCK)) {
                    result = cipher.doFinal(content, offset, MAX_ENCRYPT_BLOCK);
                } else {
                    result = cipher.doFinal(content, offset, len - offset);
                }
                out.write(result, 0, result.length);
            }
            return out.toByteArray();
        } catch (InvalidKeySpecException e) {
            logger.log(Level.SEVERE, "Invalid KeySpec", e);
        } catch (InvalidKeyException e) {
            logger.log(Level.SEVERE, "Invalid Key", e);
        } catch (BadPaddingException e) {
            logger.log(Level.SEVERE, "Bad Padding", e);
        } catch (IllegalBlockSizeException e) {
            logger.log(Level.SEVERE, "Illegal BlockSize", e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // close error
            }
        }

        // This is reached only after one of the four catches has logged the failure.
        return null;
    }

    /**
     * Each 256-byte slice (one block of a KEY_SIZE key) is decrypted on its own, so the input must
     * be a concatenation of ciphertext blocks of exactly that size; any failure is logged and
     * returns null.
     */
    public static byte[] decrypt(byte[] privateKey, byte[] content) {
        Cipher cipher = RSA_CIPHER.get();
        KeyFactory kf = RSA_KF.get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // RSA Decrypt Method
            PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(privateKey);
            java.security.PrivateKey privKey = kf.generatePrivate(keySpecPKCS8);
            cipher.init(Cipher.DECRYPT_MODE, privKey);

            int len = content.length;
            // With 512 bytes of input, the slices at 0 and 256 each decrypt to one plaintext
            // chunk, and the chunks are concatenated in order.
            for (int i = 0; (i * MAX_DECRYPT_BLOCK) < len; i++) {
                int offset = i * MAX_DECRYPT_BLOCK;
                byte[] result;
                if (len >= (offset + MAX_DECRYPT_BLOCK)) {
                    result = cipher.doFinal(content, offset, MAX_DECRYPT_BLOCK);
                } else {
                    result = cipher.doFinal(content, offset, len - offset);
                }

                out.write(result, 0, result.length);
            }
            return out.toByteArray();
        } catch (InvalidKeySpecException e) {
            logger.log(Level.SEVERE, "Invalid KeySpec", e);
        } catch (InvalidKeyException e) {
            logger.log(Level.SEVERE, "Invalid Key", e);
        } catch (BadPaddingException e) {
            logger.log(Level.SEVERE, "Bad Padding", e);
        } catch (IllegalBlockSizeException e) {
            logger.log(Level.SEVERE, "Illegal BlockSize", e);
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    // close error
                }
        }

        return null;
    }


    /**
     * @param privKeyValue private key encoded by RSANumberKeySpec.encodeXY (modulus, private exponent).
     */
    public static byte[] sign(byte[] privKeyValue, byte[] content) throws EncryptException {
        Signature rsa = RSA.get();
        try {
            RSAPrivateKey privKey = RSANumberKeySpec.getPrivateKey(privKeyValue);
            // Randomness for signing comes from EncryptTool.getSecureRandom. Any failure,
            // including a malformed encodeXY blob or a null per-thread Signature, becomes an
            // EncryptException.
            rsa.initSign(privKey, EncryptTool.getSecureRandom());
            rsa.update(content);
            return rsa.sign();
        } catch (Exception e) {
            throw new EncryptException("RSA sign error.", e);
        }
    }


    /**
     * @param pubKeyValue public key encoded by RSANumberKeySpec.encodeXY (modulus, public exponent).
     */
    public static boolean verify(byte[] pubKeyValue, byte[] message, byte[] signValue)
        throws MatchException, EncryptException {
        Signature rsa = RSA.get();
        try {
            java.security.PublicKey pubKey = RSANumberKeySpec.getPublicKey(pubKeyValue);
            // initVerify resets the per-thread Signature, so an earlier update on this thread
            // cannot leak into this check.
            rsa.initVerify(pubKey);
            rsa.update(message);
            return rsa.verify(signValue);
        } catch (SignatureException e) {
            throw new MatchException("RSA verify Signatures Format error.", e);
        } catch (Exception e) {
            throw new EncryptException("RSA verify exception.", e);
        }
    }
}
