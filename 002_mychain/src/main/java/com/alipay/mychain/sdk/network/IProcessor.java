package com.alipay.mychain.sdk.network;

/**
 * message processor interface define.
 *
 */
public interface IProcessor {
    /**
     * push message to message processor.
     *
     * @param msg byte[].class or FullHttpResponse.class
     * @param endpoint "ip:port" of the node the message came from
     * @return true, success; false, fail
     */
    boolean pushMessage(Object msg, String endpoint);
}
