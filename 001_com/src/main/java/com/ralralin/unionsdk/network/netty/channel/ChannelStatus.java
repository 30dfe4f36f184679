package com.ralralin.unionsdk.network.netty.channel;

/**
 * 连接通道的状态
 */
public enum ChannelStatus {
    CONNECTING("connecting"),
    CONNECTED("connected"),
    DISCONNECTED("disconnected");

    private final String description;

    ChannelStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
