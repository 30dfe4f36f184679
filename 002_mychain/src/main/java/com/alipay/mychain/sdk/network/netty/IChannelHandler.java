package com.alipay.mychain.sdk.network.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

/**
 * Makes a pipeline handler for each new channel.
 */
public interface IChannelHandler {
    /**
     * Called once for each new channel; a single handler instance reused across pipelines must be
     * marked sharable in Netty.
     */
    ChannelHandler getHandler(Channel channel);
}
