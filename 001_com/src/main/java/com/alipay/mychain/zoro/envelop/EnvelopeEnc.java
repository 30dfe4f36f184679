/*
 * Hybrid envelope encryption. encrypt draws one random AES-256 key and 12-byte IV and encrypts
 * every message with AES-GCM under that pair. It then RSA-2048 encrypts the key followed by the IV
 * separately for each recipient key. decrypt reverses this: it RSA-decrypts one envelope with the
 * private key CryptoService selects by keyname and password. It then checks the 44-byte length,
 * splits out key and IV, and AES-GCM decrypts each ciphertext. aes256GCM is passed 1 when
 * encrypting and 2 when decrypting.
 */
package com.alipay.mychain.zoro.envelop;

import com.alipay.mychain.zoro.crypto.AlgorithmService;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.cryptoservice.CryptoService;

import java.security.interfaces.RSAPublicKey;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 信封算法加密函数.
 *
 */
public class EnvelopeEnc {
    /**
     * 12 IV bytes plus 32 key bytes, 44 in all. This matches the 96-bit IV and 256-bit key that
     * encrypt generates.
     */
    private static final int IV_AND_KEY_LENGTH = 12 + 32;

    /**
     * Result key: ciphertexts in the same order as msg. Result value: each public key mapped to
     * its envelope. A public key repeated in pubkeys keeps only the last envelope.
     * ConcurrentHashMap rejects null keys, so a null public key throws inside the try and surfaces
     * as CryptoException.
     */
    public static AbstractMap.SimpleEntry<Vector<byte[]>, Map<RSAPublicKey, byte[]>> encrypt(Vector<byte[]> msg, Vector<RSAPublicKey> pubkeys) throws CryptoException {
        Vector<byte[]> commonCiphertext = new Vector<byte[]>();
        Map<RSAPublicKey, byte[]> pubkeyEnvelopeMap = new ConcurrentHashMap<RSAPublicKey, byte[]>();
        java.util.AbstractMap.SimpleEntry<Vector<byte[]>, Map<RSAPublicKey, byte[]>> retCiphers = new AbstractMap.SimpleEntry<Vector<byte[]>, Map<RSAPublicKey, byte[]>>(commonCiphertext, pubkeyEnvelopeMap);
        byte[] randomAESKey;
        byte[] randomIV;
        byte[] concatIVAndKey;
        try {
            randomAESKey = AlgorithmService.genAES256SecretKey();
            // 96 / 8 = 12 bytes of IV.
            randomIV = AlgorithmService.random(96 / 8);

            // 随机密钥进行加密
            for (byte[] oneMsg : msg) {
                // Every message is encrypted under the same key and IV, so one decrypted envelope
                // unlocks all of them.
                retCiphers.getKey().add(AlgorithmService.aes256GCM(1, randomAESKey, randomIV, oneMsg));
            }

            // 随机密钥进行rsa加密=》封装进信封，每一个收信人都生成一份。
            concatIVAndKey = ArrayUtils.addAll(randomAESKey, randomIV);
            for (RSAPublicKey oneRSAPub : pubkeys) {
                retCiphers.getValue().put(oneRSAPub , AlgorithmService.rsa2048Encrypt(oneRSAPub, concatIVAndKey));
            }
        } catch (Exception e) {
            // Any failure discards the partly filled result; the caller gets only the exception.
            throw new CryptoException("Envelope encryption error.", e);
        }

        // 清理内存。
        concatIVAndKey = null;
        randomAESKey = null;
        randomIV = null;

        return retCiphers;
    }

    /**
     * ciphertexts must come from the same encrypt call that produced envelopeKeyEncMsg, since all
     * of them share its key and IV.
     */
    public static Vector<byte[]> decrypt (byte[] keyname, byte[] password, byte[] envelopeKeyEncMsg, Vector<byte[]> ciphertexts) throws Exception {
        CryptoService getKeyService = CryptoService.getInstance();
        Vector<byte[]> plaintexts = new Vector<byte[]>();
        byte[] aesKeyandIv;
        byte[] aesKey;
        byte[] aesIv;
        try {
            //用私钥解密aesKeyandIv
            aesKeyandIv = getKeyService.rsa2048Decrypt(keyname, password, envelopeKeyEncMsg);
            // Rejects any decrypted payload that is not exactly 44 bytes before it is sliced.
            if (aesKeyandIv.length != IV_AND_KEY_LENGTH) {
                throw new CryptoException("Envelope decryption error: key and iv total length error.");
            }
            aesKey = Arrays.copyOfRange(aesKeyandIv, 0, 32);
            aesIv = Arrays.copyOfRange(aesKeyandIv, 32, 12 + 32);
            //用aesKey，aesIv解密消息
            for (byte[] oneCiphertext : ciphertexts) {
                plaintexts.add(AlgorithmService.aes256GCM(2, aesKey, aesIv, oneCiphertext));
            }

        } catch (com.alipay.mychain.zoro.crypto.CryptoException e) {
            // CryptoException keeps its type when rewrapped; any other failure becomes a plain
            // Exception with the same message.
            throw new com.alipay.mychain.zoro.crypto.CryptoException("aes gcm envelop decryption error. key error or tag mismatch.", e);
        } catch (Exception e) {
            throw new Exception("aes gcm envelop decryption error. key error or tag mismatch.", e);
        }

        // 清理内存。
        aesIv = null;
        aesKey = null;
        aesKeyandIv = null;

        return plaintexts;
    }
}
