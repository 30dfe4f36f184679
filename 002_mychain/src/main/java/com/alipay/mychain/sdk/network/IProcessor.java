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
     * @return true, success; false, fail
     */
    boolean pushMessage(Object msg);
}
