/*
 * Default provider that loads keys through KeyManagement by key name and encrypted password, and
 * does the cryptography in-process. RSA decryption uses a per-thread JCE Cipher with PKCS#1 v1.5
 * padding. ECDSA signing hashes the message with SHA-256, signs with the loaded private scalar and
 * returns the X.509 public key followed by the DER signature, the layout CryptoService.ecdsaSign
 * splits apart. One shared instance is exposed through getInstance.
 */
package com.alipay.mychain.zoro.crypto.cryptoservice;

import com.alipay.mychain.zoro.crypto.AlgorithmService;
import com.alipay.mychain.zoro.crypto.CryptoException;
import com.alipay.mychain.zoro.crypto.ecdsa.AbstractKeyPair;
import com.alipay.mychain.zoro.crypto.ecdsa.ECDSASignature;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.keymanagement.KeyManagement;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * CryptoServiceDefault which encapsulates the RSA2048 decryption and ECDSA signing services.
 */
public class CryptoServiceDefault extends AbstractCryptoService {

    private CryptoServiceDefault(){

    }

    private static CryptoServiceDefault instance = new CryptoServiceDefault();

    public static CryptoServiceDefault getInstance() {
        return instance;
    }

    private static final Logger logger = Logger.getLogger(CryptoServiceDefault.class.getName());
    private static final String ALGO_RSA = "RSA/ECB/PKCS1Padding";

    /**
     * Gives each thread its own Cipher, since a JCE Cipher holds per-operation state. If the
     * transformation is unavailable it logs and yields null, so the later init call throws
     * NullPointerException, which is rethrown as a decrypt failure.
     */
    private static final ThreadLocal<Cipher> RSA = new ThreadLocal<Cipher>() {
        @Override
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance(ALGO_RSA);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.SEVERE, "RSA2048 encryption algorithm NOT Found.", e);
            } catch (NoSuchPaddingException e) {
                logger.log(Level.SEVERE, "RSA/ECB/PKCS1Padding Padding NOT Found.", e);
            }
            return null;
        }
    };

    @Override
    public byte[] rsa2048Decrypt(byte[] keyName, byte[] passwordCiphertext, byte[] ciphertext)
            throws CryptoException {
        if (keyName == null) {
            throw new CryptoException("rsa2048Decrypt exception: keyname is null.");
        }
        if (passwordCiphertext == null) {
            throw new CryptoException("rsa2048Decrypt exception: password is null.");
        }

        RSAPrivateKey privateKey;
        try {
            // Key loading is wrapped separately so callers can tell a failed key lookup from a
            // failed decryption by the message.
            privateKey = KeyManagement.getRsaPrivateKey(keyName, passwordCiphertext);
        } catch (Exception e) {
            throw new CryptoException("RSA 2048 Decrypt Load Key Fail.", e);
        }
        
        try {

            Cipher rsa = RSA.get();
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            return rsa.doFinal(ciphertext);
        } catch (Exception e) {
            throw new CryptoException("RSA 2048 Decrypt fail.", e);
        } 
        finally {
            // Removing the thread's Cipher after every call means the next call on the same thread
            // runs initialValue again and gets a fresh instance.
            RSA.remove();
        }
    }

    @Override
    public byte[] ecdsaSign(byte[] keyName, byte[] passwordCiphertext, byte[] message) throws CryptoException {
        if (keyName == null) {
            throw new CryptoException("ecdsaSign exception: keyname is null.");
        }
        if (passwordCiphertext == null) {
            throw new CryptoException("ecdsaSign exception: password is null.");
        }

        ECPrivateKey privateKey;
        try {
            privateKey = KeyManagement.getEcdsaPrivateKey(keyName, passwordCiphertext);
        } catch (Exception e) {
            throw new CryptoException("ECDSA Sign Load Key Fail.", e);
        }
        
        try {
            // Only the private scalar S is taken from the loaded key; the public key is then
            // derived from it, so both parts of the output always belong to the same key.
            AbstractKeyPair keyPair = new ECKeyPair(privateKey.getS());
            PublicKey jceEcPubkey = ECSignUtils.publicKeyFromPrivateKey(keyPair.getPrivateKey());
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(jceEcPubkey.getEncoded());
            // The signature covers the SHA-256 digest, not the raw message. CryptoService hashes
            // the same message again to recover the key, and the two must agree.
            byte[] hashmessage = AlgorithmService.sha256(message);

            byte[] byteX509pubkey = x509EncodedKeySpec.getEncoded();
            byte[] byteDerSign = ((ECDSASignature)keyPair.sign(hashmessage)).encodeToDER();

            // Key bytes first, then signature bytes. For example, an 88-byte key and a 71-byte
            // signature give 159 bytes, which falls inside the 96 to 160 range CryptoService
            // accepts.
            byte[] concatPubkeyDerSign = new byte[byteX509pubkey.length + byteDerSign.length];
            System.arraycopy(byteX509pubkey, 0, concatPubkeyDerSign, 0, byteX509pubkey.length);
            System.arraycopy(byteDerSign, 0, concatPubkeyDerSign, byteX509pubkey.length, byteDerSign.length);

            return concatPubkeyDerSign;

        } catch (Exception e) {
            throw new CryptoException("ECDSA sign fail.", e);
        }
    }

}
