/*
 * Takes complete TN frames from one endpoint, queues them on a priority thread pool, decodes them
 * with protobuf and routes each one. processMsgWithPriorityThreadPool parses only the header, to
 * choose a priority and to drop unreadable input early. processMsg does the full decode and builds
 * a request key: node URI plus sequence id for push responses, or the fixed "toBtnServer" prefix
 * plus trackId for server responses. If a pending MessageContext exists under that key, the reply
 * is stored in it; an async request then has its timer task cancelled and its callback run, and a
 * sync request has its waiting threads signalled. Any other message goes to the event callback
 * registered for its cmdId in the inherited callback map.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.api.codec.ProtobufCodec;
import com.ralralin.unionsdk.btn.api.enums.RequestTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.env.Constant;
import com.ralralin.unionsdk.btn.api.event.BtnEventMessage;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.utils.BtnCommUtil;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.SdkRawDataEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnHeader;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.network.MessageContext;
import com.ralralin.unionsdk.network.MessageProcessor;
import com.ralralin.unionsdk.network.connection.TcpConnection;
import com.ralralin.unionsdk.task.TimerTaskManager;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BtnMessageProcessor extends MessageProcessor {
    /**
     * Cancels the timeout task of an async request once its response arrives, so the timeout never
     * fires for a request that was already answered.
     */
    private final TimerTaskManager timerTaskManager;
    private final static Logger logger = LoggerFactory.getLogger(BtnMessageProcessor.class);

    public BtnMessageProcessor(NetworkOption networkOption, TimerTaskManager timerTaskManager) {
        super(networkOption);
        this.timerTaskManager = timerTaskManager;
    }

    @Override
    public boolean processMsgWithPriorityThreadPool(byte[] msg, String endpoint) {
        // Returning false tells the caller that the message was not queued, either because no pool
        // was set up or because the pool has been shut down.
        if (null == priorityThreadPoolExecutor || priorityThreadPoolExecutor.isShutdown()) {
            return false;
        }

        if (null == msg || (msg.length == 0)) {
            return false;
        }

        // The header is parsed here only to read cmdId for the priority; processMsg parses the
        // header again on the pool thread.
        TnHeader tnHeader;
        try {
            tnHeader = new TnHeader(msg);
            if (null == tnHeader) {
                return false;
            }
        } catch (Exception e) {
            // An unparsable header is logged as hex and the message is dropped before it reaches
            // the pool.
            logger.error("【BtnMessageProcessor】endpoint:{}, 接收到的错误数据：{}, 可能是非法请求的数据，或者是sdk内部解析出错，需要定位，现在直接返回，不处理此消息",
                    endpoint, Hex.toHexString(msg), e);
            return false;
        }

        /**
         * 所有消息都丢进线程池处理
         */
        priorityThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, and its boolean result is discarded, so handling failures
                // show only in the logs.
                processMsg(msg, endpoint);
            }
        },
                /**
                 * ping和pong的优先级最高，其余的消息保持进来的时间有序
                 */
                tnHeader.getCmdId() == TnCmdIdEnums.PINGMESSAGE.getCmdId() ? 0 :
                        tnHeader.getCmdId() == TnCmdIdEnums.PONGMESSAGE.getCmdId() ? 0 : priorityCount.getAndIncrement()
        );
        // True means only that the message was queued, not that it was handled.
        return true;
    }

    @Override
    public boolean processMsg(Object msgObject, String endpoint) {
        if (null == msgObject) {
            return false;
        }

        // The cast needs a byte[] frame, such as the ones BtnPbMessageDecoder emits; any other
        // type throws ClassCastException.
        byte[] data = (byte[]) msgObject;
        logger.debug("【processMsg】receive data:{}", Hex.toHexString(data));
        if (null == data || data.length == 0) {
            return false;
        }

        TnHeader tnHeader;
        TnMessage tnMessage;
        try {
            tnHeader = new TnHeader(data);
            if (null == tnHeader) {
                return false;
            }

            /**
             * 利用protobuffer解码
             */
            tnMessage = new ProtobufCodec().decode(data);
            // If getEnum yields nothing usable for an unknown cmdId, the exception is caught below
            // and the message is dropped with a hex log.
            TnCmdIdEnums anEnum = TnCmdIdEnums.getEnum(tnMessage.getTnHeader().getCmdId());
            logger.debug("=====接收CMD={}|{}; org_length={}；endpoint:{}", tnMessage.getTnHeader().getCmdId(),
                    anEnum.getDesc(), data.length, endpoint);

        } catch (Exception e) {
            logger.error("【BtnMessageProcessor】endpoint:{}, 接收到的错误数据：{}, 可能是非法请求的数据，或者是sdk内部解析出错，需要定位，现在直接返回，不处理此消息",
                    endpoint, Hex.toHexString(data), e);
            return false;
        }

        /**
         * 如果连接池中有连接，更新最后访问时间
         */
        TcpConnection connection = ((BtnConnectionPoolManager)connectionPoolManager).getConnection(endpoint);
        if (null != connection) {
            connection.updateLastActiveTime();
        }

        TnCmdIdEnums anEnum = TnCmdIdEnums.getEnum(tnMessage.getTnHeader().getCmdId());
        Integer cmdId = anEnum.getCmdId();
        // Only push messages and command ids in BTN_SERVER_RESPONSE_LIST are checked against
        // pending requests; every other command goes straight to the event callbacks.
        if (cmdId.intValue() == TnCmdIdEnums.PUSHMESSAGE.getCmdId().intValue() || Constant.BTN_SERVER_RESPONSE_LIST.contains(cmdId)) {
            /**
             * 分辨此消息是响应消息还是push消息
             */
            String uniqueRequestId = "";
            // Filled only for unsolicited pushes and used only in the log line below;
            // uniqueRequestId alone decides the context lookup.
            String uniqueRequestIdPush = "";
            PushMessageEntity.PushMessage pushMessage = null;
            if (cmdId.intValue() == TnCmdIdEnums.PUSHMESSAGE.getCmdId().intValue()) {
                /**
                 * 如果是PushMessage类型的消息，解码转化成对应的message
                 */
                try {
                    pushMessage = PushMessageEntity.PushMessage.parseFrom(tnMessage.getTnBody());
                    SdkRawDataEntity.SdkRawData sdkRawData;
                    /**
                     * 数据如果放在PushMessage外面，则从TnExtra取数据
                     */
                    if (1 == tnHeader.getFlag3payloadExtra()) {
                        // The decoder has already sized the frame to include this extra block
                        // whenever the flag is set.
                        sdkRawData = SdkRawDataEntity.SdkRawData.parseFrom(tnMessage.getTnExtra().getExtraData());
                    } else {
                        sdkRawData = SdkRawDataEntity.SdkRawData.parseFrom(pushMessage.getRawData());
                    }
                    if (sdkRawData.getRequestType() == RequestTypeEnum.RESPONSE.getValue()) {
                        // For example, a reply from node URI "A" with sequence id 7 is keyed by
                        // getUniqueRequestId("A", "7"), and the sender must have registered its
                        // context under that same key.
                        uniqueRequestId = BtnCommUtil.getUniqueRequestId(new String(pushMessage.getNodeUriFrom().toByteArray()),
                                Long.toString(sdkRawData.getSequenceId()));
                        // The SdkRawData envelope is stripped here, so rawData on the stored push
                        // message holds only the inner business bytes.
                        pushMessage = pushMessage.toBuilder().setRawData(sdkRawData.getData()).build();
                    } else {
                        uniqueRequestIdPush = BtnCommUtil.getUniqueRequestId(new String(pushMessage.getNodeUriFrom().toByteArray()),
                                Long.toString(sdkRawData.getSequenceId()));
                    }
                } catch (InvalidProtocolBufferException e) {
                    // A decode failure is only logged; the key keeps its initial value, and the
                    // message still goes through the lookup and the event dispatch below.
                    logger.error("【BtnMessageProcessor】endpoint:{}, decode pushMessage failed", endpoint, e);
                }
            } else {
                /**
                 * 消息响应时，默认是"toBtnServer"+trackId
                 */
                uniqueRequestId = BtnCommUtil.getUniqueRequestId("toBtnServer", tnMessage.getTnHeader().getTrackid() + "");
            }

            logger.info("【BtnMessageProcessor】endpoint:{} 处理的请求trackId = {}, cmdId={}, type = {}", endpoint,
                    "".equals(uniqueRequestId) ? uniqueRequestIdPush : uniqueRequestId,
                    "".equals(uniqueRequestId) ? "push message" : "response message", cmdId);

            Map<String, MessageContext> messageContexts = getMessageContexts();
            if (messageContexts.containsKey(uniqueRequestId)) {
                /**
                 * 回调函数的返回结果放在MessageContext中返回
                 */
                MessageContext context = getAndDeleteContext(uniqueRequestId, endpoint);
                BtnPushMessageResponse btnResponse = new BtnPushMessageResponse(ChainErrorCode.SUCCESS);
                btnResponse.setTnMessage(tnMessage);
                // The response is stored before the request type is checked, so a sync waiter
                // woken below can read it from the context.
                context.setResponse(btnResponse);
                if(context.getRequestType() == MessageContext.RequestType.ASYNC_REQUEST) {
                    if (cmdId.intValue() == TnCmdIdEnums.PUSHMESSAGE.getCmdId().intValue()) {
                        // Async push replies get a new response that also carries the push message
                        // and a flattened SendMsgResponse copy of its URIs, raw data type,
                        // unwrapped raw data and key version.
                        btnResponse = new BtnPushMessageResponse(ChainErrorCode.SUCCESS, tnMessage, pushMessage);
                        SendMsgResponse sendMsgResponse = new SendMsgResponse();
                        sendMsgResponse.setNodeUriFrom(new String(pushMessage.getNodeUriFrom().toByteArray()));
                        sendMsgResponse.setNodeUriTo(new String(pushMessage.getNodeUriTo().toByteArray()));
                        sendMsgResponse.setRawDataType(TnRawDataTypeEnum.getEnum(pushMessage.getRawDataType()));
                        sendMsgResponse.setRawData(pushMessage.getRawData().toByteArray());
                        sendMsgResponse.setPrivateKeyVer(pushMessage.getPrivateKeyVer());
                        btnResponse.setSendMsgResponse(sendMsgResponse);
                    }
                    // Stored again because btnResponse may have been replaced just above.
                    context.setResponse(btnResponse);
                    /**
                     * 收到响应就注销此响应所对应的定时任务
                     */
                    if(null != context.getTaskId()){
                        timerTaskManager.unRegisterTask(context.getTaskId());
                    }
                    if (null != context.getCallBack()) {
                        /**
                         * 异步的消息，有返回结果走回调处理
                         */
                        onResponse(context, ChainErrorCode.SUCCESS);
                    }
                } else {
                    /**
                     * 同步请求时，唤醒所有等待响应的发送方
                     */
                    try {
                        // Signalling needs the lock that the waiting sender holds on the same
                        // condition.
                        context.getLock().lock();
                        context.getCondition().signalAll();
                    } finally {
                        context.getLock().unlock();
                    }
                }
                // A matched reply is never passed on to the event callbacks.
                return true;
            }
        }

        logger.info("【BtnMessageProcessor】endpoint:{}, =====接收CMD：{}|{}", endpoint, cmdId, anEnum.getDesc());

        Map<String, IEventCallBack> eventMsgCallbacks = getEventMsgCallbacks();
        // Callbacks are keyed by the decimal cmdId string, so cmdId 5 looks up "5".
        if (eventMsgCallbacks.containsKey(cmdId + "")) {
            /**
             * 自己注册的消息需要进行处理的回调函数
             */
            BtnEventMessage btnEventMessage = new BtnEventMessage();
            btnEventMessage.setMessage(tnMessage);
            btnEventMessage.setEndpoint(endpoint);
            eventMsgCallbacks.get(cmdId + "").onEvent(btnEventMessage);
        } else {
            logger.error("【BtnMessageProcessor】endpoint:{}, can not handle this message, cmdId={}, trackId={}",
                    endpoint, tnHeader.getCmdId(), tnHeader.getTrackid());
            // False is returned when a message matches neither a pending request nor a registered
            // callback.
            return false;
        }

        return true;
    }

    @Override
    protected void onResponse(MessageContext context, ChainErrorCode sdkTimedOut) {
        // The parameter is simply the error code to report and is forwarded as is; the caller must
        // make sure a callback exists, as processMsg does before calling.
        context.getCallBack().onResponse(sdkTimedOut, context.getResponse());
    }

}
