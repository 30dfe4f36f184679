/*
 * Handles input that is not a recognised protocol: each decode call reads no bytes and emits
 * nothing. It only fires a ProtocolNotSupportEvent to later handlers.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.event.ProtocolNotSupportEvent;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class NonMessageDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        ctx.fireUserEventTriggered(new ProtocolNotSupportEvent());
    }
}
