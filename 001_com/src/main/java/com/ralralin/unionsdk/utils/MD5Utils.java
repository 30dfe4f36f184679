package com.ralralin.unionsdk.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5摘要，结果为小写十六进制字符串
 */
public class MD5Utils {

    /**
     * MD5 digests are 16 bytes, so the result is always 32 lowercase hex characters.
     */
    public static String toMD5(byte[] data) {
        return DigestUtils.md5Hex(data);
    }
}
