package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;

/**
 * Channel over the framed TCP transport (TLS when the SSL options give a trust store); it sends
 * the codec bytes as they are.
 */
public class TcpChannel extends BaseChannel {

    public TcpChannel(ILogger logger) {
        super(logger);
    }

    public TcpChannel init(INetEventHandler netEventHandler, NetworkOption networkOption, ISslOption sslOption) {
        TcpClientTransport transport = new TcpClientTransport(netEventHandler, networkOption, sslOption, logger);
        // Handlers are built before the transport is configured, and the transport is attached
        // only after both steps.
        transport.initChannelHandlers();
        transport.configTransport();
        this.setTransport(transport);
        return this;
    }
}
