/*
 * Wraps native range-proof routines in static Java methods that check their inputs first, then
 * pass caller-sized output buffers to the native layer. Blind factors and commitments must be
 * exactly 32 bytes, and values must not be negative. A typical flow makes a blind factor, commits
 * a value with it, then builds a range proof from the same blinds and values, which is checked
 * later against the commitments. Generating calls treat a native return of 0 as success. Verifying
 * calls map one native code to true and a paired code to false, and throw on any other code.
 */
package com.alipay.mychain.zoro.crypto;

import com.alipay.mychain.zoro.crypto.rangeproof.NativeRangeProof;

import java.util.ArrayList;

public class BulletProof {

    /**
     * These sizes are used to validate inputs and to allocate the buffers that the native calls
     * fill, so they must match what the native layer writes.
     */
    public static final int BLIND_SIZE = 32;
    public static final int COMMIT_SIZE = 32;
    /**
     * Upper bound on how many values one batch proof may cover; the batch generateProof rejects
     * more than 16.
     */
    public static final int MAX_PROOF_COMMITS = 16;

    /**
     * Zero is accepted and only negatives are rejected, so the allowed range is 0 to
     * Long.MAX_VALUE.
     */
    private static void checkValue(long value)
            throws CryptoException {
        if (0 > value) {
            throw new CryptoException("value parameter should not be less than 0.");
        }
    }

    /**
     * A null array throws, but an empty array passes because the loop never runs.
     */
    private static void checkValue(long[] values)
            throws CryptoException {
        if (null == values) {
            throw new CryptoException("values parameter should not be null.");
        }

        for (int i = 0; i < values.length; i++) {
            long value = values[i];
            if (0 > value) {
                throw new CryptoException("value parameter should not be less than 0.");
            }
        }
    }

    private static void checkBlindFactor(byte[] blind)
            throws CryptoException {
        if (null == blind) {
            throw new CryptoException("blind parameter should not be null.");
        }
        if (BLIND_SIZE != blind.length) {
            throw new CryptoException("The length of blind factor must be 32 in bytes.");
        }
    }

    private static void checkCommit(byte[] commit)
            throws CryptoException {
        if (null == commit) {
            throw new CryptoException("commit parameter should not be null.");
        }
        if (COMMIT_SIZE != commit.length) {
            throw new CryptoException("The length of commit must be 32 in bytes.");
        }
    }

    /**
     * The expected length comes from the native layer for the given commit count, so a proof for
     * one commit must match nativeGetProofLength(1) exactly.
     */
    private static void checkProof(byte[] proof, int nCommits)
            throws CryptoException {
        final int proofLen = NativeRangeProof.nativeGetProofLength(nCommits);

        if (null == proof) {
            throw new CryptoException("proof parameter should not be null.");
        }

        if (proofLen != proof.length) {
            throw new CryptoException("The length of proof should be " + proofLen + " in bytes.");
        }
    }

    /**
     * The native call fills the 32-byte buffer in place, and any nonzero return code throws
     * instead of returning a partly filled array.
     */
    public static byte[] generateBlindFactor()
            throws CryptoException {
        final byte[] blind = new byte[BLIND_SIZE];
        int rtc = NativeRangeProof.nativeBlindFactorGenerate(blind);
        if (0 != rtc) {
            throw new CryptoException("generateBlindFactor fail.");
        }
        return blind;
    }

    /**
     * Either list may be null, in which case its count stays 0 and a null array is passed, but
     * both being null throws. Empty lists pass validation. Each element is checked before the
     * native call, so one bad entry stops the whole sum.
     */
    public static byte[] addBlindFactors(ArrayList<byte[]> posBlindList, ArrayList<byte[]> negBlindList)
            throws CryptoException {
        int szPos = 0;
        int szNeg = 0;
        byte[][] posBlinds = null;
        byte[][] negBlinds = null;

        if ((null == posBlindList) && (null == negBlindList)) {
            throw new CryptoException("addBlindFactors input parameter should not be null.");
        }

        if (null != posBlindList) {
            szPos = posBlindList.size();
            posBlinds = new byte[szPos][];
            for (int i = 0; i < szPos; i++) {
                byte[] bf = posBlindList.get(i);
                checkBlindFactor(bf);
                posBlinds[i] = bf;
            }
        }

        if (null != negBlindList) {
            szNeg = negBlindList.size();
            negBlinds = new byte[szNeg][];
            for (int i = 0; i < szNeg; i++) {
                byte[] bf = negBlindList.get(i);
                checkBlindFactor(bf);
                negBlinds[i] = bf;
            }
        }
        final byte[] blind = new byte[BLIND_SIZE];
        int rtc = NativeRangeProof.nativeBlindFactorsSum(blind, posBlinds, szPos, negBlinds, szNeg);
        if (0 != rtc) {
            throw new CryptoException("generateCommit fail.");
        }
        return blind;
    }

