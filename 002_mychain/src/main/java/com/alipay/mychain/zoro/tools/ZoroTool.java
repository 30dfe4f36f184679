/*
 * Offers static helpers over the BulletProof native bindings for blinding factors, Pedersen
 * commitments and zero-knowledge proofs, with all inputs and outputs carried as Base64 strings.
 * Most methods decode their string arguments with Base64Codec, call one BulletProof method on the
 * raw bytes and encode the byte result, and they rethrow any failure as a ZoroException with an
 * operation-specific code. The static initializer loads the native library when the class is
 * initialized, before any of these methods can run. The add and subtract helpers accept null
 * operands, so a running total can start from null.
 */
package com.alipay.mychain.zoro.tools;

import com.alipay.mychain.zoro.crypto.BulletProof;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import io.netty.util.internal.NativeLibraryLoader;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * zoro线下工具。
 *
 */
public class ZoroTool {

    private static final Logger logger = LoggerFactory.getLogger(ZoroTool.class);

    // 加载java jni的本地库
    static {
        // Runs once at class initialization; the exception thrown here reaches the first caller as
        // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        try {
            NativeLibraryLoader.loadFirstAvailable(ZoroTool.class.getClassLoader(),
                    "bulletproof_m_jni");
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to load java native library: {}", ex);
            }
            throw new ZoroException(ZoroErrorCodeEnum.LOAD_JNI_LIBRARY_EXCEPTION,
                    "Failed to load java native library");
        }
    }

    /**
     * 生成随机的盲化因子。
     * @return {@link String} Object 经Base64编码后的盲化因子。
     *
     * @throws ZoroException库异常类、运行时异常类。
     */
    public static String generateBlindFactor() throws ZoroException {
        try {
            // The random bytes come from the native call; this method only Base64-encodes them.
            byte[] blindFactor = BulletProof.generateBlindFactor();

            return Base64Codec.encode(blindFactor);
        } catch (Exception ex) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.BLIND_FACTOR_GENERATION_FAILED,
                    "Failed to generate blindFactor.");
        }
    }

    /**
     * 生成pedersen承诺。
     * @param blindFactor Object 经Base64编码的盲化因子。
     * @param value Object 隐藏的金额。
     * @return {@link String} Object 经Base64编码的pedersen承诺。
     *
     * @throws ZoroException库异常类、运行时异常类。
     */
    public static String pedersenCommitment(String blindFactor, long value) throws ZoroException {
        // Negative amounts are refused before any native call, e.g. value -1 throws
        // INVALID_PARAMETER, while 0 is accepted.
        if (blindFactor == null || value < 0) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "BlindFactor is NULL or value is less than zero."
            );
        }
        try {
            // A malformed blindFactor string fails inside this try block and is reported as
            // COMMITMENT_GENERATION_FAILED, not INVALID_PARAMETER.
            byte[] pc = BulletProof.generateCommit(Base64Codec.decode(blindFactor), value);

            return Base64Codec.encode(pc);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_GENERATION_FAILED,
                    "Failed to generate pedersen commitment");
        }
    }

    /**
     * 同态加法操作。
     * NOTE: 为了方便使用，这里需要处理参数为空的情况。
     * @param firstCommitment Object 被加数，经Base64编码的pedersen承诺。
     * @param secondCommitment Object 加数，经Base64编码的pedersen承诺。
     * @return {@link String} Object 加后结果，经Base64编码的pedersen承诺。
     *
     * @throws ZoroException 库异常类。
     */
    public static String pedersenCommitmentAdd(String firstCommitment, String secondCommitment)
            throws ZoroException {
        // Null acts as an empty operand: two nulls give null, and one null returns the other
        // string unchanged without decoding it or calling native code.
        if (firstCommitment == null && secondCommitment == null) {
            return null;
        }

        if (firstCommitment == null) {
            return secondCommitment;
        }

        if (secondCommitment == null) {
            return firstCommitment;
        }

        try {
            byte[] first = Base64Codec.decode(firstCommitment);
            byte[] second = Base64Codec.decode(secondCommitment);

            ArrayList<byte[]> positiveList = new ArrayList<>();
            positiveList.add(first);
            positiveList.add(second);

            // Both commitments go in the positive list, and null is passed as the list to
            // subtract.
            byte[] sum = BulletProof.addCommits(positiveList, null);

            return Base64Codec.encode(sum);
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to add two pedersen commitment: {}", ex);
            }
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_ACCUMULATION_FAILED,
                    "Failed to add two pedersen commitment");
        }
    }

    /**
     * 同态减法操作。
     * NOTE: 为了方便使用，这里需要处理参数为空的情况。
     * @param firstCommitment Object 被减数，经Base64编码的pedersen承诺。
     * @param secondCommitment Object 减数，经Base64编码的pedersen承诺。
     * @return {@link String} Object 减后结果，经Base64编码的pedersen承诺。
     *
     * @throws ZoroException 库异常类。
     */
    public static String pedersenCommitmentSub(String firstCommitment, String secondCommitment)
            throws ZoroException {
        // 1. 处理参数为空的情况
        if (firstCommitment == null && secondCommitment == null) {
            // Unlike addition, a single null operand is not short-circuited: a null first argument
            // leaves positive null, a null second leaves negative null, and addCommits receives
            // that null list.
            return null;
        }

        ArrayList<byte[]> positive = null;
        ArrayList<byte[]> negative = null;

        try {
            if (firstCommitment != null) {
                positive = new ArrayList<>();
                positive.add(Base64Codec.decode(firstCommitment));
            }

            if (secondCommitment != null) {
                negative = new ArrayList<>();
                negative.add(Base64Codec.decode(secondCommitment));
            }

            byte[] sum = BulletProof.addCommits(positive, negative);

            return Base64Codec.encode(sum);
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to subtract two pedersen commitment: {}", ex);
            }
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_ACCUMULATION_FAILED,
                    "Failed to subtract two pedersen commitment");
        }
    }

    /**
     * 对比两个承诺是否相同。
     *
     * @param firstCommitment Object 待比较的pedersen承诺。
     * @param secondCommitment Object 待比较的pedersen承诺。
     * @return {@link boolean} Object 布尔值。
     *
     * @throws ZoroException 库异常类。
     */
    public static boolean isTwoPedersenCommitmentEqual(String firstCommitment, String secondCommitment)
            throws ZoroException {
        // Compares the Base64 strings directly, with no decoding or native call; a null
        // firstCommitment throws NullPointerException, while a null second returns false.
        return firstCommitment.equals(secondCommitment);
    }

    /**
     * 验证承诺是否正确。
     *
     * @param commitment Object 待验证的pedersen承诺。
     * @param blindFactor Object 盲化因子。
     * @param value Object 隐藏的真实值。
     * @return {@link boolean} Object 布尔值。
     *
     * @throws ZoroException 库异常类。
     */
    public static boolean validatePedersenCommitment(String commitment, String blindFactor, long value) {
        // The native verdict is returned as is, so a commitment that does not match gives false;
        // only exceptions from decoding or the native call become COMMITMENT_NOT_MATCHED.
        try {
            byte[] commit = Base64Codec.decode(commitment);
            byte[] r = Base64Codec.decode(blindFactor);

            boolean res = BulletProof.verifyCommit(commit, r, value);

            return res;
        } catch (Exception ex) {
            logger.error("Failed to validate pedersen commitment: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED,
                    "Failed to validate pedersen commitment");
        }
    }

    /**
     * 两个盲化因子相加。
     * NOTE: 为了方便使用，这里需处理参数为空的情况。
     * @param firstBlindFactor Object 经过Base64编码的盲化因子。
     * @param secondBlindFactor Object 经过Base64编码的盲化因子。
     * @return {@link String} Object 加后结果，经Base64编码的盲化因子。
     *
     * @throws ZoroException 库异常类
     */
    public static String blindFactorAdd(String firstBlindFactor, String secondBlindFactor)
            throws ZoroException {
        // Same null rule as commitment addition: two nulls give null, and one null returns the
        // other string unchanged.
        if (firstBlindFactor == null && secondBlindFactor == null) {
            return null;
        }

        if (firstBlindFactor == null) {
            return secondBlindFactor;
        }

        if (secondBlindFactor == null) {
            return firstBlindFactor;
        }

        try {
            ArrayList<byte[]> positiveList = new ArrayList<>();
            positiveList.add(Base64Codec.decode(firstBlindFactor));
            positiveList.add(Base64Codec.decode(secondBlindFactor));

            // Uses the same convention as addCommits, with positive operands in the first list and
            // null for the side to subtract.
            byte[] res = BulletProof.addBlindFactors(positiveList, null);

            return Base64Codec.encode(res);
        } catch (Exception ex) {
            logger.error("Failed to add two blind factor: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_ADDITION_FAILED,
                    "Failed to add two blind factor");
        }
    }

    /**
     * 两个盲化因子相减。
     * NOTE: 为了方便使用，这里需处理参数为空的情况。
     * @param firstBlindFactor Object 经过Base64编码的盲化因子。
     * @param secondBlindFactor Object 经过Base64编码的盲化因子。
     * @return {@link String} Object 减后结果，经Base64编码的盲化因子。
     *
     * @throws ZoroException 库异常类。
     */
    public static String blindFactorSub(String firstBlindFactor, String secondBlindFactor) throws ZoroException {
        // 1. 处理参数为空的情况
        if (firstBlindFactor == null && secondBlindFactor == null) {
            return null;
        }

        // As with commitment subtraction, a missing operand leaves its list null, and that null
        // list is passed to addBlindFactors.
        ArrayList<byte[]> positive = null;
        ArrayList<byte[]> negative = null;

        try {
            if (firstBlindFactor != null) {
                positive = new ArrayList<>();
                positive.add(Base64Codec.decode(firstBlindFactor));
            }

            if (secondBlindFactor != null) {
                negative = new ArrayList<>();
                negative.add(Base64Codec.decode(secondBlindFactor));
            }

            byte[] res = BulletProof.addBlindFactors(positive, negative);

            return Base64Codec.encode(res);
        } catch (Exception ex) {
            logger.error("Failed to subtract two blind factor: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_SUBTRACTION_FAILED,
                    "Failed to subtract two blind factor");
        }
    }

    /**
     * 生成零知识证明。
     *
     * @param blindFactor Object 经Base64编码的盲化因子。
     * @param value Object 隐藏值。
     * @return {@link String} Object 经Base64编码的证明数据。
     *
     * @throws ZoroException 库异常类。
     */
    public static String generateProof(String blindFactor, long value) throws ZoroException {
        // Same checks as pedersenCommitment, so a proof is only requested for an amount of zero or
        // more.
        if (blindFactor == null || value < 0) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "BlindFactor is NULL or value is less than zero.");
        }
        try {
            byte[] proof = BulletProof.generateProof(Base64Codec.decode(blindFactor), value);

            return Base64Codec.encode(proof);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_GENERATION_FAILED,
                    "Failed to generate proof.");
        }
    }

    /**
     * 生成零知识证明。
     *
     * @param blindFactors Object 一批盲化因子，每一项为经Base64编码的盲化因子。
     * @param values Object 一批隐藏值，与盲化因子一一对应。
     * @return {@link String} Object 经Base64编码的证明数据。
     *
     * @throws ZoroException 库异常类。
     */
    public static String generateProof(String[] blindFactors, long[] values) throws ZoroException {
        // Only nullness is checked here; the two arrays are not compared in length, so pairing
        // each blinding factor with its value is left to the native call.
        if (blindFactors == null || values == null) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "BlindFactor and values should not be NULL.");
        }
        // Each value is checked before any decoding, e.g. {5, -2} throws INVALID_PARAMETER at the
        // second item, and zero passes.
        for (long v:values) {
            if (v < 0) {
                throw new ZoroException(
                        ZoroErrorCodeEnum.INVALID_PARAMETER,
                        "value should be greater than zero.");
            }
        }
        try {
            ArrayList<byte[]> blindList = new ArrayList<>();
            // Decoded in array order, so blindList entry i stays paired with values[i].
            for (String blind:blindFactors) {
                blindList.add(Base64Codec.decode(blind));
            }

            byte[] proof = BulletProof.generateProof(blindList, values);

            return Base64Codec.encode(proof);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_GENERATION_FAILED,
                    "Failed to generate proof.");
        }
    }

    /**
     * 验证证明。
     *
     * @param proof Object 经Base64编码的证明数据。
     * @param commitments Object 一批承诺数据，每一项为经Base64编码的承诺数据。
     * @return {@link boolean} Object 布尔值。
     *
     * @throws ZoroException 库异常类。
     */
    public static boolean verifyProof(String proof, String[] commitments) throws ZoroException {
        // A null commitments array throws NullPointerException in the loop below, which the catch
        // turns into PROOF_VERIFY_FAILED.
        try {
            byte[] proofInBytes = Base64Codec.decode(proof);

            ArrayList<byte[]> commitList = new ArrayList<>();
            for (String commit:commitments) {
                commitList.add(Base64Codec.decode(commit));
            }

            // Commitments are passed in the order given; a proof that fails to verify yields
            // false, and only thrown errors become PROOF_VERIFY_FAILED.
            boolean res = BulletProof.verifyProof(proofInBytes, commitList);

            return res;
        } catch (Exception ex) {
            logger.error("Failed to verify proof: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_VERIFY_FAILED, "Failed to verify proof");
        }
    }
}
