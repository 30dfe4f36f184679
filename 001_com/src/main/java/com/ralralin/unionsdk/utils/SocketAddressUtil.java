package com.ralralin.unionsdk.utils;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * 把网络地址转成 host:port 文本。host 取 getHostName()，与连接池中的 key 一致
 * （连接池以配置地址的 getHostName()+":"+port 作为 endpoint）
 */
public class SocketAddressUtil {

    /**
     * 地址的主机名文本
     */
    public static String getIpAddress(InetSocketAddress address) {
        // For an address made from a bare IP, getHostName may do a reverse name lookup and block.
        return address.getHostName();
    }

    /**
     * 转成 host:port；连接建立前地址可能为空，此时返回null
     */
    public static String parseAddress(SocketAddress address) {
        if (address == null) {
            return null;
        }
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) address;
            return getIpAddress(inetSocketAddress) + ":" + inetSocketAddress.getPort();
        }
        // Other SocketAddress kinds have no host and port; their toString is returned as it is.
        return address.toString();
    }
}