    /**
     * The value is checked before the blind factor, so a negative value is reported even when the
     * blind is also invalid.
     */
    public static byte[] generateCommit(byte[] blind, long value)
            throws CryptoException {
        checkValue(value);
        checkBlindFactor(blind);

        final byte[] commit = new byte[COMMIT_SIZE];
        int rtc = NativeRangeProof.nativePedersenCommitGenerate(commit, blind, value);
        if (0 != rtc) {
            throw new CryptoException("generateCommit fail.");
        }
        return commit;
    }

    /**
     * The native code 256 gives true and 257 gives false. Any other code, for example 0, throws
     * rather than returning false.
     */
    public static boolean verifyCommit(byte[] commit, byte[] blind, long value)
            throws CryptoException {
        checkValue(value);
        checkBlindFactor(blind);
        checkCommit(commit);

        int rtc = NativeRangeProof.nativePedersenCommitVerify(commit, blind, value);
        if ((256 != rtc) && (257 != rtc)) {
            throw new CryptoException("verifyProof fail.");
        }

        return (256 == rtc);

    }

    /**
     * Unlike addCommits, both lists are required here and neither may be empty. The native code
     * 512 gives true and 513 gives false, and anything else throws.
     */
    public static boolean isCommitsSumZero(ArrayList<byte[]> posCommits, ArrayList<byte[]> negCommits)
            throws CryptoException {
        if ((null == posCommits) || (null == negCommits)) {
            throw new CryptoException("isCommitsSumZero input parameter should not be null.");
        }
        int szPos = posCommits.size();
        int szNeg = negCommits.size();
        if ((0 == szPos) || (0 == szNeg)) {
            throw new CryptoException("isCommitsSumZero input parameter should not be empty.");
        }
        byte[][] posPC = new byte[szPos][];
        byte[][] negPC = new byte[szNeg][];

        for (int i = 0; i < szPos; i++) {
            byte[] pc = posCommits.get(i);
            checkCommit(pc);
            posPC[i] = pc;
        }

        for (int i = 0; i < szNeg; i++) {
            byte[] pc = negCommits.get(i);
            checkCommit(pc);
            negPC[i] = pc;
        }

        int rtc = NativeRangeProof.nativePedersenCommitsSumIsZero(posPC, szPos, negPC, szNeg);
        if ((512 != rtc) && (513 != rtc)) {
            throw new CryptoException("isCommitsSumZero fail.");
        }

        return (512 == rtc);
    }

    /**
     * Follows the same null rules as addBlindFactors: either list may be null, which gives a count
     * of 0, but not both. The 32-byte result buffer is filled by the native summation.
     */
    public static byte[] addCommits(ArrayList<byte[]> posCommits, ArrayList<byte[]> negCommits)
            throws CryptoException {
        int szPos = 0;
        int szNeg = 0;
        byte[][] posPC = null;
        byte[][] negPC = null;
        byte[]commit = new byte[COMMIT_SIZE];

        if ((null == posCommits) && (null == negCommits)) {
            throw new CryptoException("addBlindFactors input parameter should not be null.");
        }

        if (null != posCommits) {
            szPos = posCommits.size();
            posPC = new byte[szPos][];
            for (int i = 0; i < szPos; i++) {
                byte[] pc = posCommits.get(i);
                checkCommit(pc);
                posPC[i] = pc;
            }
        }

        if (null != negCommits) {
            szNeg = negCommits.size();
            negPC = new byte[szNeg][];
            for (int i = 0; i < szNeg; i++) {
                byte[] pc = negCommits.get(i);
                checkCommit(pc);
                negPC[i] = pc;
            }
        }

        int rtc = NativeRangeProof.nativePedersenCommitsSum(commit, posPC, szPos, negPC, szNeg);
        if (0 != rtc) {
            throw new CryptoException("addCommits fail.");
        }

        return commit;
    }

