/*
 * Seals and opens SM2 envelopes for one recipient or for a group. All four public methods go
 * through the sm2 helper, which builds a fresh C1C3C2 engine on each call and shares only the
 * static SecureRandom. sealGroup wraps one random AES key in a fixed-size slot for each recipient
 * and appends the GCM output, and openGroup parses the same layout and tries its private key on
 * each slot in turn. Every failure is logged and turned into a null result instead of an
 * exception.
 */
package com.alipay.mychain.sdk.tools.sign.sm2;

import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.interfaces.ECPrivateKey;

/**
 * Digital envelopes on the SM2 curve. For one recipient the plain text is SM2-encrypted
 * (C1 | C3 | C2). For a group it is encrypted with a random AES-256-GCM key, and that key is
 * SM2-encrypted once for each recipient: count(2, big-endian) | count x encrypted key (129) |
 * iv(12) | tag(12) | cipher text, as the EC group envelope lays it out.
 */
public class SM2DigitalEnvelope {

    /**
     * 65 bytes for the uncompressed ephemeral point C1, 32 for the SM3 digest C3 and 32 for C2,
     * which is as long as the 32-byte AES key it hides: 129 per slot.
     */
    private static final int ENCRYPTED_KEY_LENGTH = 65 + 32 + 32;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] sm2(boolean encrypt, org.bouncycastle.crypto.CipherParameters key, byte[] data)
            throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // Encryption draws an ephemeral scalar, so the public key is wrapped with the random
        // source; decryption takes the bare private key.
        engine.init(encrypt, encrypt ? new ParametersWithRandom(key, RANDOM) : key);
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * The recipient's key from its hex X || Y (64 bytes).
     */
    private static ECPublicKeyParameters publicKey(String hexPublicKey) {
        return new ECPublicKeyParameters(
            SM2SignUtils.publicKeyPoint(new BigInteger(1, ByteUtils.hexStringToBytes(hexPublicKey))),
            SM2SignUtils.CURVE);
    }

    private static ECPrivateKeyParameters privateKey(PrivateKey privateKey) {
        // The key must be a Bouncy Castle EC key; any other type fails the cast, and the callers'
        // catch turns that into null.
        return new ECPrivateKeyParameters(((ECPrivateKey) privateKey).getD(), SM2SignUtils.CURVE);
    }

    public static byte[] seal(String hexPublicKey, byte[] plainText) {
        try {
            return sm2(true, publicKey(hexPublicKey), plainText);
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Null when the key does not fit or the text is broken.
     */
    public static byte[] open(PrivateKey privateKey, byte[] cipherText) {
        try {
            return sm2(false, privateKey(privateKey), cipherText);
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public static byte[] sealGroup(List<String> hexPublicKeyList, byte[] plainText) {
        try {
            int pubkeyNr = hexPublicKeyList.size();
            // The count is written in two bytes, so it stops at 65535; an empty list still gives
            // an envelope, with count 0, which openGroup refuses.
            if (pubkeyNr > 0xFFFF) {
                LoggerFactory.getLogger().error("too many public keys");
                return null;
            }
            byte[] secretKey = new byte[32];
            byte[] iv = new byte[12];
            RANDOM.nextBytes(secretKey);
            RANDOM.nextBytes(iv);
            Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"), new GCMParameterSpec(96, iv));
            byte[] gcmCipherText = aesCipher.doFinal(plainText);
            // With a 96-bit tag, doFinal returns the cipher text followed by 12 tag bytes; 100
            // bytes of plain text give 112 bytes, so cipherLength is 100.
            int cipherLength = gcmCipherText.length - 12;

            int start = 2 + pubkeyNr * ENCRYPTED_KEY_LENGTH;
            // Header, slots, iv, then tag and cipher text: two recipients and 100 bytes of plain
            // text give start = 2 + 2 * 129 = 260 and a length of 260 + 12 + 112 = 384.
            byte[] output = new byte[start + 12 + gcmCipherText.length];
            output[0] = (byte) ((pubkeyNr >> 8) & 0xff);
            output[1] = (byte) (pubkeyNr & 0xff);
            int index = 0;
            for (String hexPublicKey : hexPublicKeyList) {
                byte[] encryptedKey = sm2(true, publicKey(hexPublicKey), secretKey);
                System.arraycopy(encryptedKey, 0, output, 2 + index * ENCRYPTED_KEY_LENGTH, ENCRYPTED_KEY_LENGTH);
                index++;
            }
            System.arraycopy(iv, 0, output, start, 12);
            // The tag is moved ahead of the cipher text to match the layout; openGroup moves it
            // back.
            System.arraycopy(gcmCipherText, cipherLength, output, start + 12, 12);
            System.arraycopy(gcmCipherText, 0, output, start + 24, cipherLength);
            return output;
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Opens a group envelope with the key of any one recipient; null when none of the encrypted
     * keys is for it.
     */
    public static byte[] openGroup(PrivateKey privateKey, byte[] cipherText) {
        try {
            if (cipherText == null || cipherText.length < 2) {
                LoggerFactory.getLogger().error("invalid cipher text");
                return null;
            }
            int pubkeyNr = ((cipherText[0] & 0xff) << 8) + (cipherText[1] & 0xff);
            int start = 2 + pubkeyNr * ENCRYPTED_KEY_LENGTH;
            // At least the iv and the tag must follow the slots; a cipher text of length 0 is
            // allowed and stands for an empty plain text.
            if (pubkeyNr == 0 || cipherText.length < start + 24) {
                LoggerFactory.getLogger().error("invalid cipher text");
                return null;
            }
            byte[] iv = Arrays.copyOfRange(cipherText, start, start + 12);
            int cipherLength = cipherText.length - start - 24;
            byte[] gcmCipherText = new byte[cipherLength + 12];
            System.arraycopy(cipherText, start + 24, gcmCipherText, 0, cipherLength);
            // Restores the order cipher text then tag, which the JCE GCM cipher expects on
            // decryption.
            System.arraycopy(cipherText, start + 12, gcmCipherText, cipherLength, 12);

            ECPrivateKeyParameters key = privateKey(privateKey);
            for (int i = 0; i < pubkeyNr; i++) {
                byte[] secretKey;
                try {
                    secretKey = sm2(false, key, Arrays.copyOfRange(cipherText,
                        2 + i * ENCRYPTED_KEY_LENGTH, 2 + (i + 1) * ENCRYPTED_KEY_LENGTH));
                } catch (InvalidCipherTextException e) {
                    // A slot sealed for another key fails SM2's C3 check, so the loop moves on;
                    // the first slot that decrypts is used, and a GCM tag failure after it falls
                    // to the outer catch without trying later slots.
                    continue;
                }
                Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
                aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey, "AES"), new GCMParameterSpec(96, iv));
                return aesCipher.doFinal(gcmCipherText);
            }
            LoggerFactory.getLogger().error("no matching encrypted skey");
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
}
