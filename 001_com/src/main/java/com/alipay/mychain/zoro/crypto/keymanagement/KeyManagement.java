/*
 * Hands out RSA and EC private keys loaded through KeyManagementRaw, keeping each one cached in
 * memory only in AES-wrapped form under a random 256-bit key-encryption key (KEK), and builds RSA
 * and EC public keys from raw integer bytes. A private-key request hashes the key name and
 * password into a cache index and then, holding lock1, takes one of three paths: it creates the
 * KEK and loads the key, loads and wraps a key that is not yet cached, or unwraps the cached bytes
 * with a per-thread cipher. The KEK and the cache are shared static state that changes only
 * together: refreshKEKsandReload drops both, and the next private-key request creates a new KEK.
 * The fixed curve from getECParameter is used to build EC public keys and to check curve
 * parameters.
 */
package com.alipay.mychain.zoro.crypto.keymanagement;

import com.alipay.mychain.zoro.crypto.AlgorithmService;
import com.alipay.mychain.zoro.crypto.CryptoException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.bouncycastle.util.encoders.Base64;

/**
 * 密钥管理
 *
 */
public class KeyManagement {
    private static final Logger logger = Logger.getLogger(KeyManagement.class
            .getName());

    /**
     * Guards kek and keysAfterWrap together, so every private-key request sees a KEK change and
     * the matching cache clear as one step; the map being concurrent does not make the
     * check-then-act sequences in the getters atomic.
     */
    private static final Object lock1 = new Object();
    /**
     * Maps the key type ("RSA:" or "EC:") plus Base64(SHA-256(keyname || password)) to the private
     * key wrapped under the current KEK; it is cleared whenever the KEK is replaced or dropped.
     */
    private static Map<String, byte[]> keysAfterWrap = new ConcurrentHashMap<String, byte[]>();
    /**
     * Null means no KEK exists yet, and the next private-key request generates one; it is read and
     * written only while lock1 is held.
     */
    private static volatile SecretKey kek;

