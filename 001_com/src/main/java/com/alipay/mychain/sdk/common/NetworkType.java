package com.alipay.mychain.sdk.common;

/**
 * TLS: framed RLP over TCP (with TLS when a trust store is given). HTTP: JSON over HTTP/1.1 (HTTPS
 * when a trust store is given).
 */
public enum NetworkType {
    /**
     * Both types use TLS only when a trust store is given.
     */
    TLS,
    HTTP
}
