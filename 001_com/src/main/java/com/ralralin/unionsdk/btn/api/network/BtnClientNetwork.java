/*
 * Connects a client node to a set of servers over pooled TCP connections and sends it protobuf
 * requests through them. startup builds a timer, a message processor and the connection pool, then
 * registers the node on every active connection. If a group URL prefix is configured, it also
 * registers the node group, reads the group refresh interval from the server and schedules
 * periodic group registration; it then starts one heartbeat task and one set of event callbacks
 * per connection. Every send goes through the private getConnection(endpoint, ...) gate, which
 * checks that the channel is active and that node and group registration are in place, and turns
 * any failure into an error Response without sending. The observer's two flags ("group
 * registration needed" and "group already registered") and groupUpdateIntervalSec are shared by
 * startup, the reconnect callbacks, removeConnection and the send paths. startup must succeed
 * before any send; shutDown removes events before it closes the pool.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.codec.ProtobufCodec;
import com.ralralin.unionsdk.btn.api.codec.ProtobufRequest;
import com.ralralin.unionsdk.btn.api.enums.ErrorCodeEnums;
import com.ralralin.unionsdk.btn.api.enums.NetSocketAddressTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.env.BtnNetSocketAddress;
import com.ralralin.unionsdk.btn.api.env.BtnNetworkOption;
import com.ralralin.unionsdk.btn.api.env.DownloadFileOption;
import com.ralralin.unionsdk.btn.api.env.NodeGroupRegisterConfig;
import com.ralralin.unionsdk.btn.api.env.NodeRegisterConfig;
import com.ralralin.unionsdk.btn.api.event.BtnEventHandler;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.api.task.BtnHeartBeatTask;
import com.ralralin.unionsdk.btn.api.task.BtnNodeGroupRegisterTask;
import com.ralralin.unionsdk.btn.api.utils.BtnCommUtil;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigEntity.GetConfig;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigRespEntity.GetConfigResp;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegEntity.NodeGroupReg;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegRespEntity.NodeGroupRegResp;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeRegEntity.NodeReg;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeRegEntity.TnRouteType;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeRegRespEntity.NodeRegResp;
import com.ralralin.unionsdk.btn.domain.tndefine.TnCommon;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.env.ISslOption;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.env.RequestOption;
import com.ralralin.unionsdk.event.EventInfo;
import com.ralralin.unionsdk.event.EventManager;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IConnectionCallback;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.network.ConnectionEventMessage;
import com.ralralin.unionsdk.network.MessageProcessor;
import com.ralralin.unionsdk.network.connection.INetwork;
import com.ralralin.unionsdk.network.connection.TcpConnection;
import com.ralralin.unionsdk.task.TaskType;
import com.ralralin.unionsdk.task.TimerTaskManager;
import com.ralralin.unionsdk.utils.ExecutorUtils;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network layer for ProtobufRequest traffic; an instance is usable only after startup returns
 * true.
 */
public class BtnClientNetwork implements INetwork<ProtobufRequest> {
    private static final Logger logger = LoggerFactory.getLogger(BtnClientNetwork.class);
    /**
     * Holds listeners added through listenEvent and is handed to BtnEventHandler, which dispatches
     * incoming messages to them.
     */
    private final EventManager eventManager = new EventManager();
    private BtnNetworkOption networkOption;
    /**
     * Created eagerly and final, so it exists before startup and can be queried even when startup
     * failed early.
     */
    private final BtnConnectionPoolManager btnConnectionPoolManager = new BtnConnectionPoolManager();
    private ListeningExecutorService listeningExecutorService;
    private TimerTaskManager timerTaskManager;
    /**
     * Despite the name, holds milliseconds: the default is 3000, and server values in seconds are
     * multiplied by 1000 (a reply of 5 becomes 5000) before they are stored or compared.
     */
    private int groupUpdateIntervalSec = 1000 * 3;
    /**
     * Timer id of the current periodic group registration task; it stays null unless startup
     * scheduled one. Each reschedule swaps in a fresh id so only one such task is tracked.
     */
    private Long btnNodeGroupRegisterTaskId;
    private BtnEventHandler btnEventHandler;
    private NodeRegisterConfig nodeRegisterConfig;
    /**
     * Null, or a blank node prefix, means group registration is not required; startup turns that
     * into the observer's "necessary" flag.
     */
    private NodeGroupRegisterConfig nodeGroupRegisterConfig = null;
    /**
     * Self-reference so code inside the anonymous callback classes can pass the outer instance to
     * new tasks, since this there means the callback.
     */
    private final BtnClientNetwork btnClientNetwork = this;
    private RequestOption requestOption;

    /**
     * Maps "host:port" to the master or slave role of each configured address; startup fills it
     * last, and the onConnect log reads it.
     */
    private Map<String, NetSocketAddressTypeEnum> netSocketAddressTypeEnumHashMap = new ConcurrentHashMap<String, NetSocketAddressTypeEnum>();
    /**
     * Shared with the pool manager at startup, so both sides see the same "necessary" and "already
     * registered" group flags.
     */
    private NodeGroupIsRegisterObserver nodeGroupIsRegisterObserver = new NodeGroupIsRegisterObserver();
    /**
     * Kept only so getReceiveTaskCount can query it; it is null before startup reaches the
     * processor creation.
     */
    private MessageProcessor messageProcessor;

