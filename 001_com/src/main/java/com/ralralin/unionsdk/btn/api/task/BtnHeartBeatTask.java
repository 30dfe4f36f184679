/*
 * Repeatedly checks one TCP endpoint's liveness and drops the connection after too many failed
 * heartbeats. Each run is throttled by preTime to at most one check per interval. If the network
 * saw activity on the endpoint within the interval, no ping is sent and the failure state is
 * reset. Otherwise an empty Ping is sent asynchronously, and both the async callback and a failed
 * synchronous send feed resultHandle, which counts consecutive failures. Once the count reaches
 * retryTimes, the endpoint is removed and disConnectionFlagBool blocks further removals until a
 * success, a not-registered reply or an active period resets it.
 */
package com.ralralin.unionsdk.btn.api.task;

import com.ralralin.unionsdk.btn.api.codec.ProtobufRequest;
import com.ralralin.unionsdk.btn.api.enums.ErrorCodeEnums;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.network.BtnClientNetwork;
import com.ralralin.unionsdk.btn.api.network.BtnTcpConnection;
import com.ralralin.unionsdk.btn.domain.protobuf.PingEntity;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.network.connection.INetwork;
import com.ralralin.unionsdk.network.connection.TcpConnection;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BtnHeartBeatTask extends AbstractTask {
    /**
     * 网络连接实例
     */
    private final INetwork network;
    /**
     * 检测心跳包间隔
     */
    private final Integer heartBeatIntervalMs;

    /**
     * Consecutive heartbeat failures; reset to 0 by a success, by an active connection or by a
     * not-registered reply.
     */
    private final AtomicInteger failedTimes = new AtomicInteger(0);

    /**
     * Time of the last real check; because it starts at 0, the first run always checks.
     */
    private long preTime = 0;

    private final int retryTimes;

    private String nodeId;

    private BtnTcpConnection tcpConnection;

    private String nodeGroupId;

    /**
     * True while removing the endpoint is still allowed; set false after a successful
     * removeConnection so that further failures don't remove it again.
     */
    private AtomicBoolean disConnectionFlagBool = new AtomicBoolean(true);

    public BtnHeartBeatTask(INetwork network, Integer heartBeatIntervalMs, int retryTimes, TcpConnection tcpConnection,
        String nodeId, String nodeGroupId) {
        super(heartBeatIntervalMs, TaskType.ALWAYS);
        this.heartBeatIntervalMs = heartBeatIntervalMs;
        this.network = network;
        this.retryTimes = retryTimes;
        this.nodeId = nodeId;
        this.nodeGroupId = nodeGroupId;
        // The connection passed in must be a BtnTcpConnection, or this cast throws
        // ClassCastException.
        this.tcpConnection = (BtnTcpConnection)tcpConnection;
    }

    @Override
    public void run() {
        if (network == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        // 如果超出间隔时间，则检测心跳
        if ((currentTime - preTime) < heartBeatIntervalMs) {
            logger.debug("【BtnHeartBeatTask】endpoint:{}, 未到间隔时间，无需检测心跳", tcpConnection.getEndpoint());
            return;
        }

        String endpoint = tcpConnection.getEndpoint();

        preTime = currentTime;
        long lastActiveTime = network.getLastActiveTime(endpoint);

        logger.info("【BtnHeartBeatTask】 endpoint:{}, 心跳检测「当前配置参数：间隔发送心跳时间，{}」ms，检测的ip:port={} 系统当前时间是：{},最后活动时间：{}",
            tcpConnection.getEndpoint(), heartBeatIntervalMs, endpoint,
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastActiveTime));

        // Ping only when the interval is positive and the endpoint has been idle for at least one
        // interval; e.g. with an interval of 30000 and last activity 25000 ms ago, no ping is
        // sent.
        boolean bool = heartBeatIntervalMs > 0 && (currentTime - lastActiveTime) >= heartBeatIntervalMs;

        if (bool) {
            logger.info("【BtnHeartBeatTask】开始对ip:port={}进行心跳检测...", endpoint);

            IAsyncCallBack asyncCallback = new IAsyncCallBack() {
                @Override
                public void onResponse(ChainErrorCode chainErrorCode, Response response) {
                    logger.debug("【BtnHeartBeatTask】async response, endpoint:{}, errorCode={}, errorDesc={}", endpoint,
                        chainErrorCode.getErrorCode(), chainErrorCode.getErrorDesc());
                    resultHandle(response, endpoint);
                }
            };

            PingEntity.Ping ping = PingEntity.Ping.newBuilder().build();

            ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.PINGMESSAGE, ping);

            // The network must be a BtnClientNetwork for this cast; the returned Response is the
            // synchronous send result, separate from what the callback receives.
            Response response = ((BtnClientNetwork)(network)).sendAsyncRequest(protobufRequest, asyncCallback,
                endpoint, false, false);

            // A not-registered result is not counted as a heartbeat failure: it clears the counter
            // and re-enables removal without going through resultHandle.
            if (response != null
                && response.getErrorCode().getErrorCode() == ErrorCodeEnums.BTN_SDK_NODE_NOT_REGISTER.getValue()) {
                failedTimes.set(0);
                disConnectionFlagBool.set(true);
            } else {
                // A null or failed send result counts as a failed heartbeat right away; after a
                // successful send, only the callback calls resultHandle.
                if (response == null || !response.getErrorCode().isSuccess()) {
                    logger.info("【BtnHeartBeatTask】sync response, endpoint:{}", endpoint);
                    resultHandle(response, endpoint);
                }
            }
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("【BtnHeartBeatTask】 send async heartbeat request,endpoint:{}", endpoint);
            }
        } else {
            // Recent traffic shows the connection is in use, so the failure state is cleared
            // without pinging.
            failedTimes.set(0);
            disConnectionFlagBool.set(true);
            logger.info("【BtnHeartBeatTask】endpoint:{}, 连接处于活动状态，无需向服务器端发送心跳", endpoint);
        }
    }

    /**
     * Shared by the callback and the synchronous failure path; success clears the counter, and any
     * other result, including null, is logged and counted as a failure.
     */
    private void resultHandle(Response response, String endpoint) {
        if (response != null && response.getErrorCode().isSuccess()) {
            logger.info("【BtnHeartBeatTask】 ip:port = {} 心跳检测正常, nodeId={}", endpoint, nodeId);
            failedTimes.set(0);
            disConnectionFlagBool.set(true);
        } else {
            Integer errorCode = response == null ? null : response.getErrorCode().getErrorCode();
            String errorDesc = response == null ? null : response.getErrorCode().getErrorDesc();
            // The failedTimes value logged here is the count before this failure is added.
            logger.error(
                "【BtnHeartBeatTask】heartBeat result endpoint:{}, nodeGroupId={}, nodeId={} , code= {}, desc = {}, failedTimes = {}", endpoint,
                nodeGroupId == null ? "null" : nodeGroupId, nodeId, errorCode,
                errorDesc, failedTimes.get());

            // 如果当期连接「节点组」失败「心跳次数」超过上限，则通知客户端需要更新服务组网络连接列表，尝试重连服务器端
            if (failedTimes.incrementAndGet() >= retryTimes && disConnectionFlagBool.get()) {

                boolean removeResult = network.removeConnection(endpoint);

                // The flag is cleared only when removal succeeded, so a failed removal is tried
                // again on the next failure.
                if (removeResult) {
                    disConnectionFlagBool.set(false);
                    logger.error(
                        "connStatus={} | destEndpoint={} | nodeGroupId={} | nodeId={} | nodeRegStatus={} |isNecessaryNodeRegistered={} | nodeGroupRegStatus={} | justConnStatus={} | connection is disconnected, send heartbeat failed and send times:{}",
                        false, endpoint, nodeGroupId == null ? "null" : nodeGroupId, nodeId, null, null, false, false,
                        failedTimes.get());
                }
            }
        }
    }
}
