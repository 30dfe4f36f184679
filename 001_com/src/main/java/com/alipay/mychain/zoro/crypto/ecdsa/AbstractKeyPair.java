/*
 * Base contract for a key pair kept as big integers that can build JCA key pairs, render its
 * public key as hex and sign a byte array. CryptoServiceDefault uses it through ECKeyPair and
 * passes a SHA-256 digest to sign.
 */
package com.alipay.mychain.zoro.crypto.ecdsa;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;

public abstract class AbstractKeyPair {
    
    protected BigInteger        privateKey;

    protected BigInteger        publicKey;

    public abstract BigInteger getPrivateKey();

    public abstract BigInteger getPublicKey();

    public abstract KeyPair createKeyPair() throws Exception;

    public abstract AbstractKeyPair create(final KeyPair keyPair);

    public abstract PrivateKey getEcPrivateKey() throws Exception;

    public abstract String getHexStringPublicKey() throws Exception;

    @Override
    public abstract boolean equals(final Object o);

    public abstract ISignature sign(byte[] message);
}
