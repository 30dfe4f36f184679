package com.ralralin.unionsdk.network;

/**
 * Life cycle of a connection; each step reports success as a boolean.
 */
public interface IConnection {

    /**
     * 初始化
     * @return
     */
    public boolean init();

    /**
     * 连接
     * @return
     */
    public boolean connect();

    /**
     * 断开连接
     * @return
     */
    public boolean disConnect();
}
