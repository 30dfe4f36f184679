package com.alipay.mychain.sdk.codec;

import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;

/**
 * The codec of a codec type: RLP for TCP links, JSON for HTTP links.
 */
public class CodecFactory {

    /**
     * The codecs are single shared instances and hold no fields.
     */
    private static final ICodec RLP_CODEC = new RlpCodec();

    private static final ICodec JSON_CODEC = new JsonCodec();

    public static ICodec getCodec(CodecTypeEnum codecType) {
        // Any type but JSON, null included, gets RLP.
        return (CodecTypeEnum.JSON == codecType) ? JSON_CODEC : RLP_CODEC;
    }
}
