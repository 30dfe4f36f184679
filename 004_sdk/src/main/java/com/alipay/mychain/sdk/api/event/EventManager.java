package com.alipay.mychain.sdk.api.event;

import com.alipay.mychain.sdk.message.Message;

/**
 * Receives the messages pushed by the node for the message type it is registered under.
 */
public interface EventManager {

    void onEvent(Message message);
}
