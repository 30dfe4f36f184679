package com.alipay.mychain.sdk.network.netty;

import io.netty.channel.Channel;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A client transport: open sets up the bootstrap, connect makes the current channel.
 */
public interface ITransport {

    void open();

    void close() throws IOException;

    /**
     * open must run first; the result tells whether a connection was made.
     */
    boolean connect(InetSocketAddress address, int timeout);

    /**
     * The channel made by the latest connect.
     */
    Channel channel();

    void disConnection();
}
