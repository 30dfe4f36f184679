/*
 * Pairs a one-byte signature spec tag with the signature bytes; PrivateKey.sign builds it, and
 * PublicKey.verify compares the tag with the key's.
 */
package com.alipay.mychain.gl.common.crypto;

public class Signatures {

    private final byte signatureSpec;
    private final byte[] signature;

    public Signatures(byte signatureSpec, byte[] signature) {
        this.signatureSpec = signatureSpec;
        this.signature = signature;
    }

    public byte getSignatureSpec() {
        return this.signatureSpec;
    }

    public byte[] getSignature() {
        return signature;
    }

}
