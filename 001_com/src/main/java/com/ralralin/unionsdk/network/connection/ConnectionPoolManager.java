package com.ralralin.unionsdk.network.connection;

/**
 * Tcp连接池管理
 */
public class ConnectionPoolManager {
}