    /**
     * Returns true only when node registration succeeded on at least one connection, when group
     * registration succeeded if it is required, and when events were registered on every pooled
     * connection. On the later failures it calls shutDown itself; on the earlier null-check or
     * start failures it just returns false.
     */
    public boolean startup(NetworkOption networkOption, RequestOption requestOption, ISslOption iSslOption,
                           NodeRegisterConfig nodeRegisterConfig, NodeGroupRegisterConfig nodeGroupRegisterConfig,
                           BtnClient btnClient, DownloadFileOption downloadFileOption) {
        // Created before any check that can fail, because shutDown calls
        // btnEventHandler.shutDown() unconditionally.
        btnEventHandler = new BtnEventHandler(eventManager, btnClient, this, downloadFileOption);

        this.nodeRegisterConfig = nodeRegisterConfig;
        this.nodeGroupRegisterConfig = nodeGroupRegisterConfig;
        // True only for a non-null config whose prefix is non-blank after trimming, so a prefix of
        // "  " disables group registration and all group checks in getConnection.
        nodeGroupIsRegisterObserver.getNodeGroupIsNecessaryRegisterStatus().set(nodeGroupRegisterConfig != null && nodeGroupRegisterConfig.getNodePreUrl() != null && !"".equals(nodeGroupRegisterConfig.getNodePreUrl().trim()));

        this.requestOption = requestOption;
        // These null checks come after the event handler (and its download-file timer) is started
        // and the configs are stored; BtnClient shuts the network down after any false return.
        if (iSslOption == null) {
            logger.error("【BtnClientNetwork】iSslOption not null");
            return false;
        }

        if (networkOption == null) {
            logger.error("【BtnClientNetwork】networkOption not null");
            return false;
        }
        // The cast requires the caller to pass a BtnNetworkOption; the address list and body size
        // limit used later come only from that subtype.
        this.networkOption = (BtnNetworkOption) networkOption;

        // The timer is started before the processor and pool are built because both receive it,
        // and the heartbeat and group tasks are registered on it.
        timerTaskManager = new TimerTaskManager();
        timerTaskManager.startTimerTask();

        // The processor is stored in the field before its start result is checked, so
        // getReceiveTaskCount works even after a failed start.
        MessageProcessor messageProcessor = new BtnMessageProcessor(networkOption, timerTaskManager);
        boolean startup = messageProcessor.start();
        this.messageProcessor = messageProcessor;
        if (!startup) {
            return false;
        }

        // The pool receives the same processor, timer and observer instance, plus the node id, so
        // connection state it sets is visible through the shared group flags.
        startup = btnConnectionPoolManager.startup(networkOption, iSslOption,
                messageProcessor, timerTaskManager, nodeRegisterConfig.getNodeId(), nodeGroupIsRegisterObserver);
        if (!startup) {
            return false;
        }

        // Executor size and queue length come from the send thread-pool and queue settings;
        // shutDown stops it when it exists.
        listeningExecutorService = ExecutorUtils.getListeningExecutorService(networkOption.getSendMessageThreadPoolSize(), "ClientNetwork_again_sender_node_nodeGroup_register_ThreadPool", networkOption.getSendMessageQueueSize());
        // The back-link from processor to pool can only be set now, since the processor was
        // created first and passed into the pool's startup.
        messageProcessor.setConnectionPoolManager(btnConnectionPoolManager);

        // A null endpoint means every active pooled connection gets a registration request; if
        // none accepts, startup tears everything down.
        boolean regResult = noderegAll(null);
        if (!regResult) {
            logger.error("【BtnClientNetwork】startup时所有节点注册失败");
            shutDown();
            return false;
        }

        // Follows the flag computed from the group config; with no prefix, startup skips group
        // registration, config fetch and the periodic group task.
        if (nodeGroupIsRegisterObserver.getNodeGroupIsNecessaryRegisterStatus().get()) {
            regResult = nodeGroupReg(null);
            if (!regResult) {
                logger.error("【BtnClientNetwork】节点组注册失败");
                shutDown();
                return false;
            }

            //注册成功后获取当前间隔时间
            getConfig(null);

            //注册定时注册节点组任务
            BtnNodeGroupRegisterTask btnNodeGroupRegisterTask = new BtnNodeGroupRegisterTask(groupUpdateIntervalSec, TaskType.ALWAYS, this, nodeGroupRegisterConfig, nodeRegisterConfig);
            // The task is built after getConfig has possibly replaced groupUpdateIntervalSec, so
            // it starts with the server interval. Its id is kept so updateNodeRegisterTask and
            // onConnect can replace it.
            btnNodeGroupRegisterTaskId = timerTaskManager.registerTask(btnNodeGroupRegisterTask);
        }

        //遍历连接，注册心跳服务
        for (TcpConnection tcpConnection : btnConnectionPoolManager.getTcpConnectionList()) {
            // One heartbeat task per connection in the pool, carrying the node id and the group
            // prefix, or null when there is no group config.
            BtnHeartBeatTask btnHeartBeatTask = new BtnHeartBeatTask(this, networkOption.getHeartbeatIntervalMs(), networkOption.getRetryHeartbeatTimes(), tcpConnection,
                    nodeRegisterConfig.getNodeId(), nodeGroupRegisterConfig == null ? null : nodeGroupRegisterConfig.getNodePreUrl());
            timerTaskManager.registerTask(btnHeartBeatTask);

            // The "host:port" key built here must match what getConnection(endpoint) resolves in
            // the pool; if any connection cannot be found, startup shuts down.
            boolean registerEvents = registerEvents(((BtnTcpConnection) tcpConnection).getBtnNetSocketAddress().getNetSocketAddress().getHostName() + ":" + ((BtnTcpConnection) tcpConnection).getBtnNetSocketAddress().getNetSocketAddress().getPort());
            if (!registerEvents) {
                logger.error("【BtnClientNetwork】注册事件监听失败");
                shutDown();
                return false;
            }
        }

        // Covers every configured address, not only pooled ones, so the role lookup in onConnect
        // finds any configured endpoint.
        for (BtnNetSocketAddress btnNetSocketAddress : ((BtnNetworkOption)networkOption).getBtnSocketAddressList()) {
            netSocketAddressTypeEnumHashMap.put(btnNetSocketAddress.getNetSocketAddress().getHostName() + ":" + btnNetSocketAddress.getNetSocketAddress().getPort(), btnNetSocketAddress.getNetSocketAddressTypeEnum());

        }
        return true;
    }

    /**
     * The argument is in seconds. Nothing happens when it equals the stored value: 3 against a
     * stored 3000 returns at once, while 5 stores 5000 and reschedules.
     */
    public void updateNodeRegisterTask(int groupUpdateIntervalSecRG) {
        if (groupUpdateIntervalSec == groupUpdateIntervalSecRG * 1000) {
            return;
        }
        groupUpdateIntervalSec = groupUpdateIntervalSecRG * 1000;
        //重新注册定时注册节点组任务
        BtnNodeGroupRegisterTask btnNodeGroupRegisterTask = new BtnNodeGroupRegisterTask(groupUpdateIntervalSec, TaskType.ALWAYS, btnClientNetwork, nodeGroupRegisterConfig, nodeRegisterConfig);
        // The old task is removed before the new one is registered, so only one periodic group
        // registration runs at the new interval.
        timerTaskManager.unRegisterTask(btnNodeGroupRegisterTaskId);
        btnNodeGroupRegisterTaskId = timerTaskManager.registerTask(btnNodeGroupRegisterTask);
    }

    //-1 表示出错，0 表示间隔时间无变化，1 表示其他情况（需要重新注册定时任务）
    private int getConfig(String endpoint) {
        GetConfig getConfig = GetConfig.newBuilder().build();
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.GETCONFIG, getConfig);

        Response response;
        if (endpoint != null && !"".equals(endpoint.trim())) {
            response = sendSyncRequest(protobufRequest, endpoint, true, false, requestOption.getBtnServerRecoveryTime());
        } else {
            response = sendSyncRequest(protobufRequest, true, false, requestOption.getBtnServerRecoveryTime());
        }

