/*
 * Static helpers that turn a byte array into a standard Base64 string and back, each one passing
 * straight through to the Bouncy Castle Base64 encoder.
 */
package com.alipay.mychain.zoro.util;

import org.bouncycastle.util.encoders.Base64;

/**
 * <p>
 * Base64编解码工具类
 * </p>
 */
public final class Base64Codec {

    /**
     * base64编码
     */
    public static String encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    /**
     * base64解码
     */
    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
