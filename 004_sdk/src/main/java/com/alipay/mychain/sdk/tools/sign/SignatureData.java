package com.alipay.mychain.sdk.tools.sign;

/**
 * A recoverable signature r(32), s(32) and recovery id v, the 004 client's name for the one
 * implementation in com.alipay.mychain.zoro.crypto.ecdsa.
 */
public class SignatureData extends com.alipay.mychain.zoro.crypto.ecdsa.SignatureData {

    /**
     * No checks here: v, r and s go to the zoro class as given.
     */
    public SignatureData(byte v, byte[] r, byte[] s) {
        super(v, r, s);
    }
}
