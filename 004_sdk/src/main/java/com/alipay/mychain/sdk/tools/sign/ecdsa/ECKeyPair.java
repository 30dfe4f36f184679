/*
 * Adapts the secp256k1 key pair of the zoro library to the SDK's AbstractKeyPair. Every public
 * constructor ends in the private one, which keeps the wrapped pair and copies its private and
 * public keys into the inherited fields that the getters return. Signing, JCA key pair creation,
 * the JCA private key and the hex public key are passed straight to the wrapped pair, while
 * savePkcs8 writes the PEM files itself.
 */
package com.alipay.mychain.sdk.tools.sign.ecdsa;

import com.alipay.mychain.sdk.tools.sign.AbstractKeyPair;
import com.alipay.mychain.sdk.tools.sign.ISignature;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;

/**
 * A secp256k1 key pair of the 004 client; the keys and the signing are those of
 * com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair, which it holds.
 */
public class ECKeyPair extends AbstractKeyPair {

    /**
     * Set once at construction; equals, hashCode and every delegating method go through it.
     */
    private final com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair keyPair;

    /**
     * A new random key pair.
     */
    public ECKeyPair() throws Exception {
        this(new com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair());
    }

    public ECKeyPair(BigInteger privateKey) {
        this(new com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair(privateKey));
    }

    public ECKeyPair(String privateKeyHex) {
        // A lowercase 0x prefix is dropped before the base-16 parse, so "0x1f" and "1f" both give
        // the scalar 31; any other prefix or a non-hex character makes BigInteger throw
        // NumberFormatException.
        this(new BigInteger(privateKeyHex.startsWith("0x") ? privateKeyHex.substring(2) : privateKeyHex, 16));
    }

    private ECKeyPair(com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair keyPair) {
        this.keyPair = keyPair;
        this.privateKey = keyPair.getPrivateKey();
        this.publicKey = keyPair.getPublicKey();
    }

    /**
     * Signs message as it is (a hash the caller made).
     */
    @Override
    public ISignature sign(byte[] message) {
        return keyPair.sign(message);
    }

    @Override
    public AbstractKeyPair create(KeyPair keyPair) {
        // Only the private scalar S of the given JCA pair is read; the wrapped constructor derives
        // the public key again, and a non-EC private key fails the cast with ClassCastException.
        return new ECKeyPair(((ECPrivateKey) keyPair.getPrivate()).getS());
    }

    @Override
    public KeyPair createKeyPair() throws Exception {
        return keyPair.createKeyPair();
    }

    @Override
    public BigInteger getPublicKey() {
        return publicKey;
    }

    @Override
    public BigInteger getPrivateKey() {
        return privateKey;
    }

    @Override
    public PrivateKey getEcPrivateKey() throws Exception {
        return keyPair.getEcPrivateKey();
    }

    @Override
    public String getHexStringPublicKey() throws Exception {
        return keyPair.getHexStringPublicKey();
    }

    /**
     * Writes the private key as PEM PKCS#8 and the public key as PEM X.509; false when either
     * write fails.
     */
    @Override
    public boolean savePkcs8(String pemPrivateKeyPath, String pemPublicKeyPath) {
        try (JcaPEMWriter privateWriter = new JcaPEMWriter(new FileWriter(pemPrivateKeyPath));
             JcaPEMWriter publicWriter = new JcaPEMWriter(new FileWriter(pemPublicKeyPath))) {
            privateWriter.writeObject(new org.bouncycastle.openssl.jcajce.JcaPKCS8Generator(getEcPrivateKey(), null));
            // The public key is derived from the stored private scalar rather than taken from the
            // publicKey field.
            publicWriter.writeObject(com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils.publicKeyFromPrivateKey(privateKey));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof ECKeyPair && keyPair.equals(((ECKeyPair) object).keyPair);
    }

    @Override
    public int hashCode() {
        return keyPair.hashCode();
    }
}
