package com.ralralin.unionsdk.network.connection;

/**
 * 网络操作接口
 *
 */
public interface INetwork<T> {

    /**
     * 获取连接最后活跃时间
     */
    long getLastActiveTime(String endPoint);

    /**
     * 移除连接
     *
     * @param endPoint 待移除的节点连接端点
     * @return true or false
     */
    boolean removeConnection(String endPoint);
}
