package com.alipay.mychain.zoro.crypto.ecdsa;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.util.Objects;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;

/**
 * secp256k1 key pair: the private scalar and the public key as the unsigned integer of X || Y.
 * Signing uses deterministic nonces (RFC 6979) over the hash it is given.
 */
public class ECKeyPair extends AbstractKeyPair {

    /**
     * Must name the same curve as ECSignUtils.CURVE, which sign uses; a key made on another curve
     * would then be signed with the wrong domain parameters.
     */
    private static final String CURVE_NAME = "secp256k1";

    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /**
     * A new random key pair.
     */
    public ECKeyPair() throws Exception {
        KeyPair keyPair = createKeyPair();
        // getS is the private scalar; the public key is derived again from it so it has the same X
        // || Y form as the other constructor gives.
        this.privateKey = ((ECPrivateKey) keyPair.getPrivate()).getS();
        this.publicKey = ECSignUtils.publicKeyFromPrivate(privateKey);
    }

    public ECKeyPair(BigInteger privateKey) {
        this.privateKey = privateKey;
        this.publicKey = ECSignUtils.publicKeyFromPrivate(privateKey);
    }

    @Override
    public BigInteger getPrivateKey() {
        return privateKey;
    }

    @Override
    public BigInteger getPublicKey() {
        return publicKey;
    }

    @Override
    public KeyPair createKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", PROVIDER);
        generator.initialize(ECNamedCurveTable.getParameterSpec(CURVE_NAME), new SecureRandom());
        return generator.generateKeyPair();
    }

    @Override
    public AbstractKeyPair create(final KeyPair keyPair) {
        // Only the private part of keyPair is used; its public part is derived again from the
        // scalar.
        return new ECKeyPair(((ECPrivateKey) keyPair.getPrivate()).getS());
    }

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
     * Signs the given hash as it is (it is not hashed again) and returns an ECDSASignature.
     */
    @Override
    public ISignature sign(byte[] hash) {
        // HMacDSAKCalculator makes k from the key and the hash, so the same key and hash always
        // give the same r and s.
        ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
        signer.init(true, new ECPrivateKeyParameters(privateKey, ECSignUtils.CURVE));
        BigInteger[] components = signer.generateSignature(hash);
        return new ECDSASignature(components[0], components[1]);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ECKeyPair)) {
            return false;
        }
        ECKeyPair other = (ECKeyPair) o;
        return Objects.equals(privateKey, other.privateKey) && Objects.equals(publicKey, other.publicKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(privateKey, publicKey);
    }
}
