/*
 * Declares static native JNI entry points for zero-knowledge proofs over lifted ElGamal
 * commitments. Range proofs work on a batch of commitments, and zero-check proofs work on a single
 * one, each with its own context Init and Free. Contract variants of verification and of
 * homomorphic add and subtract are also declared.
 */
package com.alipay.mychain.sdk.domain.bamboo.privacy;

public class Zkp {

    public static native int liftedElgamalRangeContextInit(int ctxLen);

    public static native int liftedElgamalRangeContextFree();

    /**
     * The proof comes back as a byte array, with its length written through outLen, and the
     * matching ProofFree method takes that array back.
     */
    public static native byte[] liftedElgamalRangeProve(byte[][] commitment, long[] plaintext, int plaintextLen, int plaintextBits, byte[] random, byte[] seed, int[] outLen);

    /**
     * Verification takes the same commitments, sizes and seed as the prover, plus the proof bytes
     * and their length given separately.
     */
    public static native int liftedElgamalRangeVerify(byte[][] commitment, int plaintextLen, int plaintextBits, byte[] seed, byte[] proof, int proofLen, int[] outLen);

    public static native int liftedElgamalRangeProofFree(byte[] proof);

    public static native int liftedElgamalZeroCheckContextInit();

    public static native int liftedElgamalZeroCheckContextFree();

    public static native byte[] liftedElgamalZeroCheckProve(byte[] commitment, byte[] random, int[] outLen);

    public static native int liftedElgamalZeroCheckVerify(byte[] commitment, byte[] proof, int proofLen, int[] outLen);

    public static native int liftedElgamalZeroCheckProofFree(byte[] proof);

    public static native int liftedElgamalContractHomomorphicAdd(
            byte[] addendPlus, byte[] augendPlus, byte[] sum);

    public static native int liftedElgamalContractHomomorphicSub(
            byte[] minuendPlus, byte[] subtrahendPlus, byte[] difference);

    public static native int liftedElgamalContractZeroCheckVerify(
            byte[] binary, int bLen, int[] out);

    /**
     * Takes the same inputs as liftedElgamalRangeVerify, with the proof length named lProof and
     * the result array named out.
     */
    public static native int liftedElgamalContractRangeVerify(byte[][] commitments, int plaintextLen, int plaintextBits, byte[] seed, byte[] proof, int lProof, int[] out);


}
