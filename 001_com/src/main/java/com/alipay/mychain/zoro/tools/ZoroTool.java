/*
 * Base64 string facade over BulletProof for blind factors, Pedersen commitments and range proofs.
 * Each method decodes its string inputs to bytes, calls BulletProof and Base64-encodes the byte
 * result. Failures are turned into ZoroException carrying a ZoroErrorCodeEnum category. The static
 * initializer loads the native library once, when the class is first initialized. If that load
 * fails, the class cannot be used at all. Add and subtract treat a null operand specially instead
 * of rejecting it.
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

public class ZoroTool {
    private static final Logger logger = LoggerFactory.getLogger(ZoroTool.class);

    static {
        // Runs before any static method can execute. ZoroException is thrown here without a throws
        // clause, so it is unchecked. Java therefore wraps it in ExceptionInInitializerError, and
        // later uses of the class fail with NoClassDefFoundError.
        try {
            // 加载不同系统的本地库。
            NativeLibraryLoader.loadFirstAvailable(ZoroTool.class.getClassLoader(), "bulletproof_m_jni");
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to load java native library: {}", ex);
            }
            throw new ZoroException(ZoroErrorCodeEnum.LOAD_JNI_LIBRARY_EXCEPTION, "Failed to load java native library");
        }
    }


    /**
     * Any failure becomes BLIND_FACTOR_GENERATION_FAILED; the original exception is not attached
     * as the cause.
     */
    public static String generateBlindFactor() throws ZoroException {
        try {
            byte[] bytes = BulletProof.generateBlindFactor();
            return Base64Codec.encode(bytes);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_GENERATION_FAILED, "Failed to generate blindFactor.");
        }

    }

    public static String pedersenCommitment(String blindFactor, long value) throws ZoroException {
        // Zero is accepted, since only negative values are rejected. A null blind factor is
        // refused before any decoding.
        if (blindFactor == null || value < 0) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "BlindFactor is NULL or value is less than zero.");
        }

        try {
            byte[] pc = BulletProof.generateCommit(Base64Codec.decode(blindFactor), value);
            return Base64Codec.encode(pc);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_GENERATION_FAILED, "Failed to generate pedersen commitment");
        }
    }

    public static String pedersenCommitmentAdd(String firstCommitment, String secondCommitment) throws ZoroException {
        // Null acts as the identity. Both null returns null, and one null returns the other string
        // unchanged, without decoding or checking it.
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

            // Both commitments go in the positive list and the negative list is null, so the
            // result is first plus second.
            byte[] sum = BulletProof.addCommits(positiveList, null);

            return Base64Codec.encode(sum);
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to add two pedersen commitment: {}", ex);
            }
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_ACCUMULATION_FAILED, "Failed to add two pedersen commitment");
        }
    }

    public static String pedersenCommitmentSub(String firstCommitment, String secondCommitment) throws ZoroException {
        // Unlike add, a single null operand is not short-circuited. (c, null) sends positive [c]
        // with negative null, and (null, c) sends positive null with negative [c].
        // BulletProof.addCommits decides the result in both cases.
        if (firstCommitment == null && secondCommitment == null) {
            return null;
        }

        ArrayList<byte[]> positive = null;
        ArrayList<byte[]> negative = null;

        try {
            if (firstCommitment != null) {
                positive = new ArrayList<byte[]>();
                positive.add(Base64Codec.decode(firstCommitment));
            }
            if (secondCommitment != null) {
                negative = new ArrayList<byte[]>();
                negative.add(Base64Codec.decode(secondCommitment));
            }
            byte[] sum = BulletProof.addCommits(positive, negative);

            return Base64Codec.encode(sum);
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to subtract two pedersen commitment: {}", ex);
            }
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_ACCUMULATION_FAILED, "Failed to subtract two pedersen commitment");
        }
    }

    /**
     * Compares the Base64 text exactly. A null first argument throws NullPointerException outside
     * any ZoroException wrapping; a null second argument returns false.
     */
    public static boolean isTwoPedersenCommitmentEqual(String firstCommitment, String secondCommitment) throws ZoroException {
        return firstCommitment.equals(secondCommitment);
    }

    /**
     * A mismatch comes back as false. Only exceptions raised while decoding or verifying become
     * COMMITMENT_NOT_MATCHED.
     */
    public static boolean validatePedersenCommitment(String commitment, String blindFactor, long value) {
        try {
            byte[] commit = Base64Codec.decode(commitment);
            byte[] r = Base64Codec.decode(blindFactor);
            boolean res = BulletProof.verifyCommit(commit, r, value);
            return res;
        } catch (Exception ex) {
            logger.error("Failed to validate pedersen commitment: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, "Failed to validate pedersen commitment");
        }

    }

    /**
     * Uses the same null rules as pedersenCommitmentAdd and sends both factors as positives.
     */
    public static String blindFactorAdd(String firstBlindFactor, String secondBlindFactor) throws ZoroException {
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

            byte[] res = BulletProof.addBlindFactors(positiveList, null);
            return Base64Codec.encode(res);
        } catch (Exception ex) {
            logger.error("Failed to add two blind factor: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_ADDITION_FAILED, "Failed to add two blind factor");
        }
    }

    /**
     * Uses the same null-list handling as pedersenCommitmentSub: the first factor is positive and
     * the second is negative.
     */
    public static String blindFactorSub(String firstBlindFactor, String secondBlindFactor) throws ZoroException {
        if (firstBlindFactor == null && secondBlindFactor == null) {
            return null;
        }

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
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_SUBTRACTION_FAILED, "Failed to subtract two blind factor");
        }
    }

    public static String generateProof(String blindFactor, long value) throws ZoroException {
        // Applies the same checks as pedersenCommitment; the single-value proof is built from one
        // blind factor.
        if (blindFactor == null || value < 0) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "BlindFactor is NULL or value is less than zero.");
        }

        try {
            byte[] proof = BulletProof.generateProof(Base64Codec.decode(blindFactor), value);

            return Base64Codec.encode(proof);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_GENERATION_FAILED, "Failed to generate proof.");
        }

    }

    /**
     * blindFactors[i] is decoded in order and passed alongside values, so the two arrays stay
     * index-aligned for BulletProof.generateProof.
     */
    public static String generateProof(String[] blindFactors, long[] values) throws ZoroException {
        if (blindFactors == null || values == null) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "BlindFactor and values should not be NULL.");
        }

        for (long v : values) {
            if (v < 0) {
                // A value of 0 passes despite the message, because only v < 0 is rejected.
                throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "value should be greater than zero.");
            }
        }

        try {
            ArrayList<byte[]> blindList = new ArrayList<>();
            for (String blind : blindFactors) {
                blindList.add(Base64Codec.decode(blind));
            }

            byte[] proof = BulletProof.generateProof(blindList, values);

            return Base64Codec.encode(proof);
        } catch (Exception ex) {
            // Decode failures and proof failures alike end here, without the cause attached.
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_GENERATION_FAILED, "Failed to generate proof.");
        }
    }

    /**
     * A proof that does not verify returns false. Exceptions become PROOF_VERIFY_FAILED, including
     * the NullPointerException a null commitments array raises in the loop.
     */
    public static boolean verifyProof(String proof, String[] commitments) throws ZoroException {
        try {
            byte[] proofInBytes = Base64Codec.decode(proof);
            ArrayList<byte[]> commitList = new ArrayList<>();
            for (String commit : commitments) {
                commitList.add(Base64Codec.decode(commit));
            }

            boolean res = BulletProof.verifyProof(proofInBytes, commitList);
            return res;

        } catch (Exception ex) {
            logger.error("Failed to verify proof: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.PROOF_VERIFY_FAILED, "Failed to verify proof");
        }
    }


}
