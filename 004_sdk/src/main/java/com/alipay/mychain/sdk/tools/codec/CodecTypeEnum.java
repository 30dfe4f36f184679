/*
 * The two encodings a codec can report: RLP or JSON.
 */
package com.alipay.mychain.sdk.tools.codec;

public enum CodecTypeEnum {
    RLP,
    JSON;
}
