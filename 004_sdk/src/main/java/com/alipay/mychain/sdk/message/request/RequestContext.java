/*
 * Bundles the three things tracked for one outgoing request so they travel as a single object: the
 * request, the Netty promise that its Response completes, and the future of the channel write. It
 * is a plain holder: each field stays null until its setter is called, and no setter checks or
 * links the other fields.
 */
package com.alipay.mychain.sdk.message.request;

import com.alipay.mychain.sdk.message.response.Response;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Promise;

/**
 * A request on its way: the request, the promise its reply completes, and the write's future.
 */
public class RequestContext {

    private BaseRequest baseRequest;

    private Promise<Response> responsePromise;

    private ChannelFuture sendFuture;

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public Promise<Response> getResponsePromise() {
        return responsePromise;
    }

    public void setResponsePromise(Promise<Response> responsePromise) {
        this.responsePromise = responsePromise;
    }

    public ChannelFuture getSendFuture() {
        return sendFuture;
    }

    public void setSendFuture(ChannelFuture sendFuture) {
        this.sendFuture = sendFuture;
    }
}
