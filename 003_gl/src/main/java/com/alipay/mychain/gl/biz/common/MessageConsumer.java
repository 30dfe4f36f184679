/*
 * Callback contract for handling one decoded message on its channel.
 */
package com.alipay.mychain.gl.biz.common;

import io.netty.channel.ChannelHandlerContext;

public interface MessageConsumer {

    void consume(ChannelHandlerContext ctx, Message msg);
}
