package com.alipay.mychain.sdk.crypto.keypair;

/**
 * An encoded key pair; a pair built from a public key alone has no private key (null).
 */
public class Keypair {

    private final byte[] pubkeyEncoded;

    private final byte[] privkeyEncoded;

    public Keypair(byte[] pubkeyEncoded) {
        // decrypt in SM2PkeyCipherV1 needs the private key, so a pair built this way can only
        // encrypt.
        this(pubkeyEncoded, null);
    }

    public Keypair(byte[] pubkeyEncoded, byte[] privkeyEncoded) {
        this.pubkeyEncoded = pubkeyEncoded;
        this.privkeyEncoded = privkeyEncoded;
    }

    public byte[] getPubkeyEncoded() {
        return pubkeyEncoded;
    }

    public byte[] getPrivkeyEncoded() {
        return privkeyEncoded;
    }
}
