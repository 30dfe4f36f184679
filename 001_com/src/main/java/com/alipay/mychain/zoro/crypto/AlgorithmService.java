package com.alipay.mychain.zoro.crypto;

import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.SignatureData;
import com.alipay.mychain.zoro.crypto.keymanagement.KeyManagement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

/**
 * Crypto Algorithm Service.
 */
public class AlgorithmService {

    /** ------------------------- Logging instance --------------------------- */
    private static final Logger logger = Logger.getLogger(AlgorithmService.class.getName());

    /** ------------------------- Security policy for JDK --------------------------- */
    static {
        // Add bouncycastle as a provider
        try {
            Security.addProvider(new BouncyCastleProvider());
        } catch (Exception ex) {
            String errorMsg = "Failed to set JCE security policy";
            logger.log(Level.SEVERE, errorMsg);
            logger.log(Level.SEVERE, ex.getMessage());
            throw new RuntimeException(errorMsg, ex);
        }

        // Init jce
        try {
            // Runs after the provider is added, so a failure here aborts class initialization and
            // every later use of this class fails with NoClassDefFoundError.
            initJceSecurityPolicy();
        } catch (Exception ex) {
            String errorMsg = "Failed to set JCE security policy";
            logger.log(Level.SEVERE, errorMsg);
            logger.log(Level.SEVERE, ex.getMessage());
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Init jce security policy.
     *
     * @throws CryptoException the crypto exception
     */
    public static void initJceSecurityPolicy() throws CryptoException {
        // Only runtimes reporting a specification version of 1.8 or lower take this path; newer
        // versions are skipped entirely, so nothing here runs on them.
        if (Double.parseDouble(System.getProperty("java.specification.version")) <= 1.8) {
            try {
                Field field = Class.forName("javax.crypto.JceSecurity").getDeclaredField("isRestricted");
                field.setAccessible(true);
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                modifiersField.setAccessible(true);
                // The FINAL bit is cleared through reflection on Field's own modifiers so that the
                // static field can be written on the next line; without it the set call throws
                // IllegalAccessException.
                modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);

                field.set(null, false);
            } catch (ClassNotFoundException | NoSuchFieldException
                    | SecurityException | IllegalArgumentException
                    | IllegalAccessException ex) {
                String errorMsg = "Failed to set JCE security policy";
                logger.log(Level.SEVERE, errorMsg);
                logger.log(Level.SEVERE, ex.getMessage());
                throw new CryptoException(errorMsg);
            }
        }
    }

    // bits per byte
    private static final int BYTE_BIT_LEN = 8;
    private static final int MAX_RSA_LEN = 256;

    // RSA2048 ThreadLocal to avoid Cipher object created repeatedly
    private static final String ALGO_RSA = "RSA/ECB/PKCS1Padding";
    private static final ThreadLocal<Cipher> RSA = new ThreadLocal<Cipher>() {
        @Override
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance(ALGO_RSA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "RSA2048 encryption algorithm NOT Found.", e);
            } catch (NoSuchPaddingException e) {
                logger.log(Level.SEVERE, "RSA/ECB/PKCS1Padding Padding NOT Found.", e);
            }
            return null;
        }
    };

    // ECDSA (secp256k1)
    private static final String ALGO_ECDSA = "SHA256withECDSA";

    // AES256-GCM
    // AES/GCM/NoPadding
    private static final String ALGO_AES_GCM = "AES/GCM/NoPadding";
    public static final int SPEC_AES_KEY_BYTE_LEN = 32;
    private static final int SPEC_AES_GCM_TAG_BYTE_LEN = 16;
    public static final int SPEC_AES_GCM_NONCE_BYTE_LEN = 12;
    // AESGCM ThreadLocal to avoid Cipher object generate repeatedly
    private static final ThreadLocal<Cipher> AESGCM = new ThreadLocal<Cipher>() {
        @Override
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

    // SHA256
    private static final String ALGO_SHA = "SHA-256";
    private static final ThreadLocal<MessageDigest> SHA = new ThreadLocal<MessageDigest>() {
        @Override
        protected MessageDigest initialValue() {
            try {
                return MessageDigest.getInstance(ALGO_SHA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "SHA256 Algorithm NOT Found.", e);
            }
            return null;
        }
    };

    // Random Generator
    private static final ThreadLocal<SecureRandom> RANDOM = new ThreadLocal<SecureRandom>() {
        @Override
        protected SecureRandom initialValue() {
            return new SecureRandom();
        }
    };

    /**
     * Perform RSA2048 encryption.
     *
     * @param pubkey
     *            RSA public key
     * @param message
     *            RSA encryption message. Must be less then 256 byte
     * @return encryption message
     *
     * @throws CryptoException
     *             general crypto exception
     * @throws InvalidKeyException
     *             RSA public key invalid
     * @throws BadPaddingException
     *             RSA bad padding
     */
    public static byte[] rsa2048Encrypt(RSAPublicKey pubkey, byte[] message)
            throws CryptoException, InvalidKeyException, BadPaddingException {

        // Rounds the modulus bit length up to whole bytes and demands exactly 256, so only
        // 2048-bit keys pass; for example 2047 bits gives (2047 + 7) / 8 = 256 and is accepted,
        // while 2049 bits gives 257 and is rejected.
        if (MAX_RSA_LEN != (pubkey.getModulus().bitLength() + BYTE_BIT_LEN - 1)
                / BYTE_BIT_LEN) {
            throw new CryptoException("Not an RSA2048 instance.");
        }

        try {
            // The cipher is per thread and reinitialized on every call, so no key state carries
            // over between calls on the same thread.
            final Cipher rsa = RSA.get();
            rsa.init(Cipher.ENCRYPT_MODE, pubkey);
            return rsa.doFinal(message);
        } catch (InvalidKeyException e) {
            throw new InvalidKeyException("RSA2048 encryption key format error.", e);
        } catch (BadPaddingException e) {
            throw new BadPaddingException("RSA2048 bad padding." + e);
        } catch (Exception e) {
            // If error occurs unexpectedly, it is necessary to recreate Cipher object.
            RSA.remove();
            throw new CryptoException("RSA2048 encryption error.", e);
        }
    }

    /**
     * ECDSA sig verify.
     *
     * @param pubkey
     *            ECDSA public key (secp256k1 ONLY)
     * @param message
     *            message to be verified
     * @param sigval
     *            ECDSA sig value
     * @return verify result
     * @throws SignatureException
     *             ECDSA signature format error
     * @throws InvalidKeyException
     *             ECDSA verify public key format error
     * @throws CryptoException
     *             general crypto exception
     */
    public static boolean ecdsaVerify(ECPublicKey pubkey, byte[] message, byte[] sigval) throws SignatureException,
            InvalidKeyException, CryptoException {

        // The signature must be exactly 65 bytes; any other length is rejected before decoding.
        if (sigval.length != 65) {
            throw new CryptoException("Error in sig verify, signature length should be 65.");
        }
        // The key's curve parameters are checked before any recovery work, so keys on other curves
        // fail with InvalidKeyException and not with a false result.
        if (!KeyManagement.checkECParameter(pubkey.getParams())) {
            throw new InvalidKeyException("ECDSA verify public key is NOT for secp256k1.");
        }

        try {
            // sha256 hash message
            byte[] hashMessage = sha256(message);
            final SignatureData signatureData = SignatureData.decode(sigval);

            // Verification works by recovering a public key from the hash and signature and
            // comparing it with the given key, not by a direct verify call.
            final BigInteger recPubKey = ECSignUtils.signedMessageToKey(hashMessage, signatureData);
            // check pub key
            ECPoint q = ECSignUtils.CURVE.getCurve().createPoint(pubkey.getW().getAffineX(),
                    pubkey.getW().getAffineY());
            // The uncompressed encoding starts with a one-byte prefix, which is dropped so that
            // only the X||Y coordinates, read as an unsigned number, are compared with the
            // recovered key.
            byte[] qBytes = q.getEncoded(false);
            BigInteger originalPubKey = new BigInteger(1, Arrays.copyOfRange(qBytes, 1, qBytes.length));
            return recPubKey.equals(originalPubKey);
        } catch (SignatureException e) {
            throw new SignatureException("ECDSA verify Signatures Format error.", e);
        } catch (Exception e) {
            throw new CryptoException("ECDSA verify exception.", e);
        }
    }

    /**
     * Perform AES encryption/decryption.
     *
     * @param opmode
     *            encryption or decryption
     * @param key
     *            AES encryption/decryption key
     * @param iv
     *            random nonce
     * @param input
     *            plain text or cipher text
     * @return plain text or cipher text
     * @throws CryptoException
     *             CryptoException
     * @throws InvalidKeyException
     *             AES key invalid
     * @throws InvalidAlgorithmParameterException
     *             invalid algo
     */
    public static byte[] aes256GCM(int opmode, byte[] key, byte[] iv, byte[] input)
            throws CryptoException, InvalidKeyException, InvalidAlgorithmParameterException {

        byte[] returnByte = null;

        if (key.length != SPEC_AES_KEY_BYTE_LEN) {
            logger.log(Level.INFO, "aes gcm encrypt key MUST be 256 bits.");
            throw new CryptoException("aes gcm encrypt key MUST be 256 bits.");
        }

        if (iv.length != SPEC_AES_GCM_NONCE_BYTE_LEN) {
            throw new CryptoException("aes gcm iv must be 96 bits");
        }

        try {
            // key
            Key skey = new SecretKeySpec(key, "AES");
            // The tag length is given in bits: 16 bytes * 8 = 128.
            GCMParameterSpec s = new GCMParameterSpec(SPEC_AES_GCM_TAG_BYTE_LEN * BYTE_BIT_LEN, iv);
            // Encryption first initializes the same per-thread cipher with an all-zero nonce and
            // only then with the real one. JCE GCM refuses to encrypt again with the key and nonce
            // it was last initialized with, and this intermediate init clears that record. A
            // repeated key and nonce pair from the caller is therefore not rejected here.
            if (opmode == Cipher.ENCRYPT_MODE) {
                // init once with a different iv first, so the cipher accepts the real key/iv pair again
                byte[] iv4Jump = new byte[SPEC_AES_GCM_TAG_BYTE_LEN];
                GCMParameterSpec s4Jump = new GCMParameterSpec(SPEC_AES_GCM_TAG_BYTE_LEN * BYTE_BIT_LEN, iv4Jump);
                // Both get() calls return the same per-thread Cipher object, so the second init
                // overrides the first.
                final Cipher c4Jump = AESGCM.get();
                c4Jump.init(Cipher.ENCRYPT_MODE, skey, s4Jump);

                final Cipher c = AESGCM.get();
                c.init(Cipher.ENCRYPT_MODE, skey, s);
                returnByte = c.doFinal(input);
            } else if (opmode == Cipher.DECRYPT_MODE) {
                final Cipher c = AESGCM.get();
                c.init(Cipher.DECRYPT_MODE, skey, s);
                returnByte = c.doFinal(input);
            } else {
                // Only Cipher.ENCRYPT_MODE (1) and DECRYPT_MODE (2) are accepted.
                throw new CryptoException("aes gcm opcode must be 1(Enc) and 2(Dec).");
            }
        } catch (InvalidKeyException e) {
            throw new InvalidKeyException("aes gcm key is invalid", e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidAlgorithmParameterException("aes gcm invalid algo.", e);
        } catch (Exception e) {
            // If any error occurs, we must recreate
            AESGCM.remove();
            throw new CryptoException("aes gcm error.", e);
        }
        return returnByte;
    }

    /**
     * Generate AES256 secret key.
     *
     * @return AES256 secret key
     * @throws NoSuchAlgorithmException
     *             AES can't be found
     * @throws CryptoException
     *             general crypto exception
     */
    public static byte[] genAES256SecretKey() throws NoSuchAlgorithmException, CryptoException {

        try {
            final SecureRandom rdn = RANDOM.get();
            KeyGenerator keyGen;
            keyGen = KeyGenerator.getInstance("AES");
            // The generated key is 256 bits, which matches the 32 bytes that aes256GCM requires.
            keyGen.init(256, rdn);
            final SecretKey key = keyGen.generateKey();
            return key.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("generate AES key: NoSuchAlgorithmException exception", e);
        } catch (Exception e) {
            // If any error occurs, we must recreate
            RANDOM.remove();
            throw new CryptoException("AES generate key error", e);

        }
    }

    /**
     * Sha 256.
     *
     * @param msg
     *            SHA 256 message
     * @return byte [ ]
     */
    public static byte[] sha256(byte[] msg) {
        final MessageDigest md = SHA.get();
        md.reset();
        // Removing the digest after taking it means every call builds a new MessageDigest, so the
        // thread-local gives no reuse here; digest() still works on the local reference.
        SHA.remove();
        return md.digest(msg);
    }

    /**
     * Generate num of random bytes by SecureRandom generator.
     *
     * @param len
     *            number of random bytes
     * @return random bytes array
     */
    public static byte[] random(int len) {
        final SecureRandom rdn = RANDOM.get();
        final byte[] randomByte = new byte[len];
        rdn.nextBytes(randomByte);
        // The generator is discarded after each call, so every call seeds a new SecureRandom. A
        // negative len throws NegativeArraySizeException, and zero returns an empty array.
        RANDOM.remove();

        return randomByte;
    }

}
