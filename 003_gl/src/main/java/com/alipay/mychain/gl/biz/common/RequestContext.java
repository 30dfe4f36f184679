/*
 * Groups one outgoing message with the future for its write and the promise meant to receive its
 * reply. It only holds these three references; nothing here completes or checks them.
 */
package com.alipay.mychain.gl.biz.common;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Promise;

public class RequestContext {
    private Message message;
    private ChannelFuture sendFuture;
    private Promise<Message> responsePromise;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public ChannelFuture getSendFuture() {
        return sendFuture;
    }

    public void setSendFuture(ChannelFuture sendFuture) {
        this.sendFuture = sendFuture;
    }

    public Promise<Message> getResponsePromise() {
        return responsePromise;
    }

    public void setResponsePromise(Promise<Message> responsePromise) {
        this.responsePromise = responsePromise;
    }
}
