package com.alipay.mychain.gl.common.crypto;

import org.apache.commons.codec.DecoderException;

/**
 * Lower-case hex text to and from bytes.
 */
public class Hex {

    public static String encode(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }

    /**
     * Throws IllegalArgumentException for an odd length or a non-hex character.
     */
    public static byte[] decode(String hex) {
        try {
            // Upper- and lower-case digits both decode. A null string throws NullPointerException
            // here, not IllegalArgumentException.
            return org.apache.commons.codec.binary.Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            throw new IllegalArgumentException("invalid hex string", e);
        }
    }
}
