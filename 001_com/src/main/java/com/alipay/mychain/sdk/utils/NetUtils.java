package com.alipay.mychain.sdk.utils;

import java.net.InetSocketAddress;

/**
 * Address text of a socket address.
 */
public class NetUtils {

    /**
     * The IP text ("a.b.c.d") of the address; the host text when it is unresolved, "" for null.
     */
    public static String getIpAddress(InetSocketAddress address) {
        if (null == address) {
            return "";
        }
        // An unresolved address has no InetAddress, so its host text is returned as given, without
        // a lookup.
        return (null == address.getAddress()) ? address.getHostString() : address.getAddress().getHostAddress();
    }
}
