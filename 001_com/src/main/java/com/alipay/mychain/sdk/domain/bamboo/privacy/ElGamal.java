/*
 * Declares the static native entry points for lifted ElGamal encryption, which are bound at run
 * time through JNI. They cover context setup and teardown, key and randomness generation,
 * encryption and decryption, and arithmetic on ciphertexts. No Java state is kept. Each method
 * passes byte and primitive arrays to the native side and returns an int.
 */
package com.alipay.mychain.sdk.domain.bamboo.privacy;

public class ElGamal {

    public static final int PRIVATE_KEY_LENGTH = 32;
    public static final int PUBLIC_KEY_LENGTH = 33;
    public static final int LIFTED_ELGAMAL_CIPHERTEXT_LENGTH = 68;
    public static final int PRE_COMP_BITS = 23;
    public static final int MAX_BITS = 40;

    /**
     * Each Init here has a matching Free. The native library must be loaded before any of these
     * are called, or the JVM throws UnsatisfiedLinkError.
     */
    public static native int liftedElgamalContextInit(int preCompBits, int maxBits);

    public static native int liftedElgamalContextFree();

    public static native int liftedElgamalEncryptContextInit(byte[] pkopen, int preCompBits, int maxBits);

    public static native int liftedElgamalEncryptContextFree();

    public static native int liftedElgamalDecryptContextInit(int preCompBits, int maxBits, byte[] table, int flag);

    public static native int liftedElgamalDecryptContextFree();

    public static native int liftedElgamalGenKey(byte[] pkCompress, byte[] skScalar, byte[] random, int lRandom);

    public static native int liftedElgamalGenRandom(byte[] random);

    public static native int liftedElgamalEncrypt(byte[] pkCompress, byte[] random, long plaintext, byte[] ciphertext);

    /**
     * Java has no out parameters, so the decrypted value comes back through the long array rather
     * than the int return value.
     */
    public static native int liftedElgamalDecrypt(byte[] skScalar, byte[] ciphertext, long[] plaintext);

    public static native int liftedElgamalHomorphicAdd(byte[] addendPlus, byte[] augendPlus, byte[] sum);

    public static native int liftedElgamalHomorphicSub(byte[] minuendPlus, byte[] subtrahendPlus, byte[] difference);

    /**
     * Unlike the add and subtract methods, this takes one ciphertext and a plain long scalar
     * instead of two ciphertexts.
     */
    public static native int liftedElgamalScalarMultiply(
            byte[] ciphertextPlus, byte[] resultPlus, long scalar);

    public static native int liftedElgamalInitDecryptedTable(int preCompBits, byte[] table, int lTable);

    public static native int liftedElgamalCheckH(byte[] pk, int[] out);
}
