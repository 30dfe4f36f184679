/*
 * Fills each new channel's pipeline by asking every registered IChannelHandler for a handler bound
 * to that channel, adding them under their names.
 */
package com.alipay.mychain.sdk.network.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

import java.util.Map;

public class ClientInitializer extends ChannelInitializer<Channel> {
    private final Map<String, IChannelHandler> channelHandlers;

    public ClientInitializer(Map<String, IChannelHandler> channelHandlers) {
        this.channelHandlers = channelHandlers;
    }

    @Override
    protected void initChannel(Channel channel) throws Exception {
        ChannelPipeline pipeline = channel.pipeline();
        // The map's iteration order becomes pipeline order, and its contents are read when each
        // channel is set up.
        for (Map.Entry<String, IChannelHandler> entry : channelHandlers.entrySet()) {
            pipeline.addLast(entry.getKey(), entry.getValue().getHandler(channel));
        }
    }
}
