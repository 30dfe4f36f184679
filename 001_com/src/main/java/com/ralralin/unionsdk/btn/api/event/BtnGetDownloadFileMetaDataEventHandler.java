package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.domain.protobuf.DownloadFileMessageEntity;
import com.ralralin.unionsdk.event.IEventCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes file-metadata notifications by task id. The map is an unsynchronized HashMap. handle
 * throws NullPointerException when no callback is registered for the task id.
 */
public class BtnGetDownloadFileMetaDataEventHandler {

    private final Map<Long, IEventCallBack> eventCallBackMap = new HashMap<>();

    public void handle(BtnPushEventMessage btnPushEventMessage,
            DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage) {
        // The callback stays registered after it fires; the caller removes it.
        eventCallBackMap.get(downloadFileMessage.getTaskId()).onEvent(btnPushEventMessage);
    }

    public void addEventCallBackMapElement(Long uionId, IEventCallBack eventCallBack) {
        eventCallBackMap.put(uionId, eventCallBack);
    }

    public void removeEventCallBackMapElement(Long uionId) {
        eventCallBackMap.remove(uionId);
    }
}