        return getConfigResult(response, endpoint);
    }

    /**
     * Also used by onConnect with a response from the re-register send path. An unsuccessful
     * response yields 1, not -1, so callers take the reschedule branch, which then uses the
     * unchanged interval.
     */
    private int getConfigResult(Response response, String endpoint) {
        if (response.getErrorCode().isSuccess()) {
            BtnResponse btnResponse = (BtnResponse) response;
            TnMessage tnMessage = btnResponse.getTnMessage();
            if (null == tnMessage) {
                logger.error("【BtnClientNetwork】endpoint:{}, 获取config接口报错啦...返回的 tnMessage 为 空", endpoint);
                return -1;
            }

            byte[] tnBody = tnMessage.getTnBody();
            try {
                GetConfigResp getConfigResp = GetConfigResp.parseFrom(tnBody);
                // Compares in milliseconds: a server reply of 3 while the field holds 3000 returns
                // 0 and leaves the scheduled task alone.
                if (groupUpdateIntervalSec == getConfigResp.getGroupUpdateIntervalSec() * 1000) {
                    return 0;
                }
                // The field is updated here rather than by the caller, so any task built
                // afterwards uses the new interval.
                groupUpdateIntervalSec = getConfigResp.getGroupUpdateIntervalSec() * 1000;
                logger.info("【BtnClientNetwork】endpoint:{}, 获取config接口成功，获取的时间是：{} 秒, 则发送定时注册组任务的间隔时间是：{} 毫秒", endpoint, getConfigResp.getGroupUpdateIntervalSec(), groupUpdateIntervalSec);
                return 1;

            } catch (InvalidProtocolBufferException e) {
                logger.error("【BtnClientNetwork】endpoint:{}, 获取config接口报错啦...解析tnBody时解析失败:{}", endpoint, e.getMessage());
                return -1;
            }
        } else {
            return 1;
        }
    }

    /**
     * 获取这个节点在btn上的角色
     *
     * @return 返回master/slave
     */
    public TnRouteType getTnRoutType(String endpointArg) {
        // With a null argument only the first configured address decides the role. With an
        // argument, the first address whose "host:port" matches decides. An empty list or no match
        // yields slave.
        List<BtnNetSocketAddress> socketAddressList = networkOption.getBtnSocketAddressList();
        for (int i = 0; i < socketAddressList.size(); i++) {
            BtnNetSocketAddress socketAddress = socketAddressList.get(i);
            String endpoint = socketAddress.getNetSocketAddress().getHostName() + ":" + socketAddress.getNetSocketAddress().getPort();
            //如果有endpointArg，则只处理与之匹配的btn地址，其余的跳过；endpointArg 为null则不跳过
            if (endpointArg != null && !endpointArg.equals(endpoint)) {
                continue;
            }
            if (socketAddress.getNetSocketAddressTypeEnum().getValue() == NetSocketAddressTypeEnum.MASTER.getValue()) {
                return TnRouteType.ROUTE_TYPE_MASTER;
            }
            return TnRouteType.ROUTE_TYPE_SLAVE;
        }

        return TnRouteType.ROUTE_TYPE_SLAVE;
    }

    /**
     * 节点注册。区分master和slave
     *
     * @return true - 成功, false - 失败
     */
    public boolean noderegAll(String endpointArg) {
        // Counts connections whose server accepted the registration: it is incremented on
        // transport success and decremented again when the reply carries a non-zero ret code.
        int successCount = 0;
        List<TcpConnection> tcpConnectionList = btnConnectionPoolManager.getTcpConnectionList();
        for (int i = 0; i < tcpConnectionList.size(); i++) {
            BtnTcpConnection btnTcpConnection = (BtnTcpConnection) tcpConnectionList.get(i);
            // Inactive connections are skipped without affecting the count or the last-connection
            // test below.
            if(!btnTcpConnection.channelIsActive(null)){//如果这个连接已经断开，则下面的代码不执行了
                continue;
            }
            // A fresh track id is taken per loop pass and attached to the request, so each
            // registration can be matched to its reply.
            Integer nodeRegTrackId = TnCommon.getHostIncrementInt();
            BtnNetSocketAddress btnNetSocketAddress = btnTcpConnection.getBtnNetSocketAddress();
            String endpoint = btnTcpConnection.getEndpoint();
            //如果有endpointArg，则只向与之匹配的btn地址发出注册请求，其余的跳过；endpointArg 为null则向所有地址发送注册请求
            if (endpointArg != null && !endpointArg.equals(endpoint)) {
                continue;
            }
            TnRouteType routeType;
            if (btnNetSocketAddress.getNetSocketAddressTypeEnum().getValue() == NetSocketAddressTypeEnum.MASTER.getValue()) {
                routeType = TnRouteType.ROUTE_TYPE_MASTER;
            } else {
                routeType = TnRouteType.ROUTE_TYPE_SLAVE;
            }

            // The configured node id is a hex string decoded to raw bytes; the role follows the
            // address type, with master mapped to master and anything else to slave.
            NodeReg nodeReg = NodeReg.newBuilder()
                    .setRouteType(routeType)
                    .setSeq(BtnCommUtil.getSeq())
                    .setNid(ByteString.copyFrom(Hex.decode(nodeRegisterConfig.getNodeId())))
                    .setAppNodeType(nodeRegisterConfig.getAppNodeType())
                    .build();
            try {
                logger.info("【BtnClientNetwork】开始进行节点注册，注册的ip = {}, 节点id = {}", endpoint, nodeRegisterConfig.getNodeId());
                ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODEREG, nodeReg);
                protobufRequest.setTrackId(nodeRegTrackId);
                // Sent to this exact endpoint without requiring node registration, since this
                // request is what sets that registration.
                Response response = sendSyncRequest(protobufRequest, endpoint, false, false, requestOption.getBtnServerRecoveryTime());
                if (response.getErrorCode().isSuccess()) {
                    successCount++;
                    BtnResponse btnResponse = (BtnResponse) response;
                    TnMessage tnMessage = btnResponse.getTnMessage();
                    // A successful transport with no message body aborts the whole loop with
                    // false, even if earlier connections had already registered.
                    if (null == tnMessage) {
                        return false;
                    }

                    byte[] tnBody = tnMessage.getTnBody();
                    NodeRegResp nodeRegResp = null;
                    nodeRegResp = NodeRegResp.parseFrom(tnBody);

                    if (nodeRegResp.getRetCode() != 0) {//节点注册失败
                        logger.error("【BtnClientNetwork】ip = {} 注册节点失败, 节点id = {}, 失败原因：errorCode = {}, errorDesc = {}", endpoint, nodeRegisterConfig.getNodeId(), nodeRegResp.getRetCode(), nodeRegResp.getRetMsg());
                        successCount--;
                        continue;
                    } else {//节点注册成功
                        logger.info("【BtnClientNetwork】节点注册到 ip = {} 成功，节点id = {}, 成功Code = {}, desc = {}", endpoint, nodeRegisterConfig.getNodeId(), nodeRegResp.getRetCode(), nodeRegResp.getRetMsg());
                        // The connection is looked up again by endpoint to set its registered
                        // flag, which getConnection later requires for sends that need a
                        // registered node.
                        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(endpoint, false, false);
                        if (!btnTcpConnectionResult.getErrorCode().isSuccess()) {//获取的连接失败
                            logger.error("【BtnClientNetwork】endpoint:{}, 节点id = {}, 修改连接是否注册节点时，获取连接失败...", endpoint, nodeRegisterConfig.getNodeId());
                            return false;
                        }
                        btnTcpConnectionResult.getData().setNodeRegisterStatus(true);
                    }

                } else {//节点注册失败
                    logger.error("【BtnClientNetwork】ip = {} 注册节点失败, 节点id = {}, 失败原因：errorCode = {}, errorDesc = {}", endpoint, nodeRegisterConfig.getNodeId(), response.getErrorCode().getErrorCode(), response.getErrorCode().getErrorDesc());
                    // A transport failure continues to the next connection unless it is the last
                    // in the list and nothing has succeeded. For example, with three connections
                    // all failing, the third returns false here; otherwise the count check at the
                    // end decides.
                    if (i != tcpConnectionList.size() - 1 || successCount != 0) {
                        if (tcpConnectionList.size() - 1 == successCount) {
                            logger.info("【BtnClientNetwork】所有节点注册成功, 节点id = {}", nodeRegisterConfig.getNodeId());
                        }
                        continue;
                    } else {
                        logger.error("【BtnClientNetwork】所有节点注册失败, 节点id = {}", nodeRegisterConfig.getNodeId());
                        return false;
                    }
                }

            } catch (InvalidProtocolBufferException e) {
                logger.error("【BtnClientNetwork】node register fail, 节点id = {}", nodeRegisterConfig.getNodeId(), e);
                return false;
            }
        }
        // An empty pool, all connections inactive, or every reply rejected all leave the count at
        // 0 and give false.
        if (successCount == 0) {
            return false;
        }
        return true;
    }

    /**
     * Marks the connection for this endpoint as node-registered; if the pool has no connection for
     * it, nothing changes and only a log line is written.
     */
    public void setConnectionNodeRegisterStatus(String endpoint) {
        Result<BtnTcpConnection> btnTcpConnectionResult = btnClientNetwork.getConnection(endpoint, false, false);
        if (btnTcpConnectionResult.getErrorCode().isSuccess()) {//获取连接成功，才设置节点注册的标志位
            logger.info("【BtnClientNetwork】endpoint:{}, 节点id：{}, 修改连接的节点注册状态为true成功", endpoint, nodeRegisterConfig.getNodeId());
            btnTcpConnectionResult.getData().setNodeRegisterStatus(true);
        } else {
            logger.info("【BtnClientNetwork】endpoint:{}, 节点id:{}, 修改连接是否注册节点时，获取连接失败...", endpoint, nodeRegisterConfig.getNodeId());
        }
    }

    /**
     * 节点组注册。
     * 成功注册返回true,异常注册返回false
     */
    public boolean nodeGroupReg(String endpoint) {
        // Returns false when group registration is not configured, so the result alone cannot tell
        // "not needed" apart from "failed".
        if (!nodeGroupIsRegisterObserver.getNodeGroupIsNecessaryRegisterStatus().get()) {
            logger.info("【BtnClientNetwork】不需要注册节点组");
            return false;
        }
        // The node URI is "prefix/nodeId" encoded with the platform default charset. Missing
        // signature or public key bytes are sent as empty byte strings rather than omitted.
        NodeGroupReg nodeGroupReg = NodeGroupReg.newBuilder()
                .setNodeUri(ByteString.copyFrom((nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId()).getBytes()))
                .setNodeType(nodeGroupRegisterConfig.getNodeType())
                .setSignedStr(ByteString.copyFrom(nodeGroupRegisterConfig.getSignedStr() == null ? new byte[0] : nodeGroupRegisterConfig.getSignedStr()))
                .setPubKey(ByteString.copyFrom(nodeGroupRegisterConfig.getPublicKey() == null ? new byte[0] : nodeGroupRegisterConfig.getPublicKey()))
                .setSeq(BtnCommUtil.getSeq())
                .build();
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODEGROUPREG, nodeGroupReg);
        Response response;

        if (endpoint != null && !"".equals(endpoint.trim())) {
            // The group registration gets twice the recovery time as its timeout, and it needs a
            // node-registered connection but not an existing group registration.
            response = sendSyncRequest(protobufRequest, endpoint, true, false, requestOption.getBtnServerRecoveryTime() * 2);
        } else {
            response = sendSyncRequest(protobufRequest, true, false, requestOption.getBtnServerRecoveryTime() * 2);
        }

        if (response.getErrorCode().isSuccess()) {
            BtnResponse btnResponse = (BtnResponse) response;
            TnMessage tnMessage = btnResponse.getTnMessage();

            byte[] tnBody = tnMessage.getTnBody();

            NodeGroupRegResp nodeGroupRegResp = null;
            try {
                nodeGroupRegResp = NodeGroupRegResp.parseFrom(tnBody);
                if (nodeGroupRegResp.getRetCode() != 0) {
                    logger.error("【BtnClientNetwork】endpoint:{}, 节点组/节点id：{}, 节点组注册失败...失败原因：errorCode={}, errorDesc={}",
                            endpoint, nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId(), nodeGroupRegResp.getRetCode(), nodeGroupRegResp.getRetMsg());
                    return false;
                } else {
                    logger.info("【BtnClientNetwork】endpoint:{}, 节点组/节点id：{}, 节点组注册成功...code={}, desc={}",
                            endpoint, nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId(), nodeGroupRegResp.getRetCode(), nodeGroupRegResp.getRetMsg());
                    // Setting this flag is what lets getConnection pass sends that require the
                    // node group.
                    nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().set(true);
                    return true;
                }
            } catch (InvalidProtocolBufferException e) {
                logger.error("【BtnClientNetwork】endpoint:{}, 节点组/节点id：{}, 节点组注册失败，解析message的body对象时报错:{}",
                        endpoint, (nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId()), e.getMessage());
            }
        } else {
            logger.error("【BtnClientNetwork】endpoint:{}, 节点组/节点id：{}, 节点组注册失败，errorCode:{}, errorDesc：{}",
                    endpoint, nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId(), response.getErrorCode().getErrorCode(), response.getErrorCode().getErrorDesc());
        }
        // Reached on a parse failure and on a failed transport; both leave the "already
        // registered" flag unchanged.
        return false;
    }

    /**
     * Events are unregistered before the pool closes, because unRegisterEvents looks connections
     * up through the pool. Called after an early startup failure, the timer or executor may not
     * exist yet.
     */
    public boolean shutDown() {
        for (TcpConnection tcpConnection : btnConnectionPoolManager.getTcpConnectionList()) {
            unRegisterEvents(((BtnTcpConnection) tcpConnection).getBtnNetSocketAddress().getNetSocketAddress().getHostName() + ":" + ((BtnTcpConnection) tcpConnection).getBtnNetSocketAddress().getNetSocketAddress().getPort());
        }
        // Closed after unRegisterEvents has run over the pool's list, since those lookups go
        // through the pool.
        btnConnectionPoolManager.shutDown();
        if (timerTaskManager != null) {
            timerTaskManager.shutdown();
        }
        if (listeningExecutorService != null) {
            listeningExecutorService.shutdown();
        }
        // Needs the handler created at the top of startup; a call before startup would find it
        // null.
        btnEventHandler.shutDown();
        return true;
    }

    /**
     * 重新注册的响应中 NodeRegResp / NodeGroupRegResp 的 ret_code，0 为注册成功；无响应体或解析失败返回 -1
     */
    private int reRegisterRetCode(Response response, boolean nodeReg) {
        TnMessage tnMessage = ((BtnResponse) response).getTnMessage();
        if (tnMessage == null) {
            return -1;
        }
        try {
            // The boolean only selects which response type to parse; both carry a ret code where 0
            // means accepted.
            int retCode = nodeReg ? NodeRegResp.parseFrom(tnMessage.getTnBody()).getRetCode()
                    : NodeGroupRegResp.parseFrom(tnMessage.getTnBody()).getRetCode();
            if (retCode != 0) {
                logger.error("【BtnClientNetwork】重新注册被拒绝, nodeId = {}, retCode = {}", nodeRegisterConfig.getNodeId(), retCode);
            }
            return retCode;
        } catch (InvalidProtocolBufferException e) {
            logger.error("【BtnClientNetwork】重新注册的响应解析失败, nodeId = {}", nodeRegisterConfig.getNodeId(), e);
            return -1;
        }
    }

    /**
     * Fails only when the pool has no connection for the endpoint. The lookup puts the connection
     * in the data even when the channel is inactive, so a disconnected connection still gets its
     * callbacks and can re-register when it reconnects.
     */
    private boolean registerEvents(String endpoint) {
        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(endpoint, false, false);

        if (btnTcpConnectionResult.getData() == null) {
            return false;
        }
        final BtnTcpConnection btnTcpConnection = btnTcpConnectionResult.getData();

        // These callbacks rebuild registration after reconnects, and on disconnect they drop the
        // connection from the pool.
        btnTcpConnection.addConnectionCallbackList(new IConnectionCallback() {
            @Override
            public void onConnect(EventMessage eventMessage) {
                ConnectionEventMessage connectionEventMessage = (ConnectionEventMessage) eventMessage;
                // Status is read from the connection carried by the event, while requests go
                // through the btnTcpConnection captured when the callback was added.
                BtnTcpConnection btnTcpConnectionInner = (BtnTcpConnection) connectionEventMessage.getConnection();
                boolean nodeRegResult = false;
                Map<String, Boolean> nodeAndNodeGroupStatus = new HashMap<>();

                // Node registration is repeated only when the reconnected connection's registered
                // flag is false.
                if (!btnTcpConnectionInner.isNodeRegisterStatus()) {
                    //连接重新建立后节点尚未注册，则重新注册节点
                    TnRouteType routeType;
                    if (btnTcpConnectionInner.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getValue() == NetSocketAddressTypeEnum.MASTER.getValue()) {
                        routeType = TnRouteType.ROUTE_TYPE_MASTER;
                    } else {
                        routeType = TnRouteType.ROUTE_TYPE_SLAVE;
                    }

                    NodeReg nodeReg = NodeReg.newBuilder()
                            .setRouteType(routeType)
                            .setSeq(BtnCommUtil.getSeq())
                            .setNid(ByteString.copyFrom(Hex.decode(nodeRegisterConfig.getNodeId())))
                            .setAppNodeType(nodeRegisterConfig.getAppNodeType())
                            .build();
                    logger.info("【BtnClientNetwork】开始重新注册节点，endpoint = {}, nodeId = {}", endpoint, nodeRegisterConfig.getNodeId());

                    ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODEREG, nodeReg);
                    Integer nodeRegTrackId = TnCommon.getHostIncrementInt();
                    protobufRequest.setTrackId(nodeRegTrackId);
                    // The re-register send goes straight to the captured connection, so none of
                    // getConnection's status checks apply; those checks would reject a connection
                    // that is not yet registered.
                    Response response = btnTcpConnection.sendSyncRequestForNodeAndGroupReRegister(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId(),
                            requestOption.getBtnServerRecoveryTime(), protobufRequest.getTnCmdIdEnums().getCmdId());

                    // Counts as success only when the transport succeeded and the reply's ret code
                    // is 0; a missing or unparsable body gives -1.
                    if (response.getErrorCode().isSuccess() && reRegisterRetCode(response, true) == 0) {
                        logger.info("【BtnClientNetwork】重新注册节点成功");
                        nodeRegResult = true;
                    }

                    // The outcome goes to the pool under the key "nodeRegResult" with a null
                    // connection. The group step below reads the connection's own flag, so it
                    // depends on what the pool records from this map.
                    nodeAndNodeGroupStatus.putIfAbsent("nodeRegResult", nodeRegResult);
                    saveConnection(connectionEventMessage.getEndpoint(), null, nodeAndNodeGroupStatus);  //保存节点注册结果
                }


                // getClass() here is the anonymous callback class, shared by every callback
                // created from this declaration. Group re-registrations from different connections
                // therefore run one at a time.
                synchronized (getClass()) {
                    // Group registration is retried only for a connection whose node is
                    // registered, and only when the observer's necessaryRegister() agrees.
                    if (btnTcpConnectionInner.isNodeRegisterStatus() && nodeGroupIsRegisterObserver.necessaryRegister()) {//节点已注册，则重新注册节点组
                        logger.info("【BtnClientNetwork】开始重新注册节点组，endpoint = {}, groupId={}, nodeId = {}", endpoint, nodeGroupRegisterConfig.getNodePreUrl(), nodeRegisterConfig.getNodeId());
                        NodeGroupReg nodeGroupReg = NodeGroupReg.newBuilder()
                                .setNodeUri(ByteString.copyFrom((nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId()).getBytes()))
                                .setNodeType(nodeGroupRegisterConfig.getNodeType())
                                .setSignedStr(ByteString.copyFrom(nodeGroupRegisterConfig.getSignedStr() == null ? new byte[0] : nodeGroupRegisterConfig.getSignedStr()))
                                .setPubKey(ByteString.copyFrom(nodeGroupRegisterConfig.getPublicKey() == null ? new byte[0] : nodeGroupRegisterConfig.getPublicKey()))
                                .setSeq(BtnCommUtil.getSeq())
                                .build();
                        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODEGROUPREG, nodeGroupReg);
                        Response response = btnTcpConnection.sendSyncRequestForNodeAndGroupReRegister(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId(),
                                requestOption.getBtnServerRecoveryTime() * 2, protobufRequest.getTnCmdIdEnums().getCmdId());

                        // The flag is set only when the server accepts the group registration; a
                        // rejection or failed transport leaves it as it was.
                        if (response.getErrorCode().isSuccess() && reRegisterRetCode(response, false) == 0) {
                            nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().set(true);
                            logger.info("【BtnClientNetwork】重新注册节点组成功, endpoint:{}", connectionEventMessage.getEndpoint());
                        }
                    }
                }

                // The role lookup requires the event's endpoint to be a key filled from the
                // configured address list; otherwise get returns null before getDesc is called.
                logger.info("node register | destEndpoint={} | destEndpointRole={} | nodeId={} | nodeRegResult={}",
                        connectionEventMessage.getEndpoint(), netSocketAddressTypeEnumHashMap.get(connectionEventMessage.getEndpoint()).getDesc(),
                        nodeRegisterConfig.getNodeId(), nodeRegResult);

                //需要注册节点组且节点已注册时，去更新节点组间隔时间
                if (nodeGroupIsRegisterObserver.getNodeGroupIsNecessaryRegisterStatus().get() && btnTcpConnectionInner.isNodeRegisterStatus()) {
                    GetConfig getConfig = GetConfig.newBuilder().build();
                    ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.GETCONFIG, getConfig);

                    Response response = btnTcpConnection.sendSyncRequestForNodeAndGroupReRegister(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId(),
                            requestOption.getBtnServerRecoveryTime(), protobufRequest.getTnCmdIdEnums().getCmdId());

                    // getConfigResult may already have updated groupUpdateIntervalSec. With 1 the
                    // group task is rebuilt at the stored interval, with 0 it is kept, and with -1
                    // the failure is only logged.
                    int config = getConfigResult(response, endpoint);
                    if (config == 1) {
                        //重新注册定时注册节点组任务
                        BtnNodeGroupRegisterTask btnNodeGroupRegisterTask = new BtnNodeGroupRegisterTask(groupUpdateIntervalSec, TaskType.ALWAYS, btnClientNetwork, nodeGroupRegisterConfig, nodeRegisterConfig);
                        timerTaskManager.unRegisterTask(btnNodeGroupRegisterTaskId);
                        btnNodeGroupRegisterTaskId = timerTaskManager.registerTask(btnNodeGroupRegisterTask);
                    }
                    if (config == -1) {
                        logger.error("【BtnClientNetwork】endpoint:{}, 查询的config时间失败", connectionEventMessage.getEndpoint());
                    } else if (config == 0) {
                        logger.info("【BtnClientNetwork】endpoint:{}, 查询的config时间无变化，不需要更新定时注册组的定时任务的时间", connectionEventMessage.getEndpoint());
                    }
                }
            }

            @Override
            public void onDisConnect(EventMessage eventMessage) {
                // Only removes the connection; removeConnection may also clear the group "already
                // registered" flag.
                ConnectionEventMessage connectionEventMessage = (ConnectionEventMessage) eventMessage;
                if (logger.isDebugEnabled()) {
                    logger.debug("【BtnClientNetwork】onDisConnect, endpoint:{}", connectionEventMessage.getEndpoint());
                }
                removeConnection(connectionEventMessage.getEndpoint());
            }
        });

        /**
         * 组内节点认证事件
         */
        btnTcpConnection.registerEvents(TnCmdIdEnums.NODEGROUPAUTH, new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                btnEventHandler.nodeGroupAuthEventHandler(message);
            }
        });

        /**
         * 心跳事件
         */
        btnTcpConnection.registerEvents(TnCmdIdEnums.PINGMESSAGE, new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                btnEventHandler.pingMessageEventHandler(message);
            }
        });

        btnTcpConnection.registerEvents(TnCmdIdEnums.PUSHMESSAGE, new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                btnEventHandler.pushMessageEventHandler(message);
            }
        });

        btnTcpConnection.registerEvents(TnCmdIdEnums.KICKAWAY, new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                btnEventHandler.kickAwayEventHandler(message);
            }
        });

        btnTcpConnection.registerEvents(TnCmdIdEnums.CHAIN_TRANSACTION_MESSAGE, new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                btnEventHandler.ClientChainMessage(message);
            }
        });

        return true;
    }

    /**
     * The pool picks the connection, using the flag to decide whether it must be node-registered.
     */
    private BtnTcpConnection getConnection(boolean isNecessaryNodeRegistered) {
        return (BtnTcpConnection) btnConnectionPoolManager.getConnection(isNecessaryNodeRegistered);
    }

    /**
     * Direct pool lookup by "host:port"; it returns null when no such connection exists.
     */
    private BtnTcpConnection getConnection(String endpoint) {
        return (BtnTcpConnection) btnConnectionPoolManager.getConnection(endpoint);
    }



    /**
     * Always returns the connection as data; the error code only describes its state. A missing
     * group registration is logged but leaves the code at SUCCESS. channelIsActive is called on
     * the pool result directly, so the pool must return a connection for the endpoint.
     */
    private Result<BtnTcpConnection> getConnectionForHeatBeat(String endpoint) {
        Result<BtnTcpConnection> result = new Result<>(ChainErrorCode.SUCCESS);
        BtnTcpConnection connectionForHeartBeart = (BtnTcpConnection) btnConnectionPoolManager.getConnectionForHeartBeart(endpoint);

        boolean isActive = connectionForHeartBeart.channelIsActive(null);

        if (!isActive) {
            result.setErrorCode(ChainErrorCode.CONNECTION_IS_DISCONNECTED);
            connectionIsNullLog("heartbeatMsg", connectionForHeartBeart.getEndpoint(), true, connectionForHeartBeart.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getDesc(), "connection is disconnect");
        } else if (!connectionForHeartBeart.isNodeRegisterStatus()) {
            result.setErrorCode(ChainErrorCode.forNumber(ErrorCodeEnums.BTN_SDK_NODE_NOT_REGISTER.getValue()));
            nodeNotRegisterLog("heartbeatMsg", connectionForHeartBeart.getEndpoint(), true, connectionForHeartBeart.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getDesc());
        } else if (nodeGroupIsRegisterObserver.getNodeGroupIsNecessaryRegisterStatus().get()
                && !nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().get()) {
            nodeGroupNotRegisterLog("heartbeatMsg", connectionForHeartBeart.getEndpoint(), connectionForHeartBeart, true, connectionForHeartBeart.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getDesc());
        }

        result.setData(connectionForHeartBeart);
        return result;
    }

    /**
     * The connection argument may be null, as in onConnect, where only the registration status map
     * is passed on.
     */
    private void saveConnection(String endpoint, BtnTcpConnection connection, Map<String, Boolean> isNodeAndNodeGroupRegister) {
        btnConnectionPoolManager.saveConnection(endpoint, connection, isNodeAndNodeGroupRegister);
    }

    @Override
    public boolean removeConnection(String endpoint) {
        boolean removed = btnConnectionPoolManager.removeConnection(endpoint);
        if (getConnection(true) == null) {
            logger.error("all connection is disconnected, set nodeGroupIsAreadyRegister = false, endpoint:{}", endpoint);
            nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().set(false);
        }
        return removed;
    }

    /**
     * The endpoint lookup requires an active, node-registered connection, so callbacks on a
     * disconnected or unregistered connection stay in place and the method returns false.
     */
    public boolean unRegisterEvents(String endpoint) {
        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(endpoint, true, false);
        if (btnTcpConnectionResult.getErrorCode().isSuccess()) {
            BtnTcpConnection btnTcpConnection = btnTcpConnectionResult.getData();
            btnTcpConnection.unRegisterEvents(TnCmdIdEnums.NODEGROUPAUTH);
            btnTcpConnection.unRegisterEvents(TnCmdIdEnums.PINGMESSAGE);
            btnTcpConnection.unRegisterEvents(TnCmdIdEnums.PUSHMESSAGE);
            btnTcpConnection.unRegisterEvents(TnCmdIdEnums.KICKAWAY);
            btnTcpConnection.unRegisterEvents(TnCmdIdEnums.CHAIN_TRANSACTION_MESSAGE);
            return true;
        } else {
            return false;
        }

    }

    public boolean listenEvent(IEventCallBack callBack, TnCmdIdEnums cmdIdEnums) {
        // The listener is keyed by the numeric command id as a long.
        EventInfo eventInfo = new EventInfo(callBack, cmdIdEnums.getCmdId().longValue());
        eventManager.addEvent(eventInfo);
        return true;
    }

    public boolean unListenEvent(IEventCallBack callBack, TnCmdIdEnums cmdIdEnums) {
        // The callback argument is not passed on; removal is keyed by the command id alone.
        eventManager.delEvent(cmdIdEnums.getCmdId().longValue());
        return true;
    }

    public boolean listenGetDownloadFileMetaData(IEventCallBack eventCallBack, long key) {
        // The key combines a fixed prefix with the number, so key 42 is stored as
        // "downloadFileMetaData_42", and unListenGetDownloadFileMetaData removes it with the same
        // key.
        btnEventHandler.addEventCallBackMap("downloadFileMetaData_" + key, eventCallBack);
        return true;
    }

    public boolean unListenGetDownloadFileMetaData(long key) {
        btnEventHandler.removeEventCallBackMap("downloadFileMetaData_" + key);
        return true;
    }

    public boolean listenDownloadFile(IEventCallBack eventCallBack) {
        // Uses the single fixed key "downloadFile", unlike the per-key metadata listeners.
        btnEventHandler.addEventCallBackMap("downloadFile", eventCallBack);
        return true;
    }


    /**
     * The pool picks the connection; if the gate rejects it, the result is an error BtnResponse
     * and nothing is sent.
     */
    public Response sendSyncRequest(ProtobufRequest protobufRequest, boolean isNecessaryNodeRegistered, boolean isNecessaryNodeGroupRegistered, int requestTimeouts) {
        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(null, isNecessaryNodeRegistered, isNecessaryNodeGroupRegistered);

        if (btnTcpConnectionResult.getErrorCode().isSuccess()) {
            BtnTcpConnection btnTcpConnection = btnTcpConnectionResult.getData();
            return btnTcpConnection.sendSyncRequest(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId()
                    , requestTimeouts, protobufRequest.getTnCmdIdEnums().getCmdId());
        } else {
            return new BtnResponse(btnTcpConnectionResult.getErrorCode());
        }
    }

    //不对用户提供，内部用
    private Result<BtnTcpConnection> getConnection(String endpoint, boolean isNecessaryNodeRegistered, boolean isNecessaryNodeGroupRegistered) {
        // Checks run in a fixed order: missing connection, inactive channel, node registration,
        // then group registration. The first failure sets the error code and returns, while the
        // connection stays in the data for callers that still want it.
        BtnTcpConnection connection;
        // A null or whitespace endpoint switches to the pool's own selection, which takes only the
        // node-registration flag.
        if (endpoint != null && !"".equals(endpoint.trim())) {
            connection = getConnection(endpoint);
        } else {
            connection = getConnection(isNecessaryNodeRegistered);
        }

        Result<BtnTcpConnection> result = new Result<>(ChainErrorCode.SUCCESS);
        result.setData(connection);
        if (connection == null) {
            // The endpoint may be null here, which the log helper replaces with a fixed message.
            connectionIsNullLog("businessMsg", endpoint, isNecessaryNodeRegistered, null, "connection is null");
            result.setErrorCode(ChainErrorCode.CONNECTION_IS_NULL);
            return result;
        }

        // The channel check applies even when no registration is required, so an inactive
        // connection always fails here with CONNECTION_IS_DISCONNECTED.
        if (!connection.channelIsActive(null)) {
            connectionIsNullLog("businessMsg", connection.getEndpoint(), true, connection.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getDesc(), "connection is disconnect");
            result.setErrorCode(ChainErrorCode.CONNECTION_IS_DISCONNECTED);
            return result;
        } else if (isNecessaryNodeRegistered && !connection.isNodeRegisterStatus()) {
            nodeNotRegisterLog("businessMsg", connection.getEndpoint(), true, connection.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getDesc());
            result.setErrorCode(ChainErrorCode.NODE_NOT_REGISTER_ERROR);
            return result;
        } else if (nodeGroupIsRegisterObserver.getNodeGroupIsNecessaryRegisterStatus().get() && isNecessaryNodeGroupRegistered
                && !nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().get()) {
            nodeGroupNotRegisterLog("businessMsg", connection.getEndpoint(), connection, isNecessaryNodeRegistered, connection.getBtnNetSocketAddress().getNetSocketAddressTypeEnum().getDesc());
            result.setErrorCode(ChainErrorCode.NODE_GROUP_NOT_REGISTER_ERROR);
            return result;
        }

        //是保证了不需要注册节点或者（需要注册节点并且已经注册成功了），并且也不需要注册节点组或者（需要注册节点组并且节点组也注册成功了）
        result.setData(connection);
        return result;
    }

    /**
     * The status columns are fixed literals, not live state; only the endpoint, role, group
     * prefix, node id and requirement flag vary.
     */
    private void connectionIsNullLog(String msgFlag, String endpoint, boolean isNecessaryNodeRegistered, String endpointRole, String desc) {
        logger.error("{}: connStatus={} | destEndpoint={} | destEndpointRole = {} | nodeGroupId={} | nodeId={} | " +
                        "nodeRegStatus={} | isNecessaryNodeRegistered={} | nodeGroupRegStatus={} | justConnStatus={} | {}",
                msgFlag, false, endpoint == null ? " no BTN server IP available" : endpoint, endpointRole,
                nodeGroupRegisterConfig == null ? "null" : nodeGroupRegisterConfig.getNodePreUrl(), nodeRegisterConfig.getNodeId(), false, isNecessaryNodeRegistered,
                false, false, desc);
    }

    private void nodeNotRegisterLog(String msgFlag, String endpoint, boolean isNecessaryNodeRegistered, String endpointRole) {
        logger.error("{}: connStatus={} | destEndpoint={} | destEndpointRole = {} | nodeGroupId={} | nodeId={} | " +
                        "nodeRegStatus={} | isNecessaryNodeRegistered={} | nodeGroupRegStatus={} | justConnStatus={} | connection not register nodeId on btn server",
                msgFlag, false, endpoint == null ? " no BTN server IP available" : endpoint, endpointRole,
                nodeGroupRegisterConfig == null ? "null" : nodeGroupRegisterConfig.getNodePreUrl(), nodeRegisterConfig.getNodeId(), false, isNecessaryNodeRegistered, false, true);
    }

    /**
     * Dereferences the group config without a null check. That is safe only because its callers
     * reach it when the "necessary" flag is true, which requires a non-null config.
     */
    private void nodeGroupNotRegisterLog(String msgFlag, String endpoint, BtnTcpConnection connection, boolean isNecessaryNodeRegistered, String endpointRole) {
        logger.error("{}: connStatus={} | destEndpoint={} | destEndpointRole = {} | nodeGroupId={} | nodeId={} | " +
                        "nodeRegStatus={} | isNecessaryNodeRegistered={} | nodeGroupRegStatus={} | justConnStatus={} | connection not register node group id on btn server",
                msgFlag, false, endpoint == null ? " no BTN server IP available" : endpoint, endpointRole,
                nodeGroupRegisterConfig.getNodePreUrl(), nodeRegisterConfig.getNodeId(), connection.isNodeRegisterStatus(), isNecessaryNodeRegistered, false, true);
    }

    /**
     * Same gate as the pool-chosen overload, but a non-blank endpoint pins the request to that
     * connection.
     */
    public Response sendSyncRequest(ProtobufRequest protobufRequest, String endpoint, boolean isNecessaryNodeRegistered, boolean isNecessaryNodeGroupRegistered, int requestTimeouts) {
        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(endpoint, isNecessaryNodeRegistered, isNecessaryNodeGroupRegistered);

        if (btnTcpConnectionResult.getErrorCode().isSuccess()) {
            BtnTcpConnection btnTcpConnection = btnTcpConnectionResult.getData();
            return btnTcpConnection.sendSyncRequest(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId()
                    , requestTimeouts, protobufRequest.getTnCmdIdEnums().getCmdId());
        } else {
            return new BtnResponse(btnTcpConnectionResult.getErrorCode());
        }
    }

    /**
     * The caller supplies the timeout here, while the endpoint overload below takes it from
     * requestOption.
     */
    public Response sendAsyncRequest(ProtobufRequest protobufRequest, IAsyncCallBack callback, boolean isNecessaryNodeRegistered, boolean isNecessaryNodeGroupRegistered, int timeout) {

        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(null, isNecessaryNodeRegistered, isNecessaryNodeGroupRegistered);

        if (btnTcpConnectionResult.getErrorCode().isSuccess()) {
            BtnTcpConnection btnTcpConnection = btnTcpConnectionResult.getData();
            return btnTcpConnection.sendAsyncRequest(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId(),
                    callback, timeout, protobufRequest.getTnCmdIdEnums().getCmdId());
        } else {
            return new BtnResponse(btnTcpConnectionResult.getErrorCode());
        }
    }

    public Response sendAsyncRequest(ProtobufRequest protobufRequest, IAsyncCallBack callback, String endpoint,
                                     boolean isNecessaryNodeRegistered, boolean isNecessaryNodeGroupRegistered) {
        // The body size limit is set here and again in protobufEncode, so the ping branch, which
        // skips the general gate, also gets it.
        protobufRequest.setBodyMaxLength(networkOption.getMaxBodySize());
        // Pings use the heartbeat lookup and the heartbeat timeout, and they ignore both
        // registration requirements passed by the caller.
        if (protobufRequest.getTnCmdIdEnums() != null && protobufRequest.getTnCmdIdEnums() == TnCmdIdEnums.PINGMESSAGE) {
            //心跳使用专用的连接获取方式，节点未注册时也尝试发送心跳
            Result<BtnTcpConnection> result = getConnectionForHeatBeat(endpoint);
            BtnTcpConnection connectionForHeatBeat = result.getData();
            if (connectionForHeatBeat == null) {
                Response response = new Response();
                response.setErrorCode(ChainErrorCode.CONNECTION_IS_NULL);
                return response;
            }

            // When the node is not registered, the ping is still sent. Its own response is
            // returned if the send succeeded; otherwise the caller gets the not-registered code
            // instead of the send error.
            if(result.getErrorCode().getErrorCode() == ErrorCodeEnums.BTN_SDK_NODE_NOT_REGISTER.getValue()) {
                Response response = new Response();
                response.setErrorCode(ChainErrorCode.forNumber(ErrorCodeEnums.BTN_SDK_NODE_NOT_REGISTER.getValue()));
                Response responseInner = connectionForHeatBeat
                        .sendAsyncRequest(protobufEncode(protobufRequest, connectionForHeatBeat.getEndpoint())
                                , protobufRequest.getUniqueRequestId()
                                , callback
                                , requestOption.getHeartBeatTimeoutMs()
                                , TnCmdIdEnums.PINGMESSAGE.getCmdId());
                if(responseInner.getErrorCode().isSuccess()) {
                    return responseInner;
                }
                return response;
            }
            // Any other status, including a disconnected channel, falls through to here and the
            // ping is still attempted.
            return connectionForHeatBeat
                    .sendAsyncRequest(protobufEncode(protobufRequest, connectionForHeatBeat.getEndpoint())
                            , protobufRequest.getUniqueRequestId()
                            , callback
                            , requestOption.getHeartBeatTimeoutMs()
                            , TnCmdIdEnums.PINGMESSAGE.getCmdId());
        }

        // Non-ping requests go through the normal gate, with the async timeout taken from
        // requestOption.
        Result<BtnTcpConnection> btnTcpConnectionResult = getConnection(endpoint, isNecessaryNodeRegistered, isNecessaryNodeGroupRegistered);

        if (btnTcpConnectionResult.getErrorCode().isSuccess()) {
            BtnTcpConnection btnTcpConnection = btnTcpConnectionResult.getData();
            return btnTcpConnection.sendAsyncRequest(protobufEncode(protobufRequest, btnTcpConnection.getEndpoint()), protobufRequest.getUniqueRequestId(),
                    callback, requestOption.getSendAsyncRequestTimeoutMs(), protobufRequest.getTnCmdIdEnums().getCmdId());
        } else {
            return new BtnResponse(btnTcpConnectionResult.getErrorCode());
        }
    }

    /**
     * Each send encodes once and then decodes the bytes again only to log the header's magic
     * number alongside the command id, track id and length.
     */
    private byte[] protobufEncode(ProtobufRequest protobufRequest, String endpoint) {
        protobufRequest.setBodyMaxLength(networkOption.getMaxBodySize());
        ProtobufCodec protobufCodec = new ProtobufCodec();
        byte[] encode = protobufCodec.encode(protobufRequest);
        logger.info("【BtnClientNetwork】 send body data endpoint={}, magicNumber={}, cmdId={}, trackId={}, length={}", endpoint,
                protobufCodec.decode(encode).getTnHeader().getMagicNumber(), protobufRequest.getTnCmdIdEnums().getCmdId(),
                protobufRequest.getTrackId(), encode.length);
        return encode;
    }

    @Override
    public long getLastActiveTime(String endpoint) {
        if (btnConnectionPoolManager == null) {
            return 0l;
        }

        TcpConnection connection = btnConnectionPoolManager.getConnection(endpoint);
        if (connection != null) {
            return connection.getLastActiveTime();
        } else {
            return 0l;
        }
    }

    /**
     * Returns -1 when the pool-chosen connection is missing, inactive or not node-registered;
     * otherwise it returns that connection's pending send count.
     */
    public long getSendTaskCount() {
        Result<BtnTcpConnection> result = getConnection(null, true, false);
        if (result.getErrorCode().isSuccess()) {
            return result.getData().getSendTaskCount();
        } else {
            return -1l;
        }
    }

    /**
     * Requires that startup got as far as creating the message processor; otherwise the field is
     * null.
     */
    public long getReceiveTaskCount() {
        return messageProcessor.getReceiveTaskCount();
    }


    /**
     * Refreshes the last-active time on the connection for this endpoint; an unknown endpoint is
     * ignored.
     */
    public void updateLastActiveEndpointMaps(String endpoint) throws InvalidProtocolBufferException {
        if (btnConnectionPoolManager == null) {
            return;
        }

        TcpConnection connection = btnConnectionPoolManager.getConnection(endpoint);
        if (connection != null) {
            connection.updateLastActiveTime();
        }
    }

    public boolean isNodeGroupIsAreadyRegister() {
        // Reads the shared flag that group registration success sets and removeConnection clears.
        return nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().get();
    }

    public void setNodeGroupIsAreadyRegister(boolean nodeGroupIsAreadyRegister) {
        // Setting it to false makes every send that requires the group fail in getConnection until
        // a registration sets it again.
        nodeGroupIsRegisterObserver.getNodeGroupIsAlreadyRegister().set(nodeGroupIsAreadyRegister);
    }

    public Set<String> getDownloadingFileKeys() {
        // Delegates to the event handler built at startup.
        return btnEventHandler.getDownloadingFileKeys();
    }
}
