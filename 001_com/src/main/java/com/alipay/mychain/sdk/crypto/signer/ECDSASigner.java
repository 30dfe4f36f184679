package com.alipay.mychain.sdk.crypto.signer;

import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.alipay.mychain.zoro.crypto.ecdsa.ECSignUtils;
import com.alipay.mychain.zoro.crypto.ecdsa.SignatureData;

/**
 * Signs with a secp256k1 key. The data given is the hash to sign (a transaction hash, or the hash
 * of an admin request's fields); the signature is r(32) || s(32) || v(1), from which
 * ECSignUtils.signedMessageToKey gives back the signer's public key.
 */
public class ECDSASigner extends SignerBase {

    private final ECKeyPair keyPair;

    public ECDSASigner(ECKeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public ECKeyPair getKeyPair() {
        return keyPair;
    }

    @Override
    public byte[] sign(byte[] data) {
        // data is signed as given; no hashing is done here.
        SignatureData signatureData = ECSignUtils.signMessage(data, keyPair);
        // 65 = r(32) + s(32) + v(1). getR and getS must hold at least 32 bytes, or arraycopy
        // throws.
        byte[] signature = new byte[65];
        System.arraycopy(signatureData.getR(), 0, signature, 0, 32);
        System.arraycopy(signatureData.getS(), 0, signature, 32, 32);
        signature[64] = signatureData.getV();
        return signature;
    }
}
