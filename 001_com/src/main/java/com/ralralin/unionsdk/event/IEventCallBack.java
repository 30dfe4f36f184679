package com.ralralin.unionsdk.event;

/**
 * 事件回调接口，用于事件通知处理
 *
 */
public interface IEventCallBack {

    /**
     * 监听器 非阻塞
     * @param messag
     * @return
     */
    default Object onEvent(Object messag) {
        return null;
    }

    /**
     * 事件处理 阻塞
     * @param message
     */
    default void onEvent(EventMessage message) {

    }

}
