/*
 * Subscribes to the client's system push messages. Each push is decoded from its raw bytes as JSON
 * into a SystemMessage. Those of type SDK_LONG_RANGE_MONITOR are passed, with the raw response, to
 * the client's monitor service; other types are ignored.
 */
package com.ralralin.unionsdk.btn.api.listener;

import com.alibaba.fastjson.JSONObject;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.SystemMsgTypeEnums;
import com.ralralin.unionsdk.btn.api.event.BtnPushEventMessage;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.request.SystemMessage;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;

public class SystemMessageListener {

    public void listenSystemMessage(final BtnClient btnClient) {
        btnClient.listenSysPushMessage(new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                // The callback assumes every event it receives is a BtnPushEventMessage; any other
                // event type throws ClassCastException here.
                BtnPushEventMessage btnPushEventMessage = (BtnPushEventMessage) message;
                SendMsgResponse sendMsgResponse = btnPushEventMessage.getSendMsgResponse();
                byte[] rawData = sendMsgResponse.getRawData();
                // The bytes are turned into text with the platform default charset before JSON
                // parsing.
                SystemMessage systemMessage = JSONObject.parseObject(new String(rawData), SystemMessage.class);

                if (systemMessage.getMsgType() == SystemMsgTypeEnums.SDK_LONG_RANGE_MONITOR.getValue()) {
                    btnClient.getMonitorService().handle(systemMessage, sendMsgResponse);
                }
            }
        });
    }
}
