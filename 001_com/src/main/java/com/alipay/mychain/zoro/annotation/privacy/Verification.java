/*
 * Checks that a Pedersen commitment equals one rebuilt from a starting blind factor and amount,
 * after adding the blind factors and amounts of positive tuples and subtracting those of negative
 * tuples. It returns the combined result as a Note. The overload with encrypted tuples opens each
 * tuple through an envelope using a key name and password, regenerates the commitment with
 * BulletProof.generateCommit and compares the bytes. The overload with plaintext tuples takes
 * Base64 strings and asks BulletProof.verifyCommit instead. Both throw ZoroException on a null
 * tuple field, a crypto failure or a mismatch.
 */
package com.alipay.mychain.zoro.annotation.privacy;

import com.alipay.mychain.zoro.crypto.BulletProof;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.envelop.EnvelopeEnc;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @apiNote 承诺（commitment）变化校验
 *
 */
public class Verification {
    /**
     * 专用日志类
     */
    private static final Logger logger = LoggerFactory.getLogger(Verification.class);

    /**
     * @apiNote 解密正、负元组中的盲因子与金额，累加后重新生成承诺，并与输入的承诺比较
     * @param pedersenCommitment 想要验证的承诺
     * @param blindFactor 盲因子
     * @param value 起始金额
     * @param keyName 解密信封所用的密钥名
     * @param password 解密信封所用的密码
     * @param positiveTuples 加密的正元组，其金额累加到总额
     * @param negativeTuples 加密的负元组，其金额从总额中扣除
     * @return Note
     */
    public static Note computeCommitmentChange(byte[] pedersenCommitment, byte[] blindFactor, long value, byte[] keyName, byte[] password , List<? extends EncryptedTuple> positiveTuples, List<? extends EncryptedTuple> negativeTuples) {
        // Filled and returned only when the rebuilt commitment matches; every failure path throws
        // instead.
        Note note = new Note();

        ArrayList<byte[]> positiveBlindList = new ArrayList<byte[]>();
        ArrayList<byte[]> negativeBlindList = new ArrayList<byte[]>();

        // Amounts are summed as long with no overflow check. Example: a start of 100, one positive
        // tuple of 30 and one negative tuple of 50 give 100 + 30 - 50 = 80.
        long valueSum = value;
        // The starting blind factor goes at the head of the positive list, so the combined factor
        // is start + positives - negatives.
        positiveBlindList.add(blindFactor);

        if (positiveTuples != null) {
            for(EncryptedTuple positiveTuple: positiveTuples) {
                // All three tuple fields must be present; a null one aborts the whole computation
                // with INVALID_PARAMETER.
                if (positiveTuple.getBindFactor() != null && positiveTuple.getEnvelope() != null && positiveTuple.getValue() != null) {
                    Vector<byte[]> positiveCipherVector = new Vector<byte[]>();
                    // The cipher vector holds the blind factor first and the amount second, and
                    // the decrypted vector is read back by the same positions: 0 for the blind
                    // factor, 1 for the amount.
                    positiveCipherVector.add(Base64Codec.decode(positiveTuple.getBindFactor()));
                    positiveCipherVector.add(Base64Codec.decode(positiveTuple.getValue()));
                    Vector<byte[]> positivePlaintextVector;

                    try{
                        // The envelope is Base64-decoded inside the try, so a bad envelope
                        // encoding is reported as ENVELOPE_DECRYPT_FAILED like any decryption
                        // error. The two decodes above run outside it.
                        positivePlaintextVector = EnvelopeEnc.decrypt(keyName, password, Base64Codec.decode(positiveTuple.getEnvelope()), positiveCipherVector);
                    } catch (Exception e) {
                        logger.error("Envelope Decryption Error", e);
                        throw new ZoroException(ZoroErrorCodeEnum.ENVELOPE_DECRYPT_FAILED, e.getMessage());
                    }

                    // The decrypted blind factor is itself UTF-8 Base64 text, so it is decoded
                    // once more to get the raw bytes.
                    String blindPosString = new String (positivePlaintextVector.get(0), StandardCharsets.UTF_8);
                    byte[] blindPosBytes = Base64Codec.decode(blindPosString);
                    positiveBlindList.add(blindPosBytes);
                    String valuePosString = new String (positivePlaintextVector.get(1), StandardCharsets.UTF_8);

                    // The decrypted amount is decimal text; text that is not a valid long throws
                    // NumberFormatException, which this method does not catch.
                    valueSum += Long.valueOf(valuePosString);
                } else {
                    logger.error("Null elements in Positive Tuple");
                    throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Null elements in Positive Tuple");
                }
            }
        }

        // Mirrors the positive loop, except that a null tuple field is thrown without being logged
        // first.
        if (negativeTuples != null) {
            for (EncryptedTuple negativeTuple: negativeTuples) {
                if (negativeTuple.getBindFactor() != null && negativeTuple.getEnvelope() != null && negativeTuple.getValue() != null) {
                    Vector<byte[]> negativeCipherVector = new Vector<byte[]>();
                    negativeCipherVector.add(Base64Codec.decode(negativeTuple.getBindFactor()));
                    negativeCipherVector.add(Base64Codec.decode(negativeTuple.getValue()));
                    Vector<byte[]> negativePlaintextVector;

                    try {
                        negativePlaintextVector = EnvelopeEnc.decrypt(keyName, password, Base64Codec.decode(negativeTuple.getEnvelope()), negativeCipherVector);
                    } catch (Exception e) {
                        logger.error("Envelope Decryption Error", e);
                        throw new ZoroException(ZoroErrorCodeEnum.ENVELOPE_DECRYPT_FAILED, e.getMessage());
                    }

                    String blindNegString = new String (negativePlaintextVector.get(0), StandardCharsets.UTF_8);
                    byte[] blindNegBytes = Base64Codec.decode(blindNegString);
                    negativeBlindList.add(blindNegBytes);
                    String valueNegString = new String (negativePlaintextVector.get(1), StandardCharsets.UTF_8);
                    valueSum -= Long.valueOf(valueNegString);
                } else {
                    throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Null elements in negative Tuple");
                }
            }
        }

        byte[] blindFactorSum;
        try {
            // An empty negative list is passed when negativeTuples is null or empty. Failures are
            // reported under BLIND_FACTOR_SUBTRACTION_FAILED.
            blindFactorSum = BulletProof.addBlindFactors(positiveBlindList, negativeBlindList);
        } catch (CryptoException e) {
            logger.error("Blind Factors Addition Error", e);
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_SUBTRACTION_FAILED, e.getMessage());
        }

