package com.alipay.mychain.sdk.network;

/**
 * State of a connection to a node.
 */
public enum ChannelStatus {
    /**
     * No codes are attached; anything relying on ordinal() changes if constants are reordered.
     */
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
