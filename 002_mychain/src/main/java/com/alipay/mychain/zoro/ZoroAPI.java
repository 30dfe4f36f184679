package com.alipay.mychain.zoro;

import com.alipay.mychain.zoro.annotation.privacy.CommitmentChecker;
import com.alipay.mychain.zoro.annotation.privacy.Decryptor;
import com.alipay.mychain.zoro.annotation.privacy.EncryptedTuple;
import com.alipay.mychain.zoro.annotation.privacy.Node;
import com.alipay.mychain.zoro.annotation.privacy.Note;
import com.alipay.mychain.zoro.annotation.privacy.ObjectTreeBuilder;
import com.alipay.mychain.zoro.annotation.privacy.ObjectTreeHandler;
import com.alipay.mychain.zoro.annotation.privacy.PlainTuple;
import com.alipay.mychain.zoro.annotation.privacy.Verification;
import com.alipay.mychain.zoro.annotation.privacy.Writer;
import com.alipay.mychain.zoro.crypto.AlgorithmService;
import com.alipay.mychain.zoro.crypto.BulletProof;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.cryptoservice.CryptoContext;
import com.alipay.mychain.zoro.crypto.cryptoservice.CryptoService;
import com.alipay.mychain.zoro.crypto.cryptoservice.CryptoServiceSpi;
import com.alipay.mychain.zoro.crypto.keymanagement.KeyManagementSpi;
import com.alipay.mychain.zoro.enums.ZoroErrorCodeEnum;
import com.alipay.mychain.zoro.exception.ZoroException;
import com.alipay.mychain.zoro.util.Base64Codec;

import io.netty.util.internal.NativeLibraryLoader;

