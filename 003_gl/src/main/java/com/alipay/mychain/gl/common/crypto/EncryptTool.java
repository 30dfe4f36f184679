package com.alipay.mychain.gl.common.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptTool {
    private static final Logger logger = Logger.getLogger(EncryptTool.class.getName());

    private EncryptTool() {

    }

    /**
     * the length of AES256 key in bytes
     */
    public static final int SPEC_AES_KEY_BYTE_LEN = 32;

    /**
     * the length of AES Galois-Counter-Mode auth tag in byte
     */
    private static final int SPEC_AES_GCM_TAG_BYTE_LEN = 16;

    /**
     * the length of AES Galois-Counter-Mode nonce in byte
     */
    public static final int SPEC_AES_GCM_NONCE_BYTE_LEN = 12;

    // used algo names
    private static final String ALGO_AES = "AES";
    private static final String ALGO_SHA = "SHA-256";
    private static final String ALGO_HMAC = "HmacSHA256";
    private static final String ALGO_AES_KEY_WRAP = "AESWrap";
    private static final String ALGO_AES_GCM = "AES/GCM/NoPadding";

    // thread local instances

    private static final ThreadLocal<SecureRandom> RANDOM = new ThreadLocal<SecureRandom>() {
        protected SecureRandom initialValue() {
            return new SecureRandom();
        }
    };

    /**
     * Digest, MAC and cipher objects are stateful, so each thread gets its own. When an algorithm
     * is missing, the error is logged and get() returns null for that thread.
     */
    private static final ThreadLocal<MessageDigest> SHA = new ThreadLocal<MessageDigest>() {
        protected MessageDigest initialValue() {
            try {
                return MessageDigest.getInstance(ALGO_SHA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "SHA256 Algorithm NOT Found.", e);
            }
            return null;
        }
    };

    private static final ThreadLocal<Mac> HMAC = new ThreadLocal<Mac>() {
        protected Mac initialValue() {
            try {
                return Mac.getInstance(ALGO_HMAC);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "HMAC Algorithm NOT Found.", e);
            }
            return null;
        }
    };

    /**
     * A NoSuchPaddingException is not logged here, and get() then also returns null.
     */
    private static final ThreadLocal<Cipher> AES_WRAP = new ThreadLocal<Cipher>() {
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance(ALGO_AES_KEY_WRAP);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "AESWrap Algorithm NOT Found.", e);
            } catch (NoSuchPaddingException e) {
                // nothing to do.
            }
            return null;
        }
    };

    private static final ThreadLocal<Cipher> AES_GCM = new ThreadLocal<Cipher>() {
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance(ALGO_AES_GCM);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "AES/GCM Algorithm NOT Found.", e);
            } catch (NoSuchPaddingException e) {
                logger.log(Level.SEVERE, "AES/GCM/NoPadding Padding NOT Found.", e);
            }
            return null;
        }
    };

    // misc. functional methods.

    public static SecureRandom getSecureRandom() {
        return RANDOM.get();
    }

    /**
     * Returns this thread's shared instance, the same one sha256 uses. It may hold partial state
     * from another caller.
     */
    public static MessageDigest getSha() {
        return SHA.get();
    }

    /**
     * sha256 简单哈希
     *
     * @param text
     */
    public static byte[] sha256(byte[] text) {
        MessageDigest md = SHA.get();
        // Clears any partial update left by another user of getSha() on this thread before
        // hashing.
        md.reset();
        return md.digest(text);
    }

    /**
     * hmac/sha256 Hash Message Authentication Code
     *
     * @param key
     * @param text
     * @throws EncryptException if the key is not accepted
     */
    public static byte[] hmac(byte[] key, byte[] text) throws EncryptException {
        try {
            Mac mac = HMAC.get();

            // SecretKeySpec throws IllegalArgumentException for a null or empty key, and that
            // exception is not wrapped in EncryptException.
            Key skey = new SecretKeySpec(key, ALGO_HMAC);
            // Initializing with the key on every call also discards any earlier MAC state on this
            // thread.
            mac.init(skey);

            return mac.doFinal(text);
        } catch (InvalidKeyException e) {
            throw new EncryptException("HMAC Key NOT Correct.", e);
        }
    }

    /**
     * The HMAC-based Extract-and-Expand Key Derivation Function is a simple cryptographic key derivation function (KDF)
     * based on the HMAC message authentication code.
     *
     * @param input           input key to be expanded
     * @param salt            the salt value (a non-secret random value)
     * @param info            optional context and application specific information (can be a zero-length string)
     * @param outByteLen      length of the expanded output, at most 255 * 32 bytes
     * @throws EncryptException
     */
    public static byte[] hkdf(byte[] input, byte[] salt, byte[] info, int outByteLen) throws EncryptException {
        // prk below is an HMAC keyed with salt over input, so salt must be non-empty. The block
        // counter is one byte, which allows at most 255 blocks of 32 bytes, or 8160 bytes. Zero
        // returns an empty array, and a negative length throws NegativeArraySizeException.
        if (outByteLen > 8160) { // 255 * 32 bytes(SHA256)
            throw new IllegalArgumentException("HKDF output can NOT expand too much length.");
        }
        // Generate a fixed length KEY-Rand
        byte[] prk = EncryptTool.hmac(salt, input);
        // number of sha256 blocks needed
        int ceil = (int) Math.round(Math.ceil(outByteLen / 32.0));
        // hash val buff
        byte[] buff = new byte[32 * ceil];
        // T hash val temp
        byte[] t = null;
        // T info 预拼接
        byte[] temp = new byte[32 + info.length + 1];
        // temp is laid out as [previous T, 32 bytes][info][counter]. info is copied once, and the
        // other two parts are overwritten each round.
        System.arraycopy(info, 0, temp, 32, info.length);
        // 按分组循环
        for (int i = 1; i <= ceil; i++) {
            // T(1) has no previous block, so it is HMAC(prk, info || 0x01). Later blocks are
            // HMAC(prk, T(i-1) || info || i). For example, outByteLen 40 gives ceil 2 and a
            // 64-byte buff, and the first 40 bytes are returned.
            if (i == 1) {
                byte[] temp0 = new byte[info.length + 1];
                System.arraycopy(info, 0, temp0, 0, info.length);
                temp0[temp0.length - 1] = (byte) i;
                t = EncryptTool.hmac(prk, temp0);
            } else {
                System.arraycopy(t, 0, temp, 0, t.length);
                temp[temp.length - 1] = (byte) i;
                t = EncryptTool.hmac(prk, temp);
            }
            System.arraycopy(t, 0, buff, 32 * (i - 1), t.length);
        }
        // cut to outByteLen
        byte[] rtv = new byte[outByteLen];
        System.arraycopy(buff, 0, rtv, 0, rtv.length);
        return rtv;
    }

    /**
     * AES Key Wrap Algorithm
     * 
     * Constraint: 256 bits
     */
    public static byte[] wrapKey(byte[] keykey, byte[] key) throws EncryptException {
        // Wrong lengths are only logged; the call proceeds and the cipher decides whether the key
        // is accepted. A 32-byte key wraps to 40 bytes.
        if (keykey.length != SPEC_AES_KEY_BYTE_LEN) {
            logger.log(Level.INFO, "AESWrap KeyKey MUST be 256 bits.");
        }
        if (key.length != SPEC_AES_KEY_BYTE_LEN) {
            logger.log(Level.INFO, "AESWrap Key MUST be 256 bits.");
        }
        try {
            Cipher c = AES_WRAP.get();
            Key skey = new SecretKeySpec(keykey, ALGO_AES);

            Key sskey = new SecretKeySpec(key, ALGO_AES);

            c.init(Cipher.WRAP_MODE, skey);
            return c.wrap(sskey);
        } catch (Exception e) {
            throw new EncryptException("Key Block Error in AESWrap.", e);
        }
    }

    /**
     * generate an aes 256 key
     * 
     * @throws EncryptException
     */
    public static byte[] genSecretKey() throws EncryptException {
        try {
            SecureRandom random = EncryptTool.getSecureRandom();
            // generate
            KeyGenerator keyGen;

            keyGen = KeyGenerator.getInstance(ALGO_AES);
            // 256 bits, so getEncoded returns 32 bytes, matching SPEC_AES_KEY_BYTE_LEN.
            keyGen.init(256, random);
            SecretKey key = keyGen.generateKey();
            // dump
            return key.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptException("NoSuchAlgorithmException exception", e);
        }
    }

    /**
     * gen an aes gcm nonce, which is 12 bytes in length
     */
    public static byte[] getIV() {
        return EncryptTool.getNonce(SPEC_AES_GCM_NONCE_BYTE_LEN);
    }

    /**
     * generate a specified length nonce
     * 
     * @param len the length of nonce value
     */
    public static byte[] getNonce(final int len) {
        SecureRandom random = EncryptTool.getSecureRandom();
        // A negative len throws NegativeArraySizeException, and zero gives an empty array.
        byte[] nonce = new byte[len];
        random.nextBytes(nonce);
        return nonce;
    }

    /**
     * encrypt data,
     * 
     * @param key                   aes key, 32 bytes in length
     * @param iv                    iv nonce , 12 bytes in length
     * @param plaintx               plain text
     * @throws EncryptException
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] plaintx) throws EncryptException {
        // A key length other than 32 is only logged, while the IV length is enforced.
        if (key.length != SPEC_AES_KEY_BYTE_LEN) {
            logger.log(Level.INFO, "encrypt key MUST be 256 bits.");
        }
        if (iv.length != SPEC_AES_GCM_NONCE_BYTE_LEN) {
            throw new EncryptException("aes gcm iv must be 96 bits");
        }

        try {
            Key skey = new SecretKeySpec(key, ALGO_AES);
            Cipher c = AES_GCM.get();
            GCMParameterSpec s = new GCMParameterSpec(SPEC_AES_GCM_TAG_BYTE_LEN * 8, iv);
            // Each key and IV pair must be used for only one encryption. getIV supplies a fresh
            // random 12-byte IV.
            c.init(Cipher.ENCRYPT_MODE, skey, s);

            // The output is the ciphertext followed by the 16-byte tag, so it is 16 bytes longer
            // than plaintx.
            return c.doFinal(plaintx);
        } catch (InvalidKeyException e) {
            throw new MatchException("AESUnWrap NOT Match Error", e);
        } catch (Exception e) {
            throw new EncryptException("AESUnWrap exception", e);
        }
    }

    /**
     * decrypt data
     * 
     * @param key                   aes key, 32 bytes in length
     * @param iv                    iv nonce , 12 bytes in length
     * @param cipherTx              cipher text
     * @throws EncryptException
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] cipherTx) throws EncryptException {
        if (key.length != SPEC_AES_KEY_BYTE_LEN) {
            logger.log(Level.INFO, "encrypt key MUST be 256 bits.");
        }
        if (iv.length != SPEC_AES_GCM_NONCE_BYTE_LEN) {
            throw new EncryptException("aes gcm iv must be " + SPEC_AES_GCM_NONCE_BYTE_LEN * 8 + " bits");
        }

        try {
            Key skey = new SecretKeySpec(key, ALGO_AES);
            Cipher c = AES_GCM.get();
            GCMParameterSpec s = new GCMParameterSpec(SPEC_AES_GCM_TAG_BYTE_LEN * 8, iv);
            c.init(Cipher.DECRYPT_MODE, skey, s);

            // Checks the 16-byte tag at the end of cipherTx. A mismatch throws
            // AEADBadTagException, which the general catch below turns into EncryptException.
            return c.doFinal(cipherTx);

        } catch (InvalidKeyException e) {
            throw new MatchException("AESUnWrap NOT Match Error", e);
        } catch (Exception e) {
            throw new EncryptException("AESUnWrap exception", e);
        }
    }

    /**
     * AES Key Unwrap Algorithm
     * Constraint: 256 bits
     *
     * @param keykey
     * @param wrappedKey
     * @throws MatchException
     * @throws EncryptException
     */
    public static Key unwrapKey(byte[] keykey, byte[] wrappedKey) throws MatchException, EncryptException {
        if (keykey.length != SPEC_AES_KEY_BYTE_LEN) {
            logger.log(Level.INFO, "AESWrap KeyKey MUST be 256 bits.");
        }
        // Only logged. The expected 40 bytes are a 32-byte key plus the 8-byte wrap block.
        if (wrappedKey.length != SPEC_AES_KEY_BYTE_LEN + 8) {
            logger.log(Level.INFO, "AESWraped key MUST be 40 bytes = 32 + 8.");
        }
        try {
            Cipher c = AES_WRAP.get();
            Key skey = new SecretKeySpec(keykey, ALGO_AES);

            c.init(Cipher.UNWRAP_MODE, skey);
            // The result is typed as an AES secret key. A failure the cipher reports as
            // InvalidKeyException becomes MatchException, and any other failure becomes
            // EncryptException.
            return c.unwrap(wrappedKey, ALGO_AES, Cipher.SECRET_KEY);
        } catch (InvalidKeyException e) {
            throw new MatchException("AESUnWrap NOT Match Error", e);
        } catch (Exception e) {
            throw new EncryptException("AESUnWrap exception", e);
        }
    }
}
