package com.alipay.mychain.sdk.api.request;

/**
 * Encoded arguments of a contract's constructor or method.
 */
public interface Parameters {

    byte[] getEncodedBytes();
}
