/*
 * Declares the client's connection settings: one primary server address, a list of backup
 * addresses and an interval for reconnecting to the primary.
 */
package com.alipay.mychain.gl.biz.sdk;

import com.alipay.mychain.gl.biz.common.Config;

import java.net.SocketAddress;
import java.util.List;

public interface ClientConfig extends Config {

    SocketAddress getPrimary(); // Hostname:port 格式

    List<SocketAddress> getBackups(); // 备份ip:port列表，以";"分隔

    Integer getPrimaryAutoReconnectInterval(); // 重连到 primary 的时间间隔

}
