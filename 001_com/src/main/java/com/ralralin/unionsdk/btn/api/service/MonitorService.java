/*
 * Ranks remote nodes for a caller and also answers such queries from other nodes. The asking side
 * sends each target a SYSTEM message of type SDK_LONG_RANGE_MONITOR through
 * BtnClient.sendAsyncRequest. Callbacks add successful replies, with their round-trip time, to a
 * shared synchronized list, while the caller waits on a latch for at most one timeout. The list is
 * then sorted by time, and among nodes within timeRedundancy ms of each other, the lower-load node
 * moves forward. On the answering side, handle replies with local monitoring data or an error
 * text.
 */
package com.ralralin.unionsdk.btn.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.MsgTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.SystemMsgTypeEnums;
import com.ralralin.unionsdk.btn.api.network.BtnPushMessageResponse;
import com.ralralin.unionsdk.btn.api.request.SendMsgRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.request.SystemMessage;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1、提供跨度较大时，快速查询多节点的监控数据 <br/>
 * 2、提供本机监控信息，信息获取需要开启sdk的监控参数配置 <br/>
 */
public class MonitorService {
    private static final Logger logger = LoggerFactory.getLogger(MonitorService.class);
    private final BtnClient btnClient;

    /**
     * 延迟冗余时间 单位ms
     */
    private int timeRedundancy = 50;
    /**
     * 计算节点负载时接收任务数的折算权重
     */
    private int threadWeight = 4;

    public MonitorService(BtnClient btnClient) {
        this.btnClient = btnClient;
    }


    /**
     * A timeout of 0 makes the inner method fall back to the client's send request timeout.
     */
    public List<String> nodesMonitoringWithClient(String nodeIdFrom, List<String> nodeIdToList) {
        return nodesMonitoringWithClientInner(nodeIdFrom, nodeIdToList, 0);
    }

    public List<String> nodesMonitoringWithClient(String nodeIdFrom, List<String> nodeIdToList, int timeOut) {

        return nodesMonitoringWithClientInner(nodeIdFrom, nodeIdToList, timeOut);
    }


