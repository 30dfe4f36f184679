/*
 * Bridges network events to the SDK. Incoming messages go straight to the processor, and an error
 * on an active channel marks the TcpConnection disconnected and calls its notifyEvent once.
 */
package com.ralralin.unionsdk.network;

import com.ralralin.unionsdk.network.connection.TcpConnection;
import com.ralralin.unionsdk.network.netty.channel.ChannelStatus;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述:
 * 网络监听事件
 */
public class NetworkEventHandler implements INetworkEventHandler {
    /** 请求处理器 */
     private final IProcessor processor;
    private final TcpConnection tcpConnection;

    private static final Logger logger = LoggerFactory.getLogger(NetworkEventHandler.class);

    public NetworkEventHandler(IProcessor processor, TcpConnection tcpConnection) {
        this.processor = processor;
        this.tcpConnection = tcpConnection;
    }

    @Override
    public void onMessage(Object msg, String clientEndpoint) {
        if (processor != null) {
            // The processor's return value, such as false from a stopped MessageProcessor, is
            // ignored, and a null processor drops the message.
            processor.processMessage(msg, clientEndpoint);
        }
    }

    @Override
    public void onError(String parseAddress) {
        // A blank endpoint is only logged, and the connection status is left unchanged.
        if (StringUtils.isBlank(parseAddress)) {
            logger.warn("NetworkEventHandler onError() but param parseAddress is null");
            return;
        }

        // 回调 Channel 不活跃
        if (tcpConnection.getChannelStatus() == ChannelStatus.DISCONNECTED ||
                tcpConnection.getChannelStatus() == ChannelStatus.CONNECTING) {
            logger.warn("【NetworkEventHandler.onError()】 channel already disconnected,endpoint:{}", parseAddress);
            return;
        }
        // 延迟双检锁，保证线程安全
        synchronized (this) {
            // The first check avoids locking when the channel is already inactive. The recheck
            // inside the monitor ensures that only one of several concurrent onError calls on this
            // handler changes the status and notifies.
            if (tcpConnection.getChannelStatus() == ChannelStatus.DISCONNECTED ||
                    tcpConnection.getChannelStatus() == ChannelStatus.CONNECTING) {
                logger.warn("【NetworkEventHandler.onError()】 channel already disconnected,endpoint:{}", parseAddress);
                return;
            }
            // The status is set before notifyEvent, so any later onError sees DISCONNECTED and
            // returns early.
            tcpConnection.setChannelStatus(ChannelStatus.DISCONNECTED);
            tcpConnection.notifyEvent(parseAddress);
        }
    }
}
