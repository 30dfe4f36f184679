package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.domain.protobuf.DownloadFileMessageEntity;
import com.ralralin.unionsdk.event.IEventCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes file-metadata notifications by task id. Callbacks are added and removed by the waiting
 * callers while notifications are handled on the processor threads; a notification for a task id
 * with no callback (one that stopped waiting) is dropped.
 */
public class BtnGetDownloadFileMetaDataEventHandler {

    private final Map<Long, IEventCallBack> eventCallBackMap = new ConcurrentHashMap<>();

    public void handle(BtnPushEventMessage btnPushEventMessage,
            DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage) {
        // The callback stays registered after it fires; the caller removes it.
        IEventCallBack eventCallBack = eventCallBackMap.get(downloadFileMessage.getTaskId());
        if (eventCallBack != null) {
            eventCallBack.onEvent(btnPushEventMessage);
        }
    }

    public void addEventCallBackMapElement(Long uionId, IEventCallBack eventCallBack) {
        eventCallBackMap.put(uionId, eventCallBack);
    }

    public void removeEventCallBackMapElement(Long uionId) {
        eventCallBackMap.remove(uionId);
    }
}