import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoroAPI {

    private static final Logger logger = LoggerFactory.getLogger(ZoroAPI.class);


    static {
        try {
            NativeLibraryLoader.loadFirstAvailable(ZoroAPI.class.getClassLoader(), "bulletproof_m_jni");
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to load java native library: {}", ex);
            }

            throw new ZoroException(ZoroErrorCodeEnum.LOAD_JNI_LIBRARY_EXCEPTION, "Failed to load java native library");
        }
    }

    /**
     * This throws only when both SPIs are unset, so a configured crypto service SPI alone
     * satisfies the check even though the message names the key management SPI. Every privacy
     * mapping, decrypt and commitment method calls this before doing any crypto work.
     */
    private static void checkKeyManagementSpi() throws ZoroException {
        if (null == CryptoContext.getCryptoServiceSpi()
                && null == CryptoContext.getKeyManagementSpi()) {
            throw new ZoroException(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION,
                    "Key Management Spi is null!");
        }
    }

    /**
     * This may be called only once. Any failure from CryptoContext, including a repeat call, is
     * reported as a ZoroException with a fixed message, and the original cause is discarded.
     */
    public static void initZoroKeyManagementSpi(KeyManagementSpi keyManagementSpi)
            throws ZoroException {
        try {
            CryptoContext.setKeyManagementSpi(keyManagementSpi);
        } catch (Exception e) {
            throw new ZoroException(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION,
                    "Key Management Spi must be initialized only once!");
        }
    }

    /**
     * This may be called only once. As with the key management SPI, any failure from the setter
     * becomes a ZoroException that says the SPI was already initialised, and the cause is dropped.
     */
    public static void initZoroCryptoSpi(CryptoServiceSpi cryptoServiceSpi) throws ZoroException {
        try {
            CryptoContext.setCryptoServiceSpi(cryptoServiceSpi);
        } catch (Exception e) {
            throw new ZoroException(ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION,
                    "Crypto Service Spi must be initialized only once!");
        }
    }
    
    /**
     * Generate a new blind factor
     *
     * @return the base64 string of blind factor
     * @throws ZoroException
     */
    public static String generateBlindFactor() throws ZoroException {
        try {
            // Any failure in generation or encoding is reported as BLIND_FACTOR_GENERATION_FAILED,
            // and the original cause is not kept.
            byte[] blindFactor = BulletProof.generateBlindFactor();

            return Base64Codec.encode(blindFactor);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_GENERATION_FAILED,
                    "Failed to generate blind factor!");
        }
    }

    /**
     * Convert a plain object to its corresponding privacy object
     *
     * @param obj a plain object to be converted
     * @param clazz the class of the expected privacy object
     * @return the converted privacy object
     * @throws ZoroException
     */
    public static <T> T mapPlainToPrivacy(Object obj, Class<T> clazz) throws ZoroException {
        if (null == obj || null == clazz) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        // The three steps must run in this order: build the object tree from obj, process the tree
        // in place, then write the same root out as the requested type.
        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);

        ObjectTreeHandler.processRootNode(rootOfObjectTree);

        T result = Writer.writeAsDesignatedObject(rootOfObjectTree, clazz);

        return result;
    }

    /**
     * Convert a plain object to its corresponding privacy string.
     *
     * @param obj a plain object to be converted
     * @return the converted string
     * @throws ZoroException
     */
    public static String mapPlainToPrivacy(Object obj) throws ZoroException {
        if (null == obj) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);

        ObjectTreeHandler.processRootNode(rootOfObjectTree);

        String result = Writer.writeAsString(rootOfObjectTree);

        return result;
    }

    /**
     * Convert a plain object to its corresponding privacy object indirectly.
     *
     * @param obj a plain object to be converted
     * @param clazz the expected class of the returned converted privacy object
     * @return the converted privacy object
     * @throws ZoroException
     */
    public static <T> T mapPlainToPrivacyIndirectly(Object obj, Class<T> clazz)
            throws ZoroException {
        if (null == obj || null == clazz) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);

        ObjectTreeHandler.processRootNode(rootOfObjectTree);

        T result = Writer.writeAsDesignatedObjectIndirectly(rootOfObjectTree, clazz);

        return result;
    }

    /**
     * Convert a privacy object to its corresponding plain object, if possible
     *
     * @param obj a privacy object to be converted
     * @param clazz the expected class of the returned converted plain object
     * @param selfId the ID of self
     * @param keyName the key name of self's key pair
     * @param password the password for self's key pair
     * @return the converted plain object
     * @throws ZoroException
     */
    public static <T> T mapPrivacyToPlain(Object obj, Class<T> clazz, String selfId, byte[] keyName,
            byte[] password)
            throws ZoroException {
        if (null == obj || null == clazz || selfId == null || keyName == null || password == null) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        // Decryption mutates the tree before it is written out, so writeAsDesignatedObject sees
        // plaintext nodes. Nothing is checked against a key management SPI beyond the presence
        // check above.
        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);

        Decryptor.decrypt(rootOfObjectTree, selfId, keyName, password);

        T result = Writer.writeAsDesignatedObject(rootOfObjectTree, clazz);

        return result;
    }

    /**
     * Decrypt an encrypted field with the corresponding encrypted envelop passed along.
     *
     * @param ciphertext the encrypted field to be decrypted
     * @param envelop the corresponding encrypted envelop of ciphertext
     * @param keyName the key name of self's key pair
     * @param password the password for self's key pair
     * @return the plain text of the ciphertext
     * @throws ZoroException
     */
    public static String decrypt(String ciphertext, String envelop, byte[] keyName, byte[] password)
            throws ZoroException {
        if (null == ciphertext || null == envelop || null == keyName || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        return Decryptor.decrypt(ciphertext, envelop, keyName, password);
    }

    /**
     * Decrypt a list of encrypted fields with the corresponding encrypted envelop passed along.
     *
     * @param ciphertextList the list of encrypted fields to be decrypted
     * @param envelop the corresponding encrypted envelop of ciphertext
     * @param keyName the key name of self's key pair
     * @param password the password for self's key pair
     * @return the plain texts of the ciphertexts
     * @throws ZoroException
     */
    public static List<String> decrypt(List<String> ciphertextList, String envelop, byte[] keyName,
            byte[] password) throws ZoroException {
        if (null == ciphertextList || null == envelop || null == keyName || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        return Decryptor.decrypt(ciphertextList, envelop, keyName, password);
    }

    public static List<Note> decryptAndVerifyCommitment(List<String> commitmentList,
                                                        List<String> encryptedValueList, List<String> encryptedBlindFactorList,
                                                        String envelop, byte[] keyName, byte[] password) throws ZoroException {
        if (null == commitmentList || null == encryptedValueList || null == encryptedBlindFactorList ||
                null == envelop || null == keyName || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        int commitmentListLength = commitmentList.size();
        int encryptedValueListLength = encryptedValueList.size();
        int encryptedBlindFactorListLength = encryptedBlindFactorList.size();

        // All three lists must have the same length, because the loop below indexes them together
        // and reads the blind factor at i + n. Without this check, a shorter list would raise an
        // index exception partway through, or a longer one would shift the blind factors onto the
        // wrong commitments. Three empty lists pass the check and return an empty note list.
        if (commitmentListLength != encryptedValueListLength
                || commitmentListLength != encryptedBlindFactorListLength) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter list size should be equal");
        }

        // values first, then blind factors, decrypted in one call
        List<String> ciphertextList = new ArrayList<String>(encryptedValueList);
        ciphertextList.addAll(encryptedBlindFactorList);
        List<String> plaintextList = Decryptor.decrypt(ciphertextList, envelop, keyName, password);
        List<Note> noteList = new ArrayList<Note>();

        // Entry i of each input list forms one group: the value plaintext sits at index i and its
        // blind factor at index i + n, where n is the list size. For example, with n = 3, item 1
        // pairs plaintext 1 with plaintext 4. This holds only while the merged list keeps values
        // before blind factors and the decryptor returns results in input order.
        for (int i = 0; i < commitmentListLength; i++) {
            Note note = CommitmentChecker.checkCommitment(commitmentList.get(i), plaintextList.get(i),
                    plaintextList.get(i + commitmentListLength), encryptedValueList.get(i),
                    encryptedBlindFactorList.get(i));
            noteList.add(note);
        }

        return noteList;
    }

    /**
     * Decrypt a single encrypted field with the corresponding encrypted envelop passed along. Then,
     * verify the given commitment
     *
     * @param commitment the commitment to be verified
     * @param encryptedValue the encrypted value
     * @param encryptedBlindFactor the encrypted blind factor
     * @param envelop the corresponding encrypted envelop
     * @param keyName the key name of self's key pair
     * @param password the password for self's key pair
     * @return the note produced by the commitment check
     * @throws ZoroException
     */
    public static Note decryptAndVerifyCommitment(String commitment, String encryptedValue,
            String encryptedBlindFactor, String envelop, byte[] keyName, byte[] password)
            throws ZoroException {
        if (null == commitment || null == encryptedValue || null == encryptedBlindFactor
                || null == envelop || null == keyName || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        // The order is fixed: the value goes in at index 0 and the blind factor at index 1, and
        // both are decrypted under one envelope in a single call. The checkCommitment call below
        // reads them back by those positions.
        List<String> ciphertextList = new ArrayList<String>();
        ciphertextList.add(encryptedValue);
        ciphertextList.add(encryptedBlindFactor);
        List<String> plaintextList = Decryptor.decrypt(ciphertextList, envelop, keyName, password);

        Note note = CommitmentChecker.checkCommitment(commitment, plaintextList.get(0),
                plaintextList.get(1), encryptedValue, encryptedBlindFactor);

        return note;
    }

    /**
     * Verify a commitment with the corresponding blind factor and plain value
     *
     * @param commitment the base64 string of a commitment
     * @param blindFactor the base64 string of the corresponding blind factor
     * @param value the expected value to be verified
     * @return the result of verification
     * @throws ZoroException
     */
    public static boolean verifyCommitment(String commitment, String blindFactor, long value)
            throws ZoroException {
        if (null == commitment || null == blindFactor) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter cannot be NULL");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        // Both strings are base64 and are decoded before verification. A false result means the
        // commitment did not match, while a CryptoException from the native check is reported as
        // COMMITMENT_NOT_MATCHED.
        byte[] realBlindFactor = Base64Codec.decode(blindFactor);
        byte[] commit = Base64Codec.decode(commitment);

        boolean ok = false;
        try {
            ok = BulletProof.verifyCommit(commit, realBlindFactor, value);

        } catch (CryptoException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, ex.toString());
        }

        return ok;

    }

    public static Note verifyCommitmentChange(String pc, String blindFactor, long value,
            byte[] keyName, byte[] password,
            List<? extends EncryptedTuple> positiveTuples,
            List<? extends EncryptedTuple> negativeTuples) throws ZoroException {
        // At least one of the two tuple lists must be non-null; the other may be null. Unlike the
        // plain-tuple overload, a negative value is not rejected here.
        if ((positiveTuples == null && negativeTuples == null) || pc == null || blindFactor == null
                || keyName == null
                || password == null) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter invalid");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();

        // Both arguments arrive as base64 and are decoded to raw bytes before the change check.
        // The plain-tuple overload passes its strings on undecoded.
        byte[] pedersenCommitment = Base64Codec.decode(pc);
        byte[] blindFactorInByte = Base64Codec.decode(blindFactor);
        return Verification.computeCommitmentChange(pedersenCommitment, blindFactorInByte, value,
                keyName, password, positiveTuples, negativeTuples);
    }

    public static Note verifyCommitmentChange(String pc, String blindFactor, long value,
            List<? extends PlainTuple> positiveTuples,
            List<? extends PlainTuple> negativeTuples) throws ZoroException {
        // A negative value is rejected here along with null inputs. One of the two tuple lists may
        // be null, but not both.
        if ((positiveTuples == null && negativeTuples == null) ||
            pc == null ||
            blindFactor == null || value < 0) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER, "Parameter invalid");
        }

        // check crypto Spi empty
        checkKeyManagementSpi();
        return Verification.computeCommitmentChange(pc, blindFactor, value,
                                                    positiveTuples, negativeTuples);
    }

    /**
     * Sign a message with ECDSA using the named private key.
     *
     * @param message the plain message to be signed
     * @param keyName the key name of the private key for signing
     * @param password the password for accessing the private key
     * @return the base64 string of the signature
     * @throws ZoroException
     */
    public static String ecdsaSign(byte[] message, byte[] keyName, byte[] password)
            throws ZoroException {

        // This method performs no null checks and no SPI check, so null or missing-key handling is
        // left to CryptoService. A CryptoException is rethrown as ECDSA_SIGN_FAILED carrying its
        // text.
        byte[] signature = null;
        try {
            signature = CryptoService.getInstance().ecdsaSign(keyName, password, message);
        } catch (CryptoException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.ECDSA_SIGN_FAILED, ex.toString());
        }
        return Base64Codec.encode(signature);
    }

    /**
     * Verify the signature
     *
     * @param pubkey the public key of signer
     * @param message the original message
     * @param signature the base64 string of the signature
     * @return the result of verification
     * @throws ZoroException
     */
    public static boolean ecdsaverify(ECPublicKey pubkey, byte[] message, String signature)
            throws ZoroException {
        // The signature string is base64-decoded before verification. The three checked failures
        // map to distinct error codes: bad signature format, bad key format, or general verify
        // failure.
        byte[] sigval = Base64Codec.decode(signature);
        boolean verify = false;
        try {
            verify = AlgorithmService.ecdsaVerify(pubkey, message, sigval);
        } catch (SignatureException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_ECDSA_SIGNATURE_FORMAT,
                    ex.getMessage());
        } catch (InvalidKeyException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_ECDSA_KEY_FORMAT, ex.getMessage());
        } catch (CryptoException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.ECDSA_VERIFY_FAILED, ex.getMessage());
        }
        return verify;
    }


}
