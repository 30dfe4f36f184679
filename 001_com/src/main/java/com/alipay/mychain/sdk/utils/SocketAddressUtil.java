/*
 * Forwards parseAddress to the union SDK's SocketAddressUtil with its argument unchanged and
 * returns that text.
 */
package com.alipay.mychain.sdk.utils;

import java.net.SocketAddress;

/**
 * The chain client's name for com.ralralin.unionsdk.utils.SocketAddressUtil.
 */
public class SocketAddressUtil {

    public static String parseAddress(SocketAddress socketAddress) {
        return com.ralralin.unionsdk.utils.SocketAddressUtil.parseAddress(socketAddress);
    }
}