    /**
     * 对传入的全部的NodeId进行监控数据查询 并从优到差排序返回
     */
    private List<String> nodesMonitoringWithClientInner(String nodeIdFrom, List<String> nodeIdToList, int timeOut) {
        // A null or empty list returns an empty list without sending anything.
        if (nodeIdToList == null || nodeIdToList.size() == 0) {
            logger.warn("parameter nodeIdToList is null or size == 0");

            return new ArrayList<>();
        }

        //记录监控结果集合
        //Map是一个具体节点的监控数据 其中包含useTime字段 nodeId字段 以及其他具体的监控数值
        List<Map> resultList = Collections.synchronizedList(new ArrayList<>());

        // One count per target. Each count is released either by the callback or by the
        // send-failure branch below, so await can return before the timeout.
        CountDownLatch countDownLatch = new CountDownLatch(nodeIdToList.size());

        for (String nodeIdTo : nodeIdToList) {
            //遍历nodeId，构造发送消息类
            SendMsgRequest sendMsgRequest = new SendMsgRequest();
            sendMsgRequest.setMsgTypeEnum(MsgTypeEnum.SYSTEM);
            sendMsgRequest.setNodeUriFrom(nodeIdFrom);
            sendMsgRequest.setNodeUriTo(nodeIdTo);

            //构造系统消息，用于请求节点的监控数据
            SystemMessage systemMessage = new SystemMessage(SystemMsgTypeEnums.SDK_LONG_RANGE_MONITOR.getValue(),
                    null);
            sendMsgRequest.setRawData(JSON.toJSONString(systemMessage).getBytes());
            // timeOut is replaced on the first pass only, so every later send and the final await
            // use that same value.
            if (timeOut == 0) {
                timeOut = btnClient.getRequestOption().getSendRequestTimeoutMs();
            }

            // Taken per node just before sending and captured by the callback, so useTime runs
            // from send to response: sent at 1000 and answered at 1035 gives 35.
            long startTime = System.currentTimeMillis();
            // Callbacks may run on other threads while the loop continues; resultList is synchronized.
            Result<Void> voidResult = btnClient.sendAsyncRequest(sendMsgRequest, new IAsyncCallBack() {
                @Override
                public void onResponse(ChainErrorCode chainErrorCode, Response response) {

                    long endTime = System.currentTimeMillis();

                    // Success is judged from the response's own error code. A failed node is only
                    // logged and never added, so it is missing from the result.
                    if (response.getErrorCode().isSuccess()) {
                        BtnPushMessageResponse btnPushMessageResponse = (BtnPushMessageResponse) response;
                        SendMsgResponse sendMsgResponse = btnPushMessageResponse.getSendMsgResponse();
                        //获取对端发来的监控数据，并进行反序列化
                        SystemMessage systemMessageInner = JSONObject.parseObject(new String(sendMsgResponse.getRawData()
                        ), SystemMessage.class);

                        Map<String, Object> map = new HashMap<>();
                        map.put("useTime", endTime - startTime);
                        map.put("nodeId", nodeIdTo);
                        //对端sdk返回监控数据
                        if (systemMessageInner.getMsgType() == SystemMsgTypeEnums.SDK_LONG_RANGE_MONITOR.getValue()) {
                            Map<String, Integer> resultMap = JSONObject.parseObject(new String(systemMessageInner
                                    .getData
                                            ()), Map.class);
                            //将数据翻译到Map 具体的查看数据到监控类上查看
                            map.putAll(resultMap);
                        } else {
                            //对端监控功能未开启，返回了错误的数据
                            logger.warn("{} {}", nodeIdTo, JSONObject.parseObject(new String(systemMessageInner
                                    .getData()), String.class));

                            //获取本机监控情况 默认使用的属实当前队列进行的监控

                            map.put("sendTaskCount", btnClient.getNetworkOption().getSendMessageQueueSize());
                            // When the target sent an error reply instead of data, the load
                            // figures come from this client's own queue sizes. That way the entry
                            // still has the sendTaskCount and receiveTaskCount keys that the
                            // ranking casts to int.
                            map.put("receiveTaskCount", btnClient.getNetworkOption().getMessageProcessQueueSize());
                        }


                        resultList.add(map);

                    } else {

                        logger.warn("{} 查询节点监控数据异步消息响应失败, errorCode={}, errorDesc={}",
                                nodeIdTo, response.getErrorCode().getErrorCode(),
                                response.getErrorCode().getErrorDesc());
                    }
                    // Counted down after the add, so a caller released by this count sees the
                    // entry.
                    countDownLatch.countDown();
                }
            }, timeOut);

            // A failed send expects no reply, so its count is released here; otherwise await would
            // wait out the full timeout for this node.
            if (!voidResult.getErrorCode().isSuccess()) {
                logger.warn("因本地网络问题发送查询节点监控数据失败");
                countDownLatch.countDown();
            }
        }

        try {
            // One wait bounds the whole batch, not each node. Its boolean result is ignored, so
            // after a timeout or interrupt the method goes on with whatever replies have arrived.
            countDownLatch.await(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            logger.warn("countDownLatch error:{}", e.getMessage());
        }

        // Late replies wait here until ranking is finished and are not included.
        synchronized (resultList) {
            // Logs the raw entries, then sorts them ascending by useTime: 120, 30, 60 becomes 30,
            // 60, 120.
            logger.info("监测结果：{}", resultList.toString());
            //将结果列表进行排序
            Collections.sort(resultList, (map, t1) -> (int) (((Long) map.get("useTime")) - ((Long) t1.get("useTime"))));

            //意思是在遍历列表时时间上小于等于时间冗余范围的节点
            if (resultList.size() > 1) {
                // For each position i, later entries j are checked only while their useTime is
                // within timeRedundancy of i's; because the list is sorted, the first entry past
                // that gap ends the inner loop. With the default 50: A at 10 ms with load 8, B at
                // 40 ms with load 2, and C at 100 ms. B swaps ahead of A, then C is 60 ms behind B
                // and breaks the loop, giving B, A, C.
                for (int i = 0; i < resultList.size(); i++) {
                    for (int j = i + 1; j < resultList.size(); j++) {
                        Map<String, Object> map1 = resultList.get(i);
                        Map<String, Object> map2 = resultList.get(j);

                        if ((long) map2.get("useTime") - (long) map1.get("useTime") > getTimeRedundancy()) {
                            break;
                        }

                        //i处为小于等于时间冗余范围的节点 将负载比较低的节点 改为i处位置
                        int sendTaskCount = (int) map1.get("sendTaskCount");
                        int receiveTaskCount = (int) map1.get("receiveTaskCount");
                        // Load is sendTaskCount plus receiveTaskCount divided by threadWeight, in
                        // integer arithmetic before conversion: send 3, receive 10 and weight 4
                        // give 3 + 2 = 5.0. A threadWeight of 0 throws ArithmeticException.
                        float count1 = ((float) sendTaskCount + (float) (receiveTaskCount / getThreadWeight()));

                        int sendTaskCount2 = (int) map2.get("sendTaskCount");
                        int receiveTaskCount2 = (int) map2.get("receiveTaskCount");
                        float count2 = ((float) sendTaskCount2 + (float) (receiveTaskCount2 / getThreadWeight()));

                        // Only a strictly lower load swaps, so on equal load the faster node keeps
                        // its place.
                        if (count2 < count1) {
                            //j节点本身已经存在与resultList中，此时交换两处的节点
                            resultList.set(i, map2);
                            resultList.set(j, map1);
                        }
                    }
                }
            }

            // Only node ids are returned, in ranked order; nodes that failed or whose replies came
            // too late are left out.
            List<String> result = new ArrayList<>();
            for (Map map : resultList) {
                result.add((String) map.get("nodeId"));
            }

            return result;
        }
    }

    //此处为被请求方执行
    public void handle(SystemMessage systemMessage, SendMsgResponse sendMsgResponse) {
        // The reply wraps either local data or an error text in a SystemMessage, and its msgType
        // tells the requester which branch to take.
        SystemMessage systemMessageResponse = new SystemMessage();
        //开启参数后，将具体信息返回
        if (btnClient.getNetworkOption().isEnableMonitor()) {
            // Sent as SDK_LONG_RANGE_MONITOR so the requester merges these values into its entry
            // for this node.
            Map<String, Long> localMonitoringData = getLocalMonitoringData();
            systemMessageResponse.setData(JSONObject.toJSONString(localMonitoringData).getBytes());
            systemMessageResponse.setMsgType(SystemMsgTypeEnums.SDK_LONG_RANGE_MONITOR.getValue());

        } else {
            //未开启，返回错误数据
            systemMessageResponse.setMsgType(SystemMsgTypeEnums.SDK_ERROR_RESPONSE.getValue());
            // With monitoring off, the reply type is SDK_ERROR_RESPONSE and the text is
            // JSON-encoded. The requester parses it back as a String and logs it before using its
            // own queue sizes.
            String errorMessage = "The monitoring function is not enabled on the node, and the detailed information" +
                    " cannot be queried";
            systemMessageResponse.setData(JSONObject.toJSONString(errorMessage).getBytes());
        }

        SendMsgRequest sendMsgRequest = new SendMsgRequest();
        // From and to are swapped so the reply goes back to the node that asked, and the raw data
        // type is copied from the request. msgTypeEnum is left at its USER default.
        sendMsgRequest.setNodeUriFrom(sendMsgResponse.getNodeUriTo());
        sendMsgRequest.setNodeUriTo(sendMsgResponse.getNodeUriFrom());
        sendMsgRequest.setRawDataType(sendMsgResponse.getRawDataType());
        sendMsgRequest.setRawData(JSONObject.toJSONString(systemMessageResponse).getBytes());
        btnClient.unicastMessageResp(sendMsgRequest, sendMsgResponse.getSequenceId());
    }


    /**
     * 获取本机监控数据
     */
    public Map<String, Long> getLocalMonitoringData() {
        return btnClient.getLocalMonitoringData();
    }

    public int getTimeRedundancy() {
        return timeRedundancy;
    }

    /**
     * Window in milliseconds; it defaults to 50 and applies to the next ranking.
     */
    public void setTimeRedundancy(int timeRedundancy) {
        this.timeRedundancy = timeRedundancy;
    }

    public int getThreadWeight() {
        return threadWeight;
    }

    /**
     * Divisor for receiveTaskCount in the load sum; it defaults to 4 and must not be 0.
     */
    public void setThreadWeight(int threadWeight) {
        this.threadWeight = threadWeight;
    }
}
