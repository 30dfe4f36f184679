package com.alipay.mychain.gl.biz.sdk;

/**
 * A callback function
 * @param <T>
 */
public interface Consumer<T> {
    /**
     * Callback taking one value; nothing is returned to the caller.
     */
    void accept(T t);
}
