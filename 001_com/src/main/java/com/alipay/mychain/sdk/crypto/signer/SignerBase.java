package com.alipay.mychain.sdk.crypto.signer;

/**
 * Signs with one private key, e.g. a transaction hash or an admin request.
 */
public abstract class SignerBase {

    /**
     * The signature over data.
     */
    public abstract byte[] sign(byte[] data);
}
