package com.alipay.mychain.sdk.codec;

import com.alipay.mychain.sdk.tools.codec.ICodecTool;

/**
 * Codec of the network layer: a message to the frame body and back. The same contract as
 * ICodecTool; encode(Message) and decode(byte[]) give null when the input cannot be coded.
 */
public interface ICodec extends ICodecTool {
}
