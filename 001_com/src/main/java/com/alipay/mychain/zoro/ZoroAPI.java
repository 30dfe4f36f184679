/*
 * Static entry point for privacy-preserving value handling on top of a native bulletproof library
 * that is loaded once when the class initializes. Before any mapping, decryption or commitment
 * check, a key-management or crypto-service SPI must be registered in CryptoContext through one of
 * the two init methods; otherwise those calls fail in checkKeyManagementSpi. Mapping calls build
 * an object tree from the input, transform or decrypt it in place, and write it out as a target
 * class or a string. Commitment calls decrypt values and blind factors, then hand them to
 * CommitmentChecker or Verification, which return Notes. Base64 is used for every binary value
 * crossing this API.
 */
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
        // Runs once at class initialization. ZoroException is thrown from a static initializer, so
        // it must be unchecked; if the native library cannot be loaded, initialization of ZoroAPI
        // fails and every later use of the class fails too.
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
     * Throws only when both SPIs are missing; registering either one is enough to pass.
     */
    private static void checkKeyManagementSpi() throws ZoroException {
        if (null == CryptoContext.getCryptoServiceSpi() && null == CryptoContext.getKeyManagementSpi()) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION, "Key Management Spi is null!");
        }
    }

    public static void initZoroKeyManagementSpi(KeyManagementSpi keyManagementSpi) throws ZoroException {
        // Any exception from the setter is reported as a repeated initialization, whatever its
        // actual cause.
        try {
            CryptoContext.setKeyManagementSpi(keyManagementSpi);
        } catch (Exception e) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION, "Key Management Spi must be initialized only once!");
        }
    }

    public static void initZoroCryptoSpi(CryptoServiceSpi cryptoServiceSpi) throws ZoroException {
        // Same wrapping as initZoroKeyManagementSpi; any setter failure becomes the "only once"
        // error.
        try {
            CryptoContext.setCryptoServiceSpi(cryptoServiceSpi);
        } catch (Exception e) {
            throw new ZoroException(
                    ZoroErrorCodeEnum.UNKNOWN_CRYPTO_EXCEPTION, "Crypto Service Spi must be initialized only once!");
        }
    }

    public static String generateBlindFactor() throws ZoroException {
        // The raw blind-factor bytes come from the native library and are returned as Base64 text.
        // Any failure, checked or not, is reported as BLIND_FACTOR_GENERATION_FAILED.
        try {
            byte[] blindFactor = BulletProof.generateBlindFactor();
            return Base64Codec.encode(blindFactor);
        } catch (Exception ex) {
            throw new ZoroException(ZoroErrorCodeEnum.BLIND_FACTOR_GENERATION_FAILED,
                    "Failed to generate blind factor!");
        }
    }

    /*
     * Maps a plain object to its privacy form as an instance of the given class.
     */
    public static <T> T mapPlainToPrivacy(Object obj, Class<T> clazz)
            throws ZoroException {
        if (null == obj || null == clazz) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        // All three mapping methods share this pipeline: validate the arguments, check the SPI,
        // build a tree from obj, and process it from the root. Only the final writer differs.
        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);
        ObjectTreeHandler.processRootNode(rootOfObjectTree);

        T result = Writer.writeAsDesignatedObject(rootOfObjectTree, clazz);
        return result;
    }

    public static String mapPlainToPrivacy(Object obj) throws ZoroException {
        if (null == obj) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);
        ObjectTreeHandler.processRootNode(rootOfObjectTree);

        // This variant serializes the processed tree to a string instead of instantiating a class.
        String result = Writer.writeAsString(rootOfObjectTree);
        return result;
    }

    public static <T> T mapPlainToPrivacyIndirectly(Object obj, Class<T> clazz)
            throws ZoroException {

        if (null == obj || null == clazz) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);
        ObjectTreeHandler.processRootNode(rootOfObjectTree);

        // Same pipeline as mapPlainToPrivacy with a class argument, but the tree is written
        // through the indirect writer.
        T result = Writer.writeAsDesignatedObjectIndirectly(rootOfObjectTree,
                clazz);
        return result;
    }

    /*
     * Decrypts a privacy object back into its plain form.
     */
    public static <T> T mapPrivacyToPlain(Object obj, Class<T> clazz,
            String selfId, byte[] keyName, byte[] password) throws ZoroException {
        if (null == obj || null == clazz || selfId == null || keyName == null
                || password == null) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        // Unlike the plain-to-privacy direction, the tree is not passed to ObjectTreeHandler. It
        // is decrypted in place using the caller's id, key name and password, and then written as
        // the target class.
        Node rootOfObjectTree = ObjectTreeBuilder.buildObjectTree(obj);

        Decryptor.decrypt(rootOfObjectTree, selfId, keyName, password);
        T result = Writer.writeAsDesignatedObject(rootOfObjectTree, clazz);
        return result;
    }

    /*
     * Decrypt one compact style encrypted string.
     */
    public static String decrypt(String ciphertext, String envelop, byte[] keyName,
            byte[] password) throws ZoroException {
        if (null == ciphertext || null == envelop || null == keyName || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        // Decryption of the compact string and its envelope is delegated entirely to Decryptor.
        return Decryptor.decrypt(ciphertext, envelop, keyName, password);
    }

    /*
     * Decrypt multiple compact style encrypted strings in one batch.
     */
    public static List<String> decrypt(List<String> ciphertextList, String envelop, byte[] keyName,
                                       byte[] password)
            throws ZoroException {
        if (null == ciphertextList || null == envelop || null == keyName || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        // Passes the whole list to Decryptor in one call rather than decrypting each string
        // separately.
        return Decryptor.decrypt(ciphertextList, envelop, keyName, password);
    }

    /*
     * Decrypts values and blind factors in one batch and checks each against its commitment.
     */
    public static List<Note> decryptAndVerifyCommitment(
            List<String> commitmentList, List<String> encryptedValueList,
            List<String> encryptedBlindFactorList, String envelop, byte[] keyName,
            byte[] password) throws ZoroException {
        if (null == commitmentList || null == encryptedValueList
                || null == encryptedBlindFactorList || null == envelop || null == keyName
                || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        int commitmentListLength = commitmentList.size();
        int encryptedValueListLength = encryptedValueList.size();
        int encryptedBlindFactorListLength = encryptedBlindFactorList.size();
        // All three lists must have the same length n, because they are joined by index below.
        if (commitmentListLength != encryptedValueListLength
                || commitmentListLength != encryptedBlindFactorListLength) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter list size should be equal");
        }
        // Builds one list of 2n ciphertexts, values first and then blind factors, so that a single
        // Decryptor call covers both kinds.
        List<String> ciphertextList = new ArrayList<String>(encryptedValueList);
        ciphertextList.addAll(encryptedBlindFactorList);

        List<String> plaintextList = Decryptor.decrypt(ciphertextList, envelop,
                keyName, password);

        List<Note> noteList = new ArrayList<Note>();
        // Plaintext i is the value and plaintext i+n is its blind factor. For example, with n = 3,
        // the values sit at 0 to 2 and the blind factors at 3 to 5, so commitment 1 is checked
        // against plaintexts 1 and 4. The pairing assumes the plaintexts come back in input order.
        // With all lists empty, the loop adds no notes.
        for (int i = 0; i < commitmentListLength; i++) {
            Note note = CommitmentChecker.checkCommitment(
                    commitmentList.get(i),
                    plaintextList.get(i),
                    plaintextList.get(i + commitmentListLength),
                    encryptedValueList.get(i),
                    encryptedBlindFactorList.get(i)
            );
            noteList.add(note);
        }

        return noteList;
    }

    /*
     * Decrypts a single value and blind factor and checks them against the commitment.
     */
    public static Note decryptAndVerifyCommitment(
            String commitment,
            String encryptedValue,
            String encryptedBlindFactor,
            String envelop,
            byte[] keyName,
            byte[] password) throws ZoroException {
        if (null == commitment
                || null == encryptedValue
                || null == encryptedBlindFactor
                || null == envelop
                || null == keyName
                || null == password) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,"Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        // The single-commitment case uses the same layout with n = 1: index 0 holds the value and
        // index 1 the blind factor.
        List<String> ciphertextList = new ArrayList<>();
        ciphertextList.add(encryptedValue);
        ciphertextList.add(encryptedBlindFactor);

        List<String> plaintextList = Decryptor.decrypt(
                ciphertextList,
                envelop,
                keyName,
                password);
        Note note = CommitmentChecker.checkCommitment(
                commitment,
                plaintextList.get(0),
                plaintextList.get(1),
                encryptedValue,
                encryptedBlindFactor
        );

        return note;
    }

    public static boolean verifyCommitment(String commitment, String blindFactor, long value)
            throws ZoroException {
        if (null == commitment || null == blindFactor) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter cannot be NULL");
        }

        checkKeyManagementSpi();

        // Both arguments are Base64 text and are decoded to raw bytes before the native check.
        byte[] realBlindFactor = Base64Codec.decode(blindFactor);
        byte[] commit = Base64Codec.decode(commitment);
        boolean ok = false;
        try {
            // A mismatch shows up as a false return. A CryptoException from the native side is
            // turned into a COMMITMENT_NOT_MATCHED exception instead.
            ok = BulletProof.verifyCommit(commit, realBlindFactor, value);
        } catch (CryptoException ex) {

            throw new ZoroException(ZoroErrorCodeEnum.COMMITMENT_NOT_MATCHED, ex.toString());
        }

        return ok;

    }

    public static Note verifyCommitmentChange(
            String pc,
            String blindFactor,
            long value,
            byte[] keyName,
            byte[] password,
            final List<? extends EncryptedTuple> positiveTuples,
            final List<? extends EncryptedTuple> negativeTuples) throws ZoroException {
        // At least one of the two tuple lists must be non-null; the other may be null. The value
        // is not range-checked in this variant.
        if (((positiveTuples == null) && (negativeTuples == null))
                || (pc == null)
                || (blindFactor == null)
                || (keyName == null)
                || (password == null)) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter invalid");
        }
        checkKeyManagementSpi();
        // The commitment and blind factor are decoded here, so Verification receives raw bytes
        // plus the key name and password it needs to work on the encrypted tuples.
        byte[] pedersenCommitment = Base64Codec.decode(pc);
        byte[] blindFactorInByte = Base64Codec.decode(blindFactor);
        return Verification.computeCommitmentChange(pedersenCommitment, blindFactorInByte, value, keyName, password, positiveTuples, negativeTuples);
    }

    public static Note verifyCommitmentChange(
            String pc,
            String blindFactor,
            long value,
            final List<? extends PlainTuple> positiveTuples,
            final List<? extends PlainTuple> negativeTuples) throws ZoroException {
        // For plain tuples, one of the two lists may again be null, and a negative value is
        // rejected; a value of 0 is accepted.
        if (((positiveTuples == null) && (negativeTuples == null))
                || (pc == null) || (blindFactor == null) || (value < 0)) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_PARAMETER,
                    "Parameter invalid");
        }
        checkKeyManagementSpi();
        // The Base64 strings are passed on undecoded, unlike the encrypted-tuple variant.
        return Verification.computeCommitmentChange(pc, blindFactor, value, positiveTuples, negativeTuples);
    }

    public static String ecdsaSign(byte[] message, byte[] keyName, byte[] password) throws ZoroException {
        byte[] signature = null;
        try {
            // The arguments are given to the crypto service in the order key name, password,
            // message. Only CryptoException is translated to ECDSA_SIGN_FAILED, and no SPI check
            // is made before signing.
            signature = CryptoService.getInstance().ecdsaSign(keyName, password, message);
        } catch (CryptoException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.ECDSA_SIGN_FAILED, ex.toString());
        }
        return Base64Codec.encode(signature);
    }

    public static boolean ecdsaverify(ECPublicKey pubkey, byte[] message, String signature) throws ZoroException {
        // The signature is Base64-decoded first. The three failure kinds of the verification call
        // each get their own error code: a malformed signature, an unusable key, or a general
        // crypto failure. A valid but non-matching signature simply returns false.
        byte[] sigval = Base64Codec.decode(signature);
        boolean verify = false;
        try {
            verify = AlgorithmService.ecdsaVerify(pubkey, message, sigval);
        } catch (SignatureException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_ECDSA_SIGNATURE_FORMAT, ex.getMessage());
        } catch (InvalidKeyException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.INVALID_ECDSA_KEY_FORMAT, ex.getMessage());
        } catch (CryptoException ex) {
            throw new ZoroException(ZoroErrorCodeEnum.ECDSA_VERIFY_FAILED, ex.getMessage());
        }
        return verify;
    }

}
