/*
 * Encrypts data for secp256k1 public keys with ECDH-style point multiplication and AES-256-GCM,
 * either for one recipient (seal/open) or for many at once (sealGroup/openGroup). Public keys
 * arrive as hex of x then y, and the AES key is always the 32-byte x-coordinate of a curve point.
 * The single form derives that point from a fresh ephemeral key and the receiver's key. The group
 * form encrypts once under a random ephemeral point R and stores R, multiplied by each recipient's
 * private scalar, for each recipient. Failures are logged, not thrown.
 */
package com.alipay.mychain.sdk.tools.sign.ecdsa;

import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.custom.sec.SecP256K1Curve;

public class ECDigitalEnvelope {
    /**
     * The curve name is given to the key-pair generator for ephemeral keys, while receiver points
     * are built on SecP256K1Curve directly, so both must name the same curve.
     */
    static String         curve       = "secp256k1";

    static final ECCurve  SECP256K1_CURVE;

    static {
        SECP256K1_CURVE = new SecP256K1Curve();
    };

    /**
     * For a 10-byte plaintext the result is 64+12+12+10 = 98 bytes. The decoded hexPublicKey gives
     * x from bytes 0-31 and y from bytes 32-63.
     */
    public static byte[] seal(String hexPublicKey, byte[] plainText) {
        byte[] output = null;
        try {
            // Registers BouncyCastle under the name "BC" used by the lookups below; addProvider
            // leaves the list unchanged when it is already installed, so repeating it on each call
            // changes nothing.
            Security.addProvider(new BouncyCastleProvider());

            byte[] receiverPubKey = ByteUtils.hexStringToBytes(hexPublicKey);

            ECPoint q = new SecP256K1Curve().createPoint(
                ByteUtils.byteArrayToBigInteger(Arrays.copyOfRange(receiverPubKey, 0, 32)),
                ByteUtils.byteArrayToBigInteger(Arrays.copyOfRange(receiverPubKey, 32, 64)));

            KeyPairGenerator kpg = KeyPairGenerator.getInstance("ECDH", "BC");
            kpg.initialize(new ECGenParameterSpec(curve));
            // Each call makes a fresh ephemeral key pair, so each envelope gets its own shared
            // point even for the same receiver.
            KeyPair kp = kpg.generateKeyPair();
            BCECPublicKey rPub = (BCECPublicKey) kp.getPublic();
            BCECPrivateKey rPriv = (BCECPrivateKey) kp.getPrivate();
            // This is your shared secret
            ECPoint r = q.multiply(rPriv.getD()).normalize();

            // Bytes 1-32 of the uncompressed encoding, after the 0x04 prefix, are the shared
            // point's x-coordinate; open reaches the same point as the receiver's scalar times the
            // ephemeral public key.
            SecretKey skey = new SecretKeySpec(Arrays.copyOfRange(r.getEncoded(false), 1, 33),
                "AES");

            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            // A 96-bit tag means doFinal appends 12 tag bytes after the ciphertext, and the split
            // below relies on that length.
            GCMParameterSpec spec = new GCMParameterSpec(96, iv);
            cipher.init(Cipher.ENCRYPT_MODE, skey, spec);
            byte[] gcmCipherText = cipher.doFinal(plainText);

            // Stores the ephemeral public key as 64 bytes x|y without the 0x04 prefix; open
            // rebuilds the point from these coordinates.
            byte[] pubkey = Arrays.copyOfRange(rPub.getQ().getEncoded(false), 1, 65);
            byte[] gcmCipherTextWithouTag = Arrays.copyOfRange(gcmCipherText, 0,
                gcmCipherText.length - 12);
            byte[] tag = Arrays.copyOfRange(gcmCipherText, gcmCipherTextWithouTag.length,
                gcmCipherText.length);

            // layout: ephemeral public key(64) | iv(12) | tag(12) | cipher text
            output = new byte[pubkey.length + iv.length + tag.length
                              + gcmCipherTextWithouTag.length];
            System.arraycopy(pubkey, 0, output, 0, pubkey.length);
            System.arraycopy(iv, 0, output, pubkey.length, iv.length);
            System.arraycopy(tag, 0, output, pubkey.length + iv.length, tag.length);
            System.arraycopy(gcmCipherTextWithouTag, 0, output,
                pubkey.length + iv.length + tag.length, gcmCipherTextWithouTag.length);

        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return output;
    }

    /**
     * Reverses seal by splitting off the fixed 64/12/12 header, rejoining ciphertext and tag in
     * the order GCM decryption expects, and deriving the same AES key. A wrong key or altered data
     * fails the tag check and yields null.
     */
    public static byte[] open(PrivateKey privateKey, byte[] cipherText) {
        try {
            Security.addProvider(new BouncyCastleProvider());

            byte[] senderPublicKey = Arrays.copyOfRange(cipherText, 0, 64);
            byte[] iv = Arrays.copyOfRange(cipherText, 64, 76);
            byte[] tag = Arrays.copyOfRange(cipherText, 76, 88);
            // Input shorter than 88 bytes throws in one of these copies, which is logged and gives
            // null.
            byte[] cipher1 = Arrays.copyOfRange(cipherText, 88, cipherText.length);
            byte[] gcmcipher = new byte[cipher1.length + tag.length];
            System.arraycopy(cipher1, 0, gcmcipher, 0, cipher1.length);
            System.arraycopy(tag, 0, gcmcipher, cipher1.length, tag.length);

            byte[] ecpointBytes = new byte[1 + senderPublicKey.length];
            ecpointBytes[0] = 0x04;
            System.arraycopy(senderPublicKey, 0, ecpointBytes, 1, senderPublicKey.length);

            // A key that is not a BouncyCastle EC private key fails this cast, and the method
            // returns null.
            ECPrivateKey ecPrivateKey = (ECPrivateKey) privateKey;
            ECPoint q = new SecP256K1Curve().createPoint(ByteUtils
                .byteArrayToBigInteger(Arrays.copyOfRange(senderPublicKey, 0, 32)), ByteUtils
                .byteArrayToBigInteger(Arrays.copyOfRange(senderPublicKey, 32, 64)));
            // Coordinates that are not a point on secp256k1 are rejected before the private scalar
            // is multiplied with them.
            if (!q.isValid()) {
                LoggerFactory.getLogger().error("invalid sender public key");
                return null;
            }
            ECPoint r = q.multiply(ecPrivateKey.getD()).normalize();

            SecretKey skey = new SecretKeySpec(Arrays.copyOfRange(r.getEncoded(false), 1, 33),
                "AES");

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            GCMParameterSpec spec = new GCMParameterSpec(96, iv);
            cipher.init(Cipher.DECRYPT_MODE, skey, spec);
            byte[] plainText = cipher.doFinal(gcmcipher);
            return plainText;
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * For n keys and a p-byte plaintext the output is 2 + 65n + 12 + 12 + p bytes: a 16-bit key
     * count, one 65-byte entry per key in list order, then IV, tag and ciphertext. With 3 keys and
     * p = 10 that is 231 bytes.
     */
    public static byte[] sealGroup(List<String> hexPublicKeyList, byte[] plainText) {
        byte[] output = null;
        try {
            Security.addProvider(new BouncyCastleProvider());
            SecureRandom random = new SecureRandom();
            int pubkeyNr = hexPublicKeyList.size();
            if (pubkeyNr > 0xFFFF) {
                LoggerFactory.getLogger().error("too many public keys");
                return null;
            }

            // buildup secretkey to encrypt plaintext with AES256
            byte[] secretKey = new byte[32];
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("ECDH", "BC");
            kpg.initialize(new ECGenParameterSpec(curve));
            KeyPair kp = kpg.generateKeyPair();
            BCECPublicKey rPub = (BCECPublicKey) kp.getPublic();
            BCECPrivateKey rPriv = (BCECPrivateKey) kp.getPrivate();

            // The AES key is the x-coordinate of the ephemeral public point R = kG, so it does not
            // depend on any recipient.
            secretKey = Arrays.copyOfRange(rPub.getQ().getEncoded(false), 1, 33);
            // generate cipher key and encrypt plaintext
            SecretKey skey = new SecretKeySpec(secretKey, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            GCMParameterSpec gcmSpec = new GCMParameterSpec(96, iv);
            aesCipher.init(Cipher.ENCRYPT_MODE, skey, gcmSpec);
            byte[] gcmCipherText = aesCipher.doFinal(plainText);
            byte[] gcmCipherTextWithouTag = Arrays.copyOfRange(gcmCipherText, 0,
                gcmCipherText.length - 12);
            byte[] authtag = Arrays.copyOfRange(gcmCipherText, gcmCipherTextWithouTag.length,
                gcmCipherText.length);

            // now encrypt shared secret with each public key
            output = new byte[2 + pubkeyNr * 65 + iv.length + authtag.length
                              + gcmCipherTextWithouTag.length];
            int index = 0;
            // Entry i is k times Q_i, which equals d_i times R because Q_i = d_i G. It is stored
            // as a full 65-byte uncompressed point, prefix included, at offset 2 + 65i.
            for (String hexPublicKey : hexPublicKeyList) {
                byte[] receiverPubKey = ByteUtils.hexStringToBytes(hexPublicKey);
                ECPoint q = new SecP256K1Curve().createPoint(ByteUtils
                    .byteArrayToBigInteger(Arrays.copyOfRange(receiverPubKey, 0, 32)), ByteUtils
                    .byteArrayToBigInteger(Arrays.copyOfRange(receiverPubKey, 32, 64)));
                // This is your shared secret
                ECPoint r = q.multiply(rPriv.getD()).normalize();

                System.arraycopy(r.getEncoded(false), 0, output, 2 + index * 65, 65);
                index++;
            }
            // The key count is written big-endian, so 300 keys give the bytes 0x01 and 0x2C.
            output[0] = (byte) ((pubkeyNr >> 8) & 0xff);
            output[1] = (byte) (pubkeyNr & 0xff);

            System.arraycopy(iv, 0, output, 2 + pubkeyNr * 65, iv.length);
            System.arraycopy(authtag, 0, output, 2 + pubkeyNr * 65 + iv.length, authtag.length);
            System.arraycopy(gcmCipherTextWithouTag, 0, output,
                2 + pubkeyNr * 65 + iv.length + authtag.length, gcmCipherTextWithouTag.length);

        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return output;
    }

    /**
     * Reads the key count, slices IV, tag and ciphertext after the entries, then tries the entries
     * in order. The first entry whose derived key passes the GCM tag check returns the plaintext.
     */
    public static byte[] openGroup(PrivateKey privateKey, byte[] cipherText) {
        try {
            Security.addProvider(new BouncyCastleProvider());

            if (cipherText == null || cipherText.length < 2) {
                LoggerFactory.getLogger().error("invalid cipher text");
                return null;
            }
            // key count is stored as an unsigned 16-bit big-endian value
            int pubkeyNr = ((cipherText[0] & 0xff) << 8) + (cipherText[1] & 0xff);
            // This is the offset of the IV. For the 231-byte, 3-key example, start = 2 + 195 = 197
            // and the ciphertext length is 231 - 197 - 24 = 10.
            int start = 2 + pubkeyNr * 65;
            int aesCipherTextLen = cipherText.length - start - 12 - 12;
            // A zero count, or a buffer without at least one ciphertext byte after IV and tag, is
            // rejected before any slicing.
            if (pubkeyNr == 0 || aesCipherTextLen <= 0) {
                LoggerFactory.getLogger().error(
                    "invalid cipher text, need at least " + (start + 12 + 12 + 1) + "bytes");
                return null;
            }
            // iv
            byte[] iv = Arrays.copyOfRange(cipherText, start, start + 12);
            // cipher
            byte[] aesCipherText = new byte[aesCipherTextLen + 12];
            System.arraycopy(cipherText, start + 12 + 12, aesCipherText, 0, aesCipherTextLen);
            // now append authtag from cipherText
            System.arraycopy(cipherText, start + 12, aesCipherText, aesCipherTextLen, 12);

            // get the shared secret first to decrype aes cipher
            ECPrivateKey ecPrivateKey = (ECPrivateKey) privateKey;

            // configure key for calculating the 'negated operation' on a point

            BigInteger dNeg = ecPrivateKey.getD().modInverse(SECP256K1_CURVE.getOrder());

            // dNeg holds d's inverse modulo the group order, so an entry made for this key, d
            // times R, times dNeg gives back R, while any other entry gives an unrelated point.
            for (int i = 0; i < pubkeyNr; i++) {
                try {
                    byte[] encryptedSkey = Arrays.copyOfRange(cipherText, 2 + i * 65,
                        2 + i * 65 + 65);
                    // Coordinates come from bytes 1-32 and 33-64 of the entry, skipping the prefix
                    // byte that sealGroup stored.
                    ECPoint ephemeralPubkeyEnc = new SecP256K1Curve().createPoint(
                        ByteUtils
                            .byteArrayToBigInteger(Arrays.copyOfRange(encryptedSkey, 1, 33)),
                        ByteUtils
                            .byteArrayToBigInteger(Arrays.copyOfRange(encryptedSkey, 33, 65)));
                    // Now calc the point on the curve to calc the encrypted point
                    ECPoint ephemeralPubkey = ephemeralPubkeyEnc.multiply(dNeg).normalize();

                    byte[] secretKey = Arrays.copyOfRange(ephemeralPubkey.getEncoded(false), 1, 33);

                    // generate cipher key from shared secret and decrypt cipherText; the key of
                    // another recipient's entry fails the tag check, so the next entry is tried
                    SecretKey skey = new SecretKeySpec(secretKey, "AES");
                    Cipher aesCipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
                    GCMParameterSpec gcmSpec = new GCMParameterSpec(96, iv);
                    aesCipher.init(Cipher.DECRYPT_MODE, skey, gcmSpec);
                    return aesCipher.doFinal(aesCipherText);
                } catch (Exception e) {
                    // A failure on the last entry means no entry matched this key, so null is
                    // returned; earlier failures only move on to the next entry.
                    if (i == pubkeyNr - 1) {
                        LoggerFactory.getLogger().error("no matching encrypted skey");
                        return null;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

}
