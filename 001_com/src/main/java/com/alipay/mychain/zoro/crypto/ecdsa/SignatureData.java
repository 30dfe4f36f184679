package com.alipay.mychain.zoro.crypto.ecdsa;

import java.security.SignatureException;
import java.util.Arrays;

/**
 * Recoverable signature in its 65-byte form r(32) || s(32) || v(1), where v is the recovery id.
 */
public class SignatureData {

    private final byte v;

    private final byte[] r;

    private final byte[] s;

    /**
     * The arrays are stored as given and the getters return those same arrays, so later changes to
     * them show through.
     */
    public SignatureData(byte v, byte[] r, byte[] s) {
        this.v = v;
        this.r = r;
        this.s = s;
    }

    /**
     * Splits r = [0,32), s = [32,64) and v = [64].
     */
    public static SignatureData decode(byte[] signature) throws SignatureException {
        // v is not checked here; signedMessageToKey rejects values outside 0..3.
        if (signature == null || signature.length != 65) {
            throw new SignatureException("signature must be 65 bytes: r(32) || s(32) || v(1).");
        }
        // copyOfRange makes new arrays, so the result shares nothing with signature.
        return new SignatureData(signature[64], Arrays.copyOfRange(signature, 0, 32),
                Arrays.copyOfRange(signature, 32, 64));
    }

    public byte getV() {
        return v;
    }

    public byte[] getR() {
        return r;
    }

    public byte[] getS() {
        return s;
    }
}
