/*
 * Declares the JNI entry points for Pedersen commitments, blind-factor arithmetic and bulletproof
 * range proofs, together with the integer status codes and size constants used with them. Every
 * method is a static native call except the two length getters, which answer from Java constants.
 * Calls that produce bytes take a caller-supplied byte array first and return an int status.
 * Multi-item calls take a separate count beside each array rather than reading its length.
 */
package com.alipay.mychain.zoro.crypto.rangeproof;

/**
 * 支持匿名交易功能的密码学接口.
 * <p>
 * 包括：
 * <ul>
 *     <li>构造基于椭圆曲线的Pedersen承诺</li>
 *     <li>构造range proof</li>
 * </ul>
 *
 */
public class NativeRangeProof {

    /**
     * Status codes grouped by range: 0 is success, 256/257 are verify pass/fail, 512/513 are
     * yes/no, and errors are negative: -1 general, -2 bad input, -3 not supported.
     */
    static final public int RET_SUCCESS = 0;
    static final public int RET_VERIFY_PASS = 256;
    static final public int RET_VERIFY_FAIL = RET_VERIFY_PASS + 1;
    static final public int RET_YES = 512;
    static final public int RET_NO = RET_YES + 1;
    static final public int RET_ERROR = -1;
    static final public int RET_ERROR_BAD_INPUT = RET_ERROR - 1;
    static final public int RET_ERROR_NOT_SUPPORT = RET_ERROR - 2;

    /* some constant values */
    public static final int BLIND_SZIE = 32;
    /**
     * Byte length of one commitment. It equals the blind factor length of 32.
     */
    public static final int COMMIT_SIZE = 32;
    /**
     * Upper bound of 16 on commitments in one proof. Nothing shown here enforces it.
     */
    public static final int MAX_PROOF_COMMITS = 16;

    /**
     * Returns the Java constant, so no native call is made and the library need not be loaded for
     * this value.
     */
    static public int nativeGetBlindFactorLength() {
        return BLIND_SZIE;
    }

    static public int nativeGetCommitLength() {
        return COMMIT_SIZE;
    }

    static public native int nativeRangeProofInit();

    static public native int nativeRangeProofFree();

    static public native int nativeBlindFactorGenerate(byte[] blindFactor);

    // 输出 = 正向盲因子之和 - 负向盲因子之和
    static public native int nativeBlindFactorsSum(byte[] sumBlindFactor, byte[][] positiveBlindFactors,
                                                   int blindFactorsLength1, byte[][] negativeBlindFactors, int blindFactorsLength);

    /**
     * Builds a commitment to Number under blindFactor. nativePedersenCommitVerify takes the same
     * three arguments to check an existing commitment.
     */
    static public native int nativePedersenCommitGenerate(byte[] pedersenCommit, byte[] blindFactor,
                                                          long Number);

    static public native int nativePedersenCommitVerify(byte[] pedersenCommit, byte[] blindFactor,
                                                        long Number);

    /**
     * Positive and negative arrays are each paired with an explicit count, like
     * nativePedersenCommitsSum below.
     */
    static public native int nativePedersenCommitsSumIsZero(byte[][] pedersenCommitPositive,
                                                            int pedersenCommitPositiveSize, byte[][] pedersenCommitNegative,
                                                            int pedersenCommitNegativeSize);

    // 输出 = 正向承诺之和 - 负向承诺之和
    static public native int nativePedersenCommitsSum(byte[] pedersenCommit,
                                                      byte[][] pedersenCommitPositive, int pedersenCommitPositiveSize,
                                                      byte[][] pedersenCommitNegative, int pedersenCommitNegativeSize);

    static public native int nativePedersenCommitAdd(byte[] pedersenCommit,byte[] a,byte[] b);

    static public native int nativePedersenCommitSub(byte[] pedersenCommit,byte[] a,byte[] b);

    static public native int nativeBulletProofGenerate(byte[] RangeProof, byte[] blindFactor,
                                                       long Number);

    static public native int nativeBulletProofVerify(byte[] RangeProof, byte[] ped);

    /**
     * Batch form: blindFactor[i] pairs with Number[i], and blindFactorLength gives how many pairs
     * there are.
     */
    static public native int nativeBulletProofBatchGenerate(byte[] RangeProof,
                                                            byte[][] blindFactor, long[] Number, int blindFactorLength);

    static public native int nativeBulletProofBatchVerify(byte[] RangeProof, byte[][] commitments,
                                                          int length);

    /**
     * Proof size depends on the number of blind factors passed in.
     */
    static public native int nativeGetProofLength(int blindFactorLength);

    static public native int nativeGetVersion();

};
