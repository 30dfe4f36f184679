/*
 * Converts Message objects to bytes and back, and reports which encoding it uses.
 */
package com.alipay.mychain.sdk.tools.codec;

import com.alipay.mychain.sdk.message.Message;

public interface ICodecTool {

    public CodecTypeEnum getCodecType();

    public byte[] encode(Message msg);

    public Message decode(byte messageData[]);
}
