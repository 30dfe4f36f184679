package com.alipay.mychain.sdk.tools.utils;

/**
 * The byte helpers under the name the tools and message classes import; every method is the one in
 * {@link com.alipay.mychain.sdk.utils.ByteUtils}.
 */
public class ByteUtils extends com.alipay.mychain.sdk.utils.ByteUtils {
}
