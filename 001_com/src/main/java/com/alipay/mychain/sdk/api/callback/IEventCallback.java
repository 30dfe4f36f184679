package com.alipay.mychain.sdk.api.callback;

import com.alipay.mychain.sdk.message.Message;

/**
 * Receives every inbound message of a registered type instead of the sequence pairing.
 */
public interface IEventCallback {
    /**
     * Messages of a registered type arrive here and are never matched to a waiting request.
     */
    void onEvent(Message message);
}