    /**
     * One unwrap cipher per thread, reused across cache hits; each use re-inits it with the
     * current kek, so a KEK swap needs no reset here. If creation fails, initialValue returns
     * null, the init call in a getter then throws, and the getter's catch removes the entry so
     * that the next call on that thread tries again.
     */
    private static final ThreadLocal<Cipher> UNWRAPCIPHER = new ThreadLocal<Cipher>() {
        @Override
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance("AES");
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "AES encryption algorithm NOT Found.", e);
            } catch (NoSuchPaddingException e) {
                logger.log(Level.SEVERE, "AES Padding NOT Found.", e);
            }
            return null;
        }
    };

    /**
     * 生成 AES 256 密钥加密密钥 (KEK)
     *
     * @return
     * @throws NoSuchAlgorithmException
     */
    private static SecretKey generateKEK() throws NoSuchAlgorithmException {
        try {
            // Each call gives a fresh random key, so bytes wrapped under an earlier KEK cannot be
            // unwrapped with it; callers clear the cache right after setting it.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);

            // Generate Key
            SecretKey key = keyGenerator.generateKey();
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("The aes key wrap func, no such alg.", e);
        }
    }

    /**
     * hash
     *
     * @param keyname
     * @param password
     * @return
     */
    private static String hash2MapKey(byte[] keyname, byte[] password) {
        // Joins keyname then password into one buffer and hashes it, so the map holds a SHA-256
        // digest rather than the name or password; both arrays must be non-null, which the public
        // getters check first.
        byte[] tmpbuf = new byte[keyname.length + password.length];

        System.arraycopy(keyname, 0, tmpbuf, 0, keyname.length);
        System.arraycopy(password, 0, tmpbuf, keyname.length, password.length);

        byte[] hm = AlgorithmService.sha256(tmpbuf);
        // Zeroes only the joined copy once it is hashed; the caller's arrays are left as they are.
        Arrays.fill(tmpbuf, (byte) 0);

        // Base64 turns the 32-byte digest into a 44-character string usable as a map key.
        return Base64.toBase64String(hm);
    }

    /**
     * Key Wrap
     *
     * @param keyIdx
     * @param priKey
     * @throws CryptoException
     */
    private static void cacheKey(String keyIdx, PrivateKey priKey) throws CryptoException {
        try {
            // A new wrap cipher per call, unlike the per-thread unwrap cipher; it reads kek, so it
            // must run under lock1 after kek is set.
            Cipher keyWrapCipher = Cipher.getInstance("AES");
            keyWrapCipher.init(Cipher.WRAP_MODE, kek);
            // Replaces any earlier entry for the same index. On failure nothing is stored, so a
            // later request for this key loads it from the SPI again.
            keysAfterWrap.put(keyIdx, keyWrapCipher.wrap(priKey));
        } catch (Exception e) {
            throw new CryptoException("key wrap exception.", e);
        }
    }

    /**
     * 清除 KEK 及已缓存的密钥
     */
    public static void refreshKEKsandReload() {
        // Holding lock1 keeps a getter from seeing the KEK gone while old entries are still
        // present; the next getter call creates a new KEK and reloads the key from the SPI.
        synchronized (lock1) {
            kek = null;
            keysAfterWrap.clear();
        }
    }

    /**
     * 获取 RSA 2048 私钥
     *
     * @param keyname
     * @param password
     * @return
     * @throws CryptoException
     */
    public static RSAPrivateKey getRsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException {
        // Nulls are rejected here because hash2MapKey reads both lengths.
        if (null == keyname) {
            throw new CryptoException("get rsa private key exception. keyname is null.");
        }

        if (null == password) {
            throw new CryptoException("get rsa private key exception. password is null.");
        }

        try {
            // The prefix keeps an RSA key and an EC key with the same name and password in
            // separate entries, so a hit on an RSA index holds RSA key bytes.
            String keyIdx = "RSA:" + hash2MapKey(keyname, password);
            synchronized (lock1) {
                if (null == kek) {
                    // No KEK, need Reload
                    kek = generateKEK();
                    // Entries from any earlier KEK are discarded here, since they could not be
                    // unwrapped with the new one.
                    keysAfterWrap.clear();
                    // KeyManagementRaw checks that this is a 2048-bit RSA key; the caller gets the
                    // loaded key object, while only the wrapped form is cached.
                    RSAPrivateKey rsaPriKey = KeyManagementRaw.getInstance().getRsaPrivateKey(keyname, password);
                    // If wrapping fails, the exception leaves through the catch below with kek
                    // already set and the cache empty, so the next call takes the miss branch and
                    // loads again.
                    cacheKey(keyIdx, rsaPriKey);
                    return rsaPriKey;
                } else if (!keysAfterWrap.containsKey(keyIdx)) {
                    // Not Hold KeyName
                    RSAPrivateKey rsaPriKey = KeyManagementRaw.getInstance().getRsaPrivateKey(keyname, password);
                    cacheKey(keyIdx, rsaPriKey);
                    return rsaPriKey;
                } else {
                    // A cache hit unwraps the stored bytes, so callers get a new key object rather
                    // than a shared instance. The index holds the key type, so the bytes are an RSA key.
                    Cipher keyWrapCipher = UNWRAPCIPHER.get();
                    // Re-init with the current kek each time, because this thread's cipher may
                    // last have been used under an older KEK.
                    keyWrapCipher.init(Cipher.UNWRAP_MODE, kek);
                    RSAPrivateKey key = (RSAPrivateKey) keyWrapCipher.unwrap(keysAfterWrap.get(keyIdx),
                            "RSA", Cipher.PRIVATE_KEY);
                    return key;
                }
            }
        } catch (Exception e) {
            // Drops this thread's cipher on any failure, whether in loading, wrapping or
            // unwrapping, so a cipher that is unusable or null is created afresh on the next call.
            UNWRAPCIPHER.remove();
            throw new CryptoException("get rsa private key exception.", e);
        }
    }

    /**
     * 获取 ECDSA secp256k1 私钥
     *
     * @param keyname
     * @param password
     * @return
     * @throws CryptoException
     */
    public static ECPrivateKey getEcdsaPrivateKey(byte[] keyname, byte[] password) throws CryptoException {
        if (null == keyname) {
            throw new CryptoException("get ec private key exception. keyname is null.");
        }

        if (null == password) {
            throw new CryptoException("get ec private key exception. password is null.");
        }

        try {
            // Follows the same three paths as getRsaPrivateKey but for EC keys; the EC prefix
            // keeps these entries apart from RSA ones.
            String keyIdx = "EC:" + hash2MapKey(keyname, password);
            synchronized (lock1) {
                if (null == kek) {
                    // No KEK, need Reload
                    kek = generateKEK();
                    keysAfterWrap.clear();
                    // KeyManagementRaw rejects keys whose curve, cofactor, order or generator
                    // differ from getECParameter.
                    ECPrivateKey ecdsaPriKey = KeyManagementRaw.getInstance().getEcdsaPrivateKey(keyname, password);
                    cacheKey(keyIdx, ecdsaPriKey);
                    return ecdsaPriKey;
                } else if (!keysAfterWrap.containsKey(keyIdx)) {
                    // Not Hold KeyName
                    ECPrivateKey ecdsaPriKey = KeyManagementRaw.getInstance().getEcdsaPrivateKey(keyname, password);
                    cacheKey(keyIdx, ecdsaPriKey);
                    return ecdsaPriKey;
                } else {
                    // Need Unwrap
                    Cipher keyWrapCipher = UNWRAPCIPHER.get();
                    keyWrapCipher.init(Cipher.UNWRAP_MODE, kek);
                    // As in the RSA getter, each hit yields a new key object unwrapped from the
                    // stored bytes.
                    ECPrivateKey key = (ECPrivateKey) keyWrapCipher.unwrap(keysAfterWrap.get(keyIdx),
                            "EC", Cipher.PRIVATE_KEY);
                    return key;
                }
            }
        } catch (Exception e) {
            UNWRAPCIPHER.remove();
            throw new CryptoException("get ecdsa private key exception.", e);
        }
    }

    /**
     * 加载RSA公钥
     *
     * @param modulus
     * @param publicExponent
     * @return
     * @throws CryptoException
     */
    public static RSAPublicKey getRsaPublicKey(byte[] modulus, byte[] publicExponent) throws CryptoException {
        try {
            // BigInteger(byte[]) reads big-endian two's complement, so a modulus whose first byte
            // has its top bit set needs a leading zero byte, or it comes out negative; the same
            // holds for the exponent.
            BigInteger bnN = new BigInteger(modulus);
            BigInteger bnE = new BigInteger(publicExponent);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(bnN, bnE);
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(pubKeySpec);
            return pubKey;
        } catch (Exception e) {
            // Any failure, including a null array or a spec the factory rejects, is rethrown as
            // CryptoException with the cause kept.
            throw new CryptoException("RSA 2048 get public key fail.", e);
        }
    }

    /**
     * 加载ECDSA公钥
     *
     * @param pubkeyX
     * @param pubkeyY
     * @return
     * @throws CryptoException
     */
    public static ECPublicKey getEcdsaPublicKey(byte[] pubkeyX, byte[] pubkeyY) throws CryptoException {
        try {
            // Coordinates are read as signed big-endian numbers, as in getRsaPublicKey.
            BigInteger bnPubKeyX = new BigInteger(pubkeyX);
            BigInteger bnPubKeyY = new BigInteger(pubkeyY);

            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            ECPoint ecPointPubKey = new ECPoint(bnPubKeyX, bnPubKeyY);
            // The point is bound to the fixed curve from getECParameter; no curve data comes from
            // the caller.
            ECParameterSpec ecParameterSpec = getECParameter();

            // 生成椭圆曲线公钥对象 java.security.interfaces.ECPublicKey
            ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPointPubKey, ecParameterSpec);
            ECPublicKey ecPublicKey = (ECPublicKey) keyFactory.generatePublic(ecPublicKeySpec);

            return ecPublicKey;
        } catch (Exception e) {
            throw new CryptoException("ECDSA get public key fail.", e);
        }
    }

    /**
     * 获取椭圆曲线参数(secp256k1)
     *
     * @return
     * @throws CryptoException
     */
    public static ECParameterSpec getECParameter() throws CryptoException {
        // ECDSA # secp256k1

        BigInteger bnP = new BigInteger("+FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F", 16);
        BigInteger bnA = new BigInteger("+0000000000000000000000000000000000000000000000000000000000000000", 16);
        BigInteger bnB = new BigInteger("+0000000000000000000000000000000000000000000000000000000000000007", 16);

        BigInteger bnGx = new BigInteger("+79BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798", 16);
        BigInteger bnGy = new BigInteger("+483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8", 16);

        BigInteger bnN = new BigInteger("+FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", 16);

        try {
            // Define Parameters
            ECField field = new ECFieldFp(bnP);
            EllipticCurve curve = new EllipticCurve(field, bnA, bnB);
            ECPoint ecPointG = new ECPoint(bnGx, bnGy);
            // Cofactor 1. A new spec is built on every call, so checks against it compare its
            // curve, cofactor, order and generator with equals rather than comparing the spec
            // objects.
            ECParameterSpec ecParameterSpec = new ECParameterSpec(curve, ecPointG, bnN, 1);

            return ecParameterSpec;
        } catch (Exception e) {
            throw new CryptoException("ECDSA get ECParameter fail.", e);
        }
    }

    /**
     * 校验椭圆曲线参数
     *
     * @param ecParameterSpec
     * @return
     * @throws CryptoException
     */
    public static boolean checkECParameter(ECParameterSpec ecParameterSpec) throws CryptoException {
        ECParameterSpec ecParameterSpec1;
        ECParameterSpec ecParameterSpec2;
        try {
            // 公共参数
            ecParameterSpec1 = getECParameter();

            // 参数信息
            ecParameterSpec2 = ecParameterSpec;
        } catch (Exception e) {
            throw new CryptoException("ECDSA Sign Check Key Fail. GetParams fail.", e);
        }

        // A null argument makes the method throw rather than return false.
        if (null == ecParameterSpec2 || null == ecParameterSpec1) {
            throw new CryptoException("ECDSA Sign Check Key Fail. ECParameterSpec is null.");
        }

        // Returns false at the first of the four parts that differs; the curve comparison covers
        // the field and the coefficients a and b.
        if (!ecParameterSpec1.getCurve().equals(ecParameterSpec2.getCurve())) {
            return false;
        }

        // The cofactor is an int, so != compares values.
        if (ecParameterSpec1.getCofactor() != ecParameterSpec2.getCofactor()) {
            return false;
        }

        if (!ecParameterSpec1.getOrder().equals(ecParameterSpec2.getOrder())) {
            return false;
        }

        if (!ecParameterSpec1.getGenerator().equals(ecParameterSpec2.getGenerator())) {
            return false;
        }

        return true;
    }
}
