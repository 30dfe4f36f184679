package com.ralralin.unionsdk.network;

/**
 * 异步处理消息队列
 * (处理任务图)
 */
public interface IProcessor {

    /**
     * 处理消息接收任务
     *
     * @param msg      需要被处理的消息
     * @param channelId
     * @return
     */
    public Object processMessage(Object msg, String channelId);

}
