/*
 * A single-method callback that receives a handshake reply as raw bytes.
 */
package com.alipay.mychain.sdk.network;

public interface IHandshakeCallback {
    void onResponse(byte[] data);
}
