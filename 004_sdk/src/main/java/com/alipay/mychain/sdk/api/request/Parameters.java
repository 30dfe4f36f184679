package com.alipay.mychain.sdk.api.request;

/**
 * Encoded call or deploy parameters that go into a transaction's data.
 */
public interface Parameters {

    byte[] getEncodedBytes();
}
