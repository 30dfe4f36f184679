package com.alipay.mychain.sdk.api.callback;

import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;

/**
 * Receives the reply of an asynchronous send. The reply is null when none came.
 */
public interface ICallback {

    /**
     * The response may be null when no reply came; check it before use.
     */
    void onResponse(BaseRequest request, Response response);
}
