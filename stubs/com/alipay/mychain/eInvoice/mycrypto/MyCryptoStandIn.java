/*
 * Stand-in for the native library mycrypto_jni (the natives of LoadNativeMyCrypto). The C library
 * stubs/native/mycrypto_jni.c, built by the Maven build, hands every call to the static method
 * of the same name here, which does the work with bouncycastle:
 * SM3; the SM3 KDF of GB/T 32918 (SM3(Z || ct), ct = 1, 2, ... as 32-bit big-endian);
 * SM4-CBC with PKCS#7 padding, followed by a 16-byte MAC (HMAC-SM3 over iv || ciphertext, cut to
 * 16 bytes) that decrypt checks first. Codes are MyCryptoStatus codes (SUCCESS = 1).
 * The random source stands in for RDRAND with a SecureRandom.
 */
package com.alipay.mychain.eInvoice.mycrypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ISO18033KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class MyCryptoStandIn {

    private static final int BLOCK = 16;
    private static final int MAC_LEN = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private MyCryptoStandIn() {
    }

    public static int isRDRANDSupported() {
        return MyCryptoStatus.SUPPORTED.getCode();
    }

    public static int nextBytesNative(byte[] bytes, int len) {
        if (bytes == null || len < 0 || len > bytes.length) {
            return MyCryptoStatus.NOT_READY.getCode();
        }
        byte[] r = new byte[len];
        RANDOM.nextBytes(r);
        System.arraycopy(r, 0, bytes, 0, len);
        return MyCryptoStatus.SUCCESS.getCode();
    }

    public static int sm3HashNative(byte[] out, byte[] in, int inLen) {
        if (out == null || out.length != 32) {
            return MyCryptoStatus.SM3_LENGTH_ERROR.getCode();
        }
        SM3Digest sm3 = new SM3Digest();
        sm3.update(in, 0, inLen);
        sm3.doFinal(out, 0);
        return MyCryptoStatus.SUCCESS.getCode();
    }

    public static int sm3KDFNative(byte[] out, int outLen, byte[] in, int inLen) {
        if (out == null || outLen < 0 || outLen > out.length || in == null || inLen > in.length) {
            return MyCryptoStatus.SM3_LENGTH_ERROR.getCode();
        }
        byte[] z = new byte[inLen];
        System.arraycopy(in, 0, z, 0, inLen);
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SM3Digest());
        kdf.init(new ISO18033KDFParameters(z));
        kdf.generateBytes(out, 0, outLen);
        return MyCryptoStatus.SUCCESS.getCode();
    }

    private static boolean badKeys(byte[] encKey, byte[] macKey, byte[] iv) {
        return encKey == null || encKey.length != 16 || macKey == null || macKey.length != 16
                || iv == null || iv.length != BLOCK;
    }

    private static BufferedBlockCipher sm4(boolean encrypt, byte[] encKey, byte[] iv) {
        BufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()),
                new PKCS7Padding());
        c.init(encrypt, new ParametersWithIV(new KeyParameter(encKey), iv));
        return c;
    }

    private static byte[] mac(byte[] macKey, byte[] iv, byte[] ct, int ctLen) {
        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(macKey));
        hmac.update(iv, 0, iv.length);
        hmac.update(ct, 0, ctLen);
        byte[] full = new byte[hmac.getMacSize()];
        hmac.doFinal(full, 0);
        byte[] tag = new byte[MAC_LEN];
        System.arraycopy(full, 0, tag, 0, MAC_LEN);
        return tag;
    }

    public static int sm4CbcEncryptWithMacNative(byte[] encKey, byte[] macKey, byte[] iv, byte[] plaintext,
                                                 int plaintextLen, byte[] ciphertext, int[] ciphertextLenByRef) {
        if (badKeys(encKey, macKey, iv) || plaintext == null || plaintextLen < 0 || plaintextLen > plaintext.length
                || ciphertext == null || ciphertextLenByRef == null || ciphertextLenByRef.length < 1) {
            return MyCryptoStatus.SM4_INPUT_ERROR.getCode();
        }
        int bodyLen = (plaintextLen / BLOCK + 1) * BLOCK;
        if (ciphertextLenByRef[0] < bodyLen + MAC_LEN || ciphertext.length < bodyLen + MAC_LEN) {
            return MyCryptoStatus.SM4_ERROR_OUTPUT_BUFFER_SIZE.getCode();
        }
        try {
            BufferedBlockCipher c = sm4(true, encKey, iv);
            int n = c.processBytes(plaintext, 0, plaintextLen, ciphertext, 0);
            n += c.doFinal(ciphertext, n);
            System.arraycopy(mac(macKey, iv, ciphertext, n), 0, ciphertext, n, MAC_LEN);
            ciphertextLenByRef[0] = n + MAC_LEN;
            return MyCryptoStatus.SUCCESS.getCode();
        } catch (InvalidCipherTextException e) {
            return MyCryptoStatus.SM4_ERROR.getCode();
        }
    }

    public static int sm4CbcDecryptWithMacNative(byte[] encKey, byte[] macKey, byte[] iv, byte[] ciphertext,
                                                 int ciphertextLen, byte[] plaintext, int[] plaintextLenByRef) {
        if (badKeys(encKey, macKey, iv) || ciphertext == null || plaintext == null
                || plaintextLenByRef == null || plaintextLenByRef.length < 1) {
            return MyCryptoStatus.SM4_INPUT_ERROR.getCode();
        }
        int bodyLen = ciphertextLen - MAC_LEN;
        if (ciphertextLen > ciphertext.length || bodyLen < BLOCK || bodyLen % BLOCK != 0) {
            return MyCryptoStatus.SM4_ERROR_INPUT_BUFFER_SIZE.getCode();
        }
        byte[] tag = new byte[MAC_LEN];
        System.arraycopy(ciphertext, bodyLen, tag, 0, MAC_LEN);
        if (!MessageDigest.isEqual(tag, mac(macKey, iv, ciphertext, bodyLen))) {
            return MyCryptoStatus.SM4_ERROR_MAC_CHECK_FAIL.getCode();
        }
        byte[] out = new byte[bodyLen];
        int n;
        try {
            BufferedBlockCipher c = sm4(false, encKey, iv);
            n = c.processBytes(ciphertext, 0, bodyLen, out, 0);
            n += c.doFinal(out, n);
        } catch (InvalidCipherTextException e) {
            return MyCryptoStatus.SM4_ERROR_PADDING_CHECK_FAIL.getCode();
        }
        if (n > plaintextLenByRef[0] || n > plaintext.length) {
            return MyCryptoStatus.SM4_ERROR_OUTPUT_BUFFER_SIZE.getCode();
        }
        System.arraycopy(out, 0, plaintext, 0, n);
        plaintextLenByRef[0] = n;
        return MyCryptoStatus.SUCCESS.getCode();
    }
}