        byte[] tempPC;
        try {
            // Builds the commitment from the combined blind factor and the net amount, for a
            // byte-for-byte comparison with the input.
            tempPC = BulletProof.generateCommit(blindFactorSum, valueSum);
        } catch (CryptoException e) {
            logger.error("Generate Pedersen Commitment Failed", e);
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_GENERATION_FAILED, e.getMessage());
        }

        /* 验证overall的算出来的commitment是否和原先输入的commitment相等 */
        if(Arrays.equals(tempPC, pedersenCommitment)) {
            // The Note holds Base64 text of the rebuilt commitment, which equals the input bytes
            // at this point.
            note.setPedersenCommitment(Base64Codec.encode(tempPC));
            note.setBlindFactor(Base64Codec.encode(blindFactorSum));
            note.setValue(valueSum);
        } else {
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, "Calculated PC Does Not equal To Input Commitment");
        }
        return note;
    }

    /**
     * @apiNote
     * 1.根据端上传入的想要验证的commitment等数据进行校验：endPC == (blindFactor + blindSet) * G + v * H ）
     * 2. 通过端上校验后的正常结果：生成账户自有的commitment
     * @param commitment 想要验证的承诺 String base64编码
     * @param blindFactor 盲因子 String base64编码
     * @param value 起始金额
     * @param positiveTuples 明文正元组，其金额累加到总额
     * @param negativeTuples 明文负元组，其金额从总额中扣除
     * @return Note
     */
    public static Note computeCommitmentChange(String commitment, String blindFactor, long value, List<? extends PlainTuple> positiveTuples, List<? extends PlainTuple> negativeTuples){
        // Decoded only for verification; the Note keeps the caller's original string.
        byte[] endCommitment = Base64Codec.decode(commitment);

        byte[] startBlindFactor = Base64Codec.decode(blindFactor);
        ArrayList<byte[]> positiveList = new ArrayList<>();
        positiveList.add(startBlindFactor);
        long totalValue = value;

        // Stays null when negativeTuples is null and is passed to addBlindFactors as null. The
        // encrypted overload passes an empty list instead.
        ArrayList<byte[]> negativeList = null;

        if (positiveTuples != null) {
            for (PlainTuple tuple: positiveTuples) {
                // Only the blind factor is checked for null here; the amount is taken from
                // getValue directly.
                if (tuple.getBindFactor() != null) {
                    positiveList.add(Base64Codec.decode(tuple.getBindFactor()));
                    totalValue += tuple.getValue();
                } else {
                    throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Null elements in Positive Tuple");
                }
            }
        }

        if (negativeTuples != null) {
            negativeList = new ArrayList<>();
            for (PlainTuple tuple : negativeTuples) {
                if (tuple.getBindFactor() != null) {
                    negativeList.add(Base64Codec.decode(tuple.getBindFactor()));
                    totalValue -= tuple.getValue();
                } else {
                    throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Null elements in Negative Tuple");
                }
            }
        }

        byte[] totalBlindFactor;
        boolean res = false;
        
        try {
            totalBlindFactor = BulletProof.addBlindFactors(positiveList,negativeList);
        } catch (Exception ex) {
            logger.error("Blind Factors Addition Error", ex);
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_SUBTRACTION_FAILED, ex.getMessage());
        }

        try {
            // A thrown error and a false result both end as COMMITMENT_NOT_MATCHED, so the error
            // code alone does not tell them apart.
            res = BulletProof.verifyCommit(endCommitment, totalBlindFactor, totalValue);
        } catch (Exception ex) {
            logger.error("Pedersen commitment varify failed", ex);
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, ex.getMessage());
        }

        if (res) {
            Note note = new Note();
            // Stores the input string unchanged, while the blind factor is the combined value
            // re-encoded.
            note.setPedersenCommitment(commitment);
            note.setBlindFactor(Base64Codec.encode(totalBlindFactor));
            note.setValue(totalValue);
            return note;
        } else {
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, "Calculated PC Does Not equal To Input Commitment");
        }
    }
}