    /**
     * The number of values sets nCommits, which must be between 1 and 16, and blindlist must have
     * the same size. For example, three values need three blinds, and the proof buffer is then
     * sized by nativeGetProofLength(3). All blinds are checked before the values.
     */
    public static byte[] generateProof(ArrayList<byte[]> blindlist, long[] values)
            throws CryptoException {
        byte[][] blinds;
        byte[] proof;
        int proofLen;

        if (null == blindlist) {
            throw new CryptoException("generateProof input parameter blind invalid.");
        }

        int nCommits = values.length;
        if ((0 >= nCommits) || (MAX_PROOF_COMMITS < nCommits)) {
            throw new CryptoException("generateProof input parameter invalid.");
        }

        if (blindlist.size() != nCommits) {
            throw new CryptoException("generateProof input parameter invalid");
        }

        // The buffer length is taken from the native layer for this commit count, so the native
        // generator writes into a buffer of exactly the expected size.
        proofLen = NativeRangeProof.nativeGetProofLength(nCommits);
        blinds = new byte[nCommits][];
        proof = new byte[proofLen];

        for (int i = 0; i < nCommits; i++) {
            byte[] bf = blindlist.get(i);
            checkBlindFactor(bf);
            blinds[i] = bf;
        }
        checkValue(values);

        int rtc = NativeRangeProof.nativeBulletProofBatchGenerate(proof, blinds, values, nCommits);
        if (0 != rtc) {
            throw new CryptoException("generateProof Batch fail.");
        }
        return proof;
    }

    /**
     * The commit count is taken from the list size. Every commitment must be 32 bytes. The result
     * uses the same 256 true and 257 false mapping as verifyCommit.
     */
    public static boolean verifyProof(byte[] proof, ArrayList<byte[]> commitlist)
            throws CryptoException {
        byte[][] commits;
        int nCommits;

        if ((null == commitlist) || (null == proof)) {
            throw new CryptoException("verifyProof input parameter should not be null.");
        }

        // An empty list throws before any native call, so nCommits is at least 1 from here on.
        if (0 == commitlist.size()) {
            throw new CryptoException("verifyProof input parameter size should be empty.");
        }

        nCommits = commitlist.size();
        commits = new byte[nCommits][];

        for (int i = 0; i < nCommits; i++) {
            byte[] pc = commitlist.get(i);
            checkCommit(pc);
            commits[i] = pc;
        }

        int rtc = NativeRangeProof.nativeBulletProofBatchVerify(proof, commits, nCommits);
        if ((256 != rtc) && (257 != rtc)) {
            throw new CryptoException("verifyProof batch fail.");
        }
        return (256 == rtc);
    }

    /**
     * nCommits is fixed at 1 only to size the proof buffer. The proof itself comes from the
     * single-value native generator, not the batch one.
     */
    public static byte[] generateProof(byte[] blind, long value)
            throws CryptoException {
        final int nCommits = 1;

        checkValue(value);
        checkBlindFactor(blind);

        final int proofLen = NativeRangeProof.nativeGetProofLength(nCommits);
        final byte[] proof = new byte[proofLen];

        int rtc = NativeRangeProof.nativeBulletProofGenerate(proof, blind, value);
        if (0 != rtc) {
            throw new CryptoException("generateProof fail.");
        }
        return proof;
    }

    /**
     * Both the commitment size and the exact proof length for one commit are checked before the
     * native call. Native code 256 gives true, 257 gives false, and any other code throws.
     */
    public static boolean verifyProof(byte[] proof, byte[] commit)
            throws CryptoException {
        final int nCommits = 1;

        checkCommit(commit);
        checkProof(proof, nCommits);

        int rtc = NativeRangeProof.nativeBulletProofVerify(proof, commit);
        if ((256 != rtc) && (257 != rtc)) {
            throw new CryptoException("verifyProof error.");
        }
        return (256 == rtc);
    }

}
