package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;

/**
 * What the services need of a client: send one request and wait for its reply.
 */
public interface IClient {

    /**
     * MychainClient unboxes timeout, so a null value throws instead of meaning "no timeout".
     */
    Response queryMessage(BaseRequest request, Long timeout);
}
