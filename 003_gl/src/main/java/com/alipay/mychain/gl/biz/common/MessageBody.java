package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.common.codec.ByteSerialize;

/**
 * Body of a message.
 */
public interface MessageBody extends ByteSerialize { }
