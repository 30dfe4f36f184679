/*
 * Checks that a Base64 Pedersen commitment opens to a decimal value and Base64 blind factor, and
 * on success packs the five inputs into a Note.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alipay.mychain.zoro.crypto.BulletProof;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checker for commitment check
 *
 **/
public class CommitmentChecker {
    private static final Logger logger = LoggerFactory.getLogger(CommitmentChecker.class);

    /**
     * plainValue must be decimal text for Long.parseLong, which throws NumberFormatException
     * otherwise; plainBlindFactor and commitment must be Base64.
     */
    public static Note checkCommitment(String commitment, String plainValue, String plainBlindFactor,
                                       String encryptedValue, String encryptedBlindFactor) {
        // parse plain value and decode blind factor and commitment
        long value = Long.parseLong(plainValue);
        byte[] blindFactor = Base64Codec.decode(plainBlindFactor);
        byte[] commit = Base64Codec.decode(commitment);

        boolean ok = false;
        try {
            // A crypto error and a failed match both end in COMMITMENT_NOT_MATCHED, so callers
            // cannot tell them apart by error code.
            ok = BulletProof.verifyCommit(commit, blindFactor, value);
        } catch (CryptoException ex) {
            logger.error("Failed to check commitment: {}", ex);
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, ex.toString());
        }
        if (!ok) {
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED,
                    "Commitment is not matched with blind factor and value");
        }

        // The blind factor is re-encoded from the decoded bytes; the commitment and both encrypted
        // strings are copied as given, without being checked against the plain values.
        Note note = new Note();
        note.setBlindFactor(Base64Codec.encode(blindFactor));
        note.setEncryptedBlindFactor(encryptedBlindFactor);
        note.setValue(value);
        note.setEncryptedValue(encryptedValue);
        note.setPedersenCommitment(commitment);
        return note;
    }
}
