/*
 * Netty initializer that builds each new channel's pipeline from a map of named handler factories,
 * adding them last in the map's iteration order and calling each factory with that channel.
 */
package com.alipay.mychain.sdk.network.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

import java.util.Map;

public class ClientInitializer extends ChannelInitializer<Channel> {

    private Map<String, IChannelHandler> channelHandlers;

    public ClientInitializer(Map<String, IChannelHandler> channelHandlers) {
        this.channelHandlers = channelHandlers;
    }

    @Override
    protected void initChannel(Channel channel) throws Exception {
        ChannelPipeline pipeline = channel.pipeline();
        for (Map.Entry<String, IChannelHandler> entry : this.channelHandlers.entrySet()) {
            pipeline.addLast(entry.getKey(), entry.getValue().getHandler(channel));
        }
    }
}
