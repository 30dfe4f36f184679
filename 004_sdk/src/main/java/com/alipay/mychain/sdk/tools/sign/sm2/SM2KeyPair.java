/*
 * Holds an SM2 private scalar and its public key, the unsigned integer of X || Y, in the inherited
 * fields. Each constructor ends with the public key computed from the private one by SM2SignUtils,
 * so the two always match. sign hands the caller's bytes to signHash unhashed, and getEcPrivateKey
 * and savePkcs8 rebuild Bouncy Castle key objects on the named curve from the stored integers.
 */
package com.alipay.mychain.sdk.tools.sign.sm2;

import com.alipay.mychain.sdk.tools.crypto.KeyLoder;
import com.alipay.mychain.sdk.tools.sign.AbstractKeyPair;
import com.alipay.mychain.sdk.tools.sign.ISignature;
import com.alipay.mychain.sdk.tools.sign.SignatureData;
import com.alipay.mychain.zoro.crypto.ecdsa.ECDSASignature;

import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;

/**
 * A key pair on the SM2 curve (sm2p256v1); the public key is the unsigned integer of X || Y.
 */
public class SM2KeyPair extends AbstractKeyPair {

    /**
     * Package-visible name for Bouncy Castle's named curve table, used for key generation, the JCA
     * private key and the PEM public key.
     */
    static final String CURVE_NAME = "sm2p256v1";

    /**
     * One provider instance, also used by SM2SignTool, passed explicitly to each getInstance so
     * that it need not be registered with java.security.Security.
     */
    static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /**
     * A new random key pair.
     */
    public SM2KeyPair() throws Exception {
        // createKeyPair reads no instance field, so it can run before any is set; only the scalar
        // S is kept, and the public key is derived again.
        KeyPair keyPair = createKeyPair();
        this.privateKey = ((ECPrivateKey) keyPair.getPrivate()).getS();
        this.publicKey = SM2SignUtils.publicKeyFromPrivate(privateKey);
    }

    public SM2KeyPair(BigInteger privateKey) {
        this.privateKey = privateKey;
        this.publicKey = SM2SignUtils.publicKeyFromPrivate(privateKey);
    }

    public SM2KeyPair(String privateKeyHex) {
        this(new BigInteger(privateKeyHex.startsWith("0x") ? privateKeyHex.substring(2) : privateKeyHex, 16));
    }

    /**
     * Signs message as it is (a hash the caller made).
     */
    @Override
    public ISignature sign(byte[] message) {
        SignatureData signature = SM2SignUtils.signHash(message, privateKey);
        // The recovery id v is dropped; the result carries only r and s, each read as an unsigned
        // 32-byte integer.
        return new ECDSASignature(new BigInteger(1, signature.getR()), new BigInteger(1, signature.getS()));
    }

    @Override
    public AbstractKeyPair create(KeyPair keyPair) {
        // Only the private scalar is taken from the given pair; a non-EC private key fails the
        // cast with ClassCastException.
        return new SM2KeyPair(((ECPrivateKey) keyPair.getPrivate()).getS());
    }

    @Override
    public KeyPair createKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", PROVIDER);
        generator.initialize(ECNamedCurveTable.getParameterSpec(CURVE_NAME), new SecureRandom());
        return generator.generateKeyPair();
    }

    @Override
    public BigInteger getPublicKey() {
        return publicKey;
    }

    @Override
    public BigInteger getPrivateKey() {
        return privateKey;
    }

    /**
     * The private key as a Bouncy Castle EC key on the SM2 curve.
     */
    @Override
    public PrivateKey getEcPrivateKey() throws Exception {
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(CURVE_NAME);
        return KeyFactory.getInstance("EC", PROVIDER).generatePrivate(new ECPrivateKeySpec(privateKey, spec));
    }

    @Override
    public String getHexStringPublicKey() throws Exception {
        return KeyLoder.convertPublicKeyToFixedHexString(publicKey);
    }

    /**
     * Writes the private key as PEM PKCS#8 and the public key as PEM X.509; false when either
     * write fails.
     */
    @Override
    public boolean savePkcs8(String pemPrivateKeyPath, String pemPublicKeyPath) {
        try (JcaPEMWriter privateWriter = new JcaPEMWriter(new FileWriter(pemPrivateKeyPath));
             JcaPEMWriter publicWriter = new JcaPEMWriter(new FileWriter(pemPublicKeyPath))) {
            privateWriter.writeObject(new JcaPKCS8Generator(getEcPrivateKey(), null));
            ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(CURVE_NAME);
            // The stored X || Y integer is split back into a curve point, and the provider encodes
            // it as an X.509 key.
            publicWriter.writeObject(KeyFactory.getInstance("EC", PROVIDER).generatePublic(
                    new ECPublicKeySpec(SM2SignUtils.publicKeyPoint(publicKey), spec)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Equality and hash use only the private scalar; the public key is derived from it, so the
        // two stay consistent.
        return object instanceof SM2KeyPair && privateKey.equals(((SM2KeyPair) object).privateKey);
    }

    @Override
    public int hashCode() {
        return privateKey.hashCode();
    }
}
