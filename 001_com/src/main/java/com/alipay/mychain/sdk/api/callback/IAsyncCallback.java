package com.alipay.mychain.sdk.api.callback;

import com.alipay.mychain.sdk.message.Response;

/**
 * Receives the reply of an async request, or its SDK_TIMED_OUT stand-in response.
 */
public interface IAsyncCallback {
    /**
     * On timeout the response is built locally rather than sent by a node.
     */
    void onResponse(int errorCode, Response response);
}
