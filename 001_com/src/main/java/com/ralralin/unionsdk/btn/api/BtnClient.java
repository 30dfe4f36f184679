/*
 * Client facade that owns one BtnClientNetwork and turns typed protobuf calls into network
 * requests. Callers set the configuration, call startup to build the download service, start the
 * network, set the started flag, create the ServiceManager and register the system-message
 * listener, and only then send. Each send wraps its message in a ProtobufRequest tagged with a
 * command id, sends it sync or async with a timeout taken from RequestOption, and maps the network
 * error code into a Result, parsing the reply body for sync calls. Unicast and broadcast payloads
 * are wrapped in an SdkRawData envelope before sending, and sync unicast replies are unwrapped
 * again. shutDown stops the network only when the client is started.
 */
package com.ralralin.unionsdk.btn.api;

import com.ralralin.unionsdk.btn.api.codec.ProtobufRequest;
import com.ralralin.unionsdk.btn.api.enums.MsgTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.RequestTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.env.ChainConfig;
import com.ralralin.unionsdk.btn.api.env.DownloadFileOption;
import com.ralralin.unionsdk.btn.api.env.NodeGroupRegisterConfig;
import com.ralralin.unionsdk.btn.api.env.NodeRegisterConfig;
import com.ralralin.unionsdk.btn.api.listener.SystemMessageListener;
import com.ralralin.unionsdk.btn.api.network.BtnClientNetwork;
import com.ralralin.unionsdk.btn.api.network.BtnPushMessageResponse;
import com.ralralin.unionsdk.btn.api.network.BtnResponse;
import com.ralralin.unionsdk.btn.api.request.DownloadFileRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.api.service.DownloadFileService;
import com.ralralin.unionsdk.btn.api.service.MonitorService;
import com.ralralin.unionsdk.btn.api.service.ServiceManager;
import com.ralralin.unionsdk.btn.api.utils.ChainErrorCodeUtils;
import com.ralralin.unionsdk.btn.domain.protobuf.BroadcastMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientReqChainNodesEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientReqChainNodesRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetNodeInfoEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.GetNodeInfoRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.KickAwayNodeRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegVerifyRespEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeLeaveGroupEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PingEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PongEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.SdkRawDataEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.UnicastMessageEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnHeader;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.env.ISslOption;
import com.ralralin.unionsdk.env.NetworkOption;
import com.ralralin.unionsdk.env.RequestOption;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ralralin.unionsdk.exception.errorCode.ChainErrorCode.SUCCESS;
import static com.ralralin.unionsdk.exception.errorCode.ChainErrorCode.SYSTEM_ERROR;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Btn client impl.
 *
 */
public class BtnClient {

    /**
     * Set to TRUE only after the network starts in startup, and back to FALSE by shutDown;
     * shutDown uses it to decide whether there is anything to stop.
     */
    private boolean started = FALSE;

    /**
     * the log
     */
    private static final Logger logger = LoggerFactory.getLogger(BtnClient.class);

    /**
     * 网络配置
     */
    private NetworkOption networkOption;

    /**
     * 请求配置
     */
    private RequestOption requestOption = new RequestOption();

    /**
     * ssl配置
     */
    private ISslOption iSslOption;

    /**
     * 网络结构对象
     */
    private final BtnClientNetwork btnClientNetwork = new BtnClientNetwork();

    /**
     * 节点注册配置信息
     */
    private NodeRegisterConfig nodeRegisterConfig;

    /**
     * 节点组信息
     */
    private NodeGroupRegisterConfig nodeGroupRegisterConfig = null;

    /**
     * 上链信息
     */
    private ChainConfig chainConfig;

    /**
     * 下载文件配置
     */
    private DownloadFileOption downloadFileOption = new DownloadFileOption();

    /**
     * 文件下载服务
     */
    private DownloadFileService downloadFileService;

    /**
     * 服务查询管理
     */
    private ServiceManager serviceManager;


    /**
     * Instantiates a new Btn client.
     */
    public BtnClient() {
    }


    /**
     * Instantiates a new abstract btn client.
     *
     * @param networkOption       the network config
     * @param iSslOption          the ssl config
     * @param nodeRegisterConfig the node info
     */
    public BtnClient(NetworkOption networkOption, ISslOption iSslOption, NodeRegisterConfig nodeRegisterConfig) {
        // nodeRegisterConfig must be non-null before startup, which reads its node id, and
        // getTotalClientNodeIdUrl reads it too.
        this.networkOption = networkOption;
        this.iSslOption = iSslOption;
        this.nodeRegisterConfig = nodeRegisterConfig;
    }

    /**
     * Instantiates a new abstract btn client.
     *
     * @param networkOption       the network config
     * @param iSslOption          the ssl config
     * @param nodeRegisterConfig the node info
     * @param nodeGroupRegisterConfig the node group config
     */
    public BtnClient(NetworkOption networkOption, ISslOption iSslOption, NodeRegisterConfig nodeRegisterConfig, NodeGroupRegisterConfig nodeGroupRegisterConfig) {
        // A group config with a non-blank node prefix changes the URL built by
        // getTotalClientNodeIdUrl, and it is passed to the network at startup.
        this.networkOption = networkOption;
        this.iSslOption = iSslOption;
        this.nodeRegisterConfig = nodeRegisterConfig;
        this.nodeGroupRegisterConfig = nodeGroupRegisterConfig;
    }

    /**
     * Instantiates a new abstract btn client.
     *
     * @param networkOption       the network config
     * @param iSslOption          the ssl config
     * @param nodeRegisterConfig the node info
     * @param nodeGroupRegisterConfig the node group config
     * @param chainConfig the chain config
     */
    public BtnClient(NetworkOption networkOption, ISslOption iSslOption, NodeRegisterConfig nodeRegisterConfig, NodeGroupRegisterConfig nodeGroupRegisterConfig, ChainConfig chainConfig) {
        // The chain config is only stored here and exposed through getChainConfig; the shown code
        // does not pass it to the network.
        this.networkOption = networkOption;
        this.iSslOption = iSslOption;
        this.nodeRegisterConfig = nodeRegisterConfig;
        this.nodeGroupRegisterConfig = nodeGroupRegisterConfig;
        this.chainConfig = chainConfig;
    }


    /**
     * btnClient 启动方法
     *
     * @return boolean
     */
    public boolean startup() {
        // nodeId check
        if (nodeRegisterConfig.getNodeId() == null) {
            // With a null node id the client returns before anything is created, so
            // downloadFileService, serviceManager and the network stay unset.
            logger.error("【BtnClient】nodeId must not be null");
            return false;
        }

        //1、创建文件下载服务对象
        downloadFileService = new DownloadFileService(this, btnClientNetwork, downloadFileOption);

        //2、启动网络组件
        boolean startup = btnClientNetwork.startup(networkOption, requestOption, iSslOption, nodeRegisterConfig, nodeGroupRegisterConfig, this, downloadFileOption);
        // The download service is built before the network starts and shares the same
        // downloadFileOption instance handed to the network, so both see one option object.
        if (!startup) {
            // started is still false at this point, so shutDown() would return at once; stop what
            // the network started before it failed.
            btnClientNetwork.shutDown();
            logger.error("【BtnClient】btn client network startup failed...");
            return false;
        }
        // Marked started only after the network reports success, so a failed startup leaves
        // shutDown as a no-op.
        this.started = TRUE;

        // serviceManager exists only after a successful startup, so getMonitorService needs
        // startup to have succeeded first.
        serviceManager = new ServiceManager(this);

        // The system listener registers through this client after the network is up, because the
        // listen methods delegate to the running network.
        SystemMessageListener systemMessageListener = new SystemMessageListener();
        systemMessageListener.listenSystemMessage(this);

        logger.info("【BtnClient】btn客户端启动成功...sucess...");
        return true;
    }

    /**
     * btnClient关闭
     *
     * @return boolean
     */
    public boolean shutDown() {
        // Calling shutDown before startup, or twice, returns TRUE without touching the network.
        if (!started) {
            return TRUE;
        }
        btnClientNetwork.shutDown();
        started = FALSE;
        return TRUE;
    }

    /**
     * 获取network options
     *
     * @return NetworkOption
     */
    public NetworkOption getNetworkOption() {
        // Setters for configuration fields only replace the reference held here; objects already
        // passed to the network in startup are not changed, so new values take effect on the next
        // startup.
        return networkOption;
    }

    /**
     * 设置network options
     *
     * @param networkOption the rpc options
     */
    public void setNetworkOption(NetworkOption networkOption) {
        this.networkOption = networkOption;
    }

    /**
     * 获取ssl options
     *
     * @return ISslOption
     */
    public ISslOption getiSslOption() {
        return iSslOption;
    }

    /**
     * 设置ssl options
     *
     * @param iSslOption the rpc options
     */
    public void setiSslOption(ISslOption iSslOption) {
        this.iSslOption = iSslOption;
    }


    /**
     * 获取 request options
     *
     * @return RequestOption
     */
    public RequestOption getRequestOption() {
        return requestOption;
    }


    /**
     * 设置 request options
     *
     * @param requestOption the request options
     */
    public void setRequestOption(RequestOption requestOption) {
        // The request option is read on every send for its timeouts, so replacing it changes the
        // timeouts of later calls without a restart.
        this.requestOption = requestOption;
    }


    /**
     * 获取downloadFileOption
     *
     * @return DownloadFileOption downloadFileOption
     */
    public DownloadFileOption getDownloadFileOption() {
        // Returns the same instance that startup shares with the download service and the network.
        return downloadFileOption;
    }

    /**
     * 获取ChainConfig
     *
     * @return ChainConfig chainConfig
     */
    public ChainConfig getChainConfig() {
        return chainConfig;
    }

    /**
     * 设置ChainConfig
     *
     * @param chainConfig chainConfig
     */
    public void setChainConfig(ChainConfig chainConfig) {
        this.chainConfig = chainConfig;
    }

    /**
     * 设置downloadFileOption
     *
     * @param downloadFileOption downloadFileOption
     */
    public void setDownloadFileOption(DownloadFileOption downloadFileOption) {
        // Replacing this after startup leaves the running download service holding the previous
        // instance.
        this.downloadFileOption = downloadFileOption;
    }

    /**
     * 获取节点注册配置信息
     *
     * @return NodeRegisterConfig nodeRegisterConfig
     */
    public NodeRegisterConfig getNodeRegisterConfig() {
        return nodeRegisterConfig;
    }

    /**
     * 设置节点注册信息
     *
     * @param nodeRegisterConfig nodeRegisterConfig
     */
    public void setNodeRegisterConfig(NodeRegisterConfig nodeRegisterConfig) {
        // Must be set before startup and before building node URLs; both read the node id without
        // a null check on the config.
        this.nodeRegisterConfig = nodeRegisterConfig;
    }

    /**
     * 获取节点组注册配置信息
     *
     * @return NodeGroupRegisterConfig nodeGroupRegisterConfig
     */
    public NodeGroupRegisterConfig getNodeGroupRegisterConfig() {
        return nodeGroupRegisterConfig;
    }

    /**
     * 设置节点组注册信息
     *
     * @param nodeGroupRegisterConfig nodeGroupRegisterConfig
     */
    public void setNodeGroupRegisterConfig(NodeGroupRegisterConfig nodeGroupRegisterConfig) {
        // Setting this to null makes getTotalClientNodeIdUrl fall back to the bare "/" plus node
        // id form.
        this.nodeGroupRegisterConfig = nodeGroupRegisterConfig;
    }

    /**
     * btnClient启动状态
     *
     * @return boolean started
     */
    public boolean isStarted() {
        // Reflects only what startup and shutDown set.
        return started;
    }

    /**
     * 获取节点唯一标识Url
     *
     * @return nodeUrl
     */
    public String getTotalClientNodeIdUrl() {
        // With prefix "/grp" and node id "n1" the result is "/grp/n1"; a null config or a blank
        // prefix skips this branch.
        if(nodeGroupRegisterConfig != null && !StringUtils.isBlank(nodeGroupRegisterConfig.getNodePreUrl())) {
            return nodeGroupRegisterConfig.getNodePreUrl() + "/" + this.nodeRegisterConfig.getNodeId();
        }

        // Without a usable prefix, node id "n1" gives "/n1".
        return "/" + this.nodeRegisterConfig.getNodeId();
    }

    /**
     * 监听消息回包
     *
     * @return 是否监听成功
     */
    public boolean listenPushMessage(IEventCallBack callback) {
        // Each listen method registers the callback with the network under one command id, so
        // push, system push, group auth, kick and chain messages can each have their own handler.
        return btnClientNetwork.listenEvent(callback, TnCmdIdEnums.PUSHMESSAGE);
    }

    /**
     * 监听系统消息推送回包
     *
     * @param config 回调
     * @return boolean
     */
    public boolean listenSysPushMessage(IEventCallBack config) {
        return btnClientNetwork.listenEvent(config, TnCmdIdEnums.SDK_SYS_PUSHMESSAGE);
    }

    /**
     * 监听节点注册信息
     *
     * @param config 回调
     * @return boolean
     */
    public boolean listenNodeGroupAuth(IEventCallBack config) {
        return btnClientNetwork.listenEvent(config, TnCmdIdEnums.NODEGROUPAUTH);
    }

    /**
     * 监听节点踢出信息
     *
     * @param config 回调
     * @return boolean
     */
    public boolean listenKickAway(IEventCallBack config) {
        return btnClientNetwork.listenEvent(config, TnCmdIdEnums.KICKAWAY);
    }

    /**
     * 监听文件下载消息
     *
     * @param config 回调
     * @return boolean
     */
    public boolean listenDownloadFile(IEventCallBack config) {
        // File download events use a dedicated registration on the network rather than a command
        // id.
        return btnClientNetwork.listenDownloadFile(config);
    }

    /**
     * 监听上链信息
     *
     * @param config 回调
     * @return boolean
     */
    public boolean listenClientChainMessage(IEventCallBack config) {
        // Chain transaction messages arriving use the same command id that clientChainMessage
        // sends with.
        return btnClientNetwork.listenEvent(config, TnCmdIdEnums.CHAIN_TRANSACTION_MESSAGE);
    }

    /**
     * 获取服务端配置信息.
     *
     * @param msg req body
     * @return Result<GetConfigResp> .
     * @throws InvalidProtocolBufferException 反序列化异常
     */
    public Result<GetConfigRespEntity.GetConfigResp> getConfig(GetConfigEntity.GetConfig msg) throws InvalidProtocolBufferException {
        // Sync request with the send-request timeout; the reply body is parsed as GetConfigResp.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.GETCONFIG, msg);
        final Response response = btnClientNetwork.sendSyncRequest(protobufRequest, TRUE, FALSE, requestOption.getSendRequestTimeoutMs());
        if (response.getErrorCode().isSuccess()) {
            final BtnResponse btnResponse = (BtnResponse) response;
            final TnMessage tnMessage = btnResponse.getTnMessage();
            // A successful response without a message yields null instead of a Result, so callers
            // must check for null before reading the error code.
            if (null == tnMessage) {
                return null;
            }
            byte[] tnBody = tnMessage.getTnBody();
            // A body that fails to parse throws InvalidProtocolBufferException to the caller
            // instead of becoming an error Result.
            return new Result<>(response.getErrorCode(), GetConfigRespEntity.GetConfigResp.parseFrom(tnBody));
        }
        // On failure the Result carries only the network error code and no data.
        return new Result<>(response.getErrorCode());
    }

    /**
     * 获取节点信息.
     *
     * @param msg req body
     * @return Result<GetNodeInfoResp> .
     * @throws InvalidProtocolBufferException 反序列化异常
     */
    public Result<GetNodeInfoRespEntity.GetNodeInfoResp> getNodeInfo(GetNodeInfoEntity.GetNodeInfo msg) throws InvalidProtocolBufferException {
        // Same sync pattern as getConfig, but the parsed body also carries its own return code
        // that is checked below.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.GETNODEINFO, msg);
        final Response response = btnClientNetwork.sendSyncRequest(protobufRequest, TRUE, FALSE, requestOption.getSendRequestTimeoutMs());
        if (response.getErrorCode().isSuccess()) {
            final BtnResponse btnResponse = (BtnResponse) response;
            final TnMessage tnMessage = btnResponse.getTnMessage();
            if (null == tnMessage) {
                return null;
            }
            byte[] tnBody = tnMessage.getTnBody();
            GetNodeInfoRespEntity.GetNodeInfoResp getNodeInfoResp = GetNodeInfoRespEntity.GetNodeInfoResp.parseFrom(tnBody);
            // A transport success can still hold a server-side failure: a non-zero retCode is
            // turned into a chain error code with its message, while the parsed body is still
            // returned as data.
            if (getNodeInfoResp.getRetCode() != 0) {
                return new Result<>(ChainErrorCodeUtils.getErrorCode(getNodeInfoResp.getRetCode(), getNodeInfoResp.getRetMsg()), getNodeInfoResp);
            }
            return new Result<>(response.getErrorCode(), getNodeInfoResp);
        }
        return new Result<>(response.getErrorCode());
    }

    /**
     * 节点离群.
     *
     * @param msg req body
     * @return Result<Void> .
     */
    public Result<Void> nodeLeaveGroup(NodeLeaveGroupEntity.NodeLeaveGroup msg) {
        // Sent async with no callback, so the Result reflects only whether the send was accepted,
        // not a server answer.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODELEAVEGROUP, msg);
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, TRUE, TRUE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * PING.
     *
     * @param msg req body
     * @return Result<PongEntity.Pong> .
     * @throws InvalidProtocolBufferException 反序列化异常
     */
    public Result<PongEntity.Pong> ping(PingEntity.Ping msg) throws InvalidProtocolBufferException {
        // Ping is sync and uses the heartbeat timeout rather than the send-request timeout, and
        // reads a Pong from the reply body.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.PINGMESSAGE, msg);
        final Response response = btnClientNetwork.sendSyncRequest(protobufRequest, false, FALSE, requestOption.getHeartBeatTimeoutMs());
        if (response.getErrorCode().isSuccess()) {
            final BtnResponse btnResponse = (BtnResponse) response;
            final TnMessage tnMessage = btnResponse.getTnMessage();
            // As in getConfig, a successful response without a message returns null rather than a
            // Result.
            if (null == tnMessage) {
                return null;
            }
            byte[] tnBody = tnMessage.getTnBody();
            PongEntity.Pong pong = PongEntity.Pong.parseFrom(tnBody);
            logger.info("【BtnClient】retCode: {}", pong.toString());
            // Built with a raw Result type, so the Pong is stored without a compile-time type
            // check.
            return new Result(response.getErrorCode(), pong);
        }
        return new Result<>(response.getErrorCode());
    }

    /**
     * PONG.
     * 心跳回包（默认链回包）
     *
     * @param msg req body
     * @return Result<Void> .
     */
    public Result<Void> pong(PongEntity.Pong msg) {
        // Pong is a fire-and-forget reply with no callback; the Result holds only the send error
        // code.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.PONGMESSAGE, msg);
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, false, false, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * PONG.
     * 心跳回包（根据地址重新回包）
     *
     * @param msg req body
     * @return Result<Void> .
     */
    public Result<Void> pong(PongEntity.Pong msg, String endpoint) {
        // Reply to a specific endpoint: this uses the network overload that takes an endpoint
        // string and no timeout argument.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.PONGMESSAGE, msg);
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, endpoint, true, false);
        return new Result<>(response.getErrorCode());
    }

    /**
     * 节点组注册回包.
     *
     * @param msg req body
     * @return Result<Void> .
     * @throws InvalidProtocolBufferException 序列化出错
     */
    public Result<Void> nodeGroupAuthResponse(NodeGroupRegVerifyRespEntity.NodeGroupRegVerifyResp msg) throws InvalidProtocolBufferException {
        // Reply to a group registration check, sent async with no callback; the throws clause is
        // not reached by the shown body.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODEGROUPAUTHRESPONSE, msg);
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, FALSE, FALSE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * 被踢回包.
     *
     * @param msg req body
     * @return Result<Void>  .
     */
    public Result<Void> kickAwayNodeResp(KickAwayNodeRespEntity.KickAwayNodeResp msg) {
        // Acknowledges a kick, async with no callback, so no server answer is awaited.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.KICKAWAYRESP, msg);
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, FALSE, FALSE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * 发送单播消息.
     *
     * @param msg req body
     * @return Result<Void>  .
     */
    public Result<Void> unicastMessage(UnicastMessageEntity.UnicastMessage msg) {
        // The message is wrapped as a REQUEST envelope and keyed by its destination URI; the
        // message type is not set here, so the envelope uses whatever type the new ProtobufRequest
        // already holds.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.UNICASTMESSAGE, msg);
        // Logging happens before the raw data is wrapped, so the logged body is the caller's
        // payload, not the envelope.
        addUnicastMessageLog(msg);
        // 设置请求唯一id
        protobufRequest.setUniqueRequestId(new String(msg.getNodeUriTo().toByteArray()));
        // 发送全新数据包，按照 RequestTypeEnum.REQUEST 来重组RawData
        resetRawData(protobufRequest, RequestTypeEnum.REQUEST);
        // No callback is passed, so any reply to this unicast must arrive through a listener such
        // as listenPushMessage.
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, TRUE, FALSE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * 发送单播消息.
     *
     * @param msg req body
     * @return Result<Void>  .
     */
    public Result<Void> unicastMessage(SendMsgRequest msg) {
        // Converts the plain request to a protobuf unicast and sends it as a fresh REQUEST.
        return unicastMessage(getUnicastMessage(msg));
    }

    /**
     * 生成UnicastMessageEntity.UnicastMessage对象
     *
     * @param msg req body
     * @return UnicastMessageEntity.UnicastMessage
     */
    private UnicastMessageEntity.UnicastMessage getUnicastMessage(SendMsgRequest msg) {
        // Node URIs are converted with String.getBytes, which uses the platform default charset;
        // the payload bytes and key version are copied as given.
        UnicastMessageEntity.UnicastMessage.Builder builder = UnicastMessageEntity.UnicastMessage.newBuilder()
                .setNodeUriFrom(ByteString.copyFrom(msg.getNodeUriFrom().getBytes()))
                .setNodeUriTo(ByteString.copyFrom(msg.getNodeUriTo().getBytes()))
                .setRawDataType(msg.getRawDataType().getValue())
                .setRawData(ByteString.copyFrom(msg.getRawData()))
                .setPrivateKeyVer(msg.getPrivateKeyVer());
        // The message type from SendMsgRequest is not part of this message; callers that need it
        // pass it separately.
        return builder.build();
    }

    /**
     * 发送单播消息(回包,不需要回包)
     *
     * @param msg      the msg
     * @param trackId the trackId
     * @return Result<Void>
     */
    public Result<Void> unicastMessage(UnicastMessageEntity.UnicastMessage msg, Integer trackId) {
        // Reply variant: the caller's track id is attached and the envelope is marked RESPONSE
        // instead of REQUEST.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.UNICASTMESSAGE, msg);
        addUnicastMessageLog(msg);
        // 设置trackId
        protobufRequest.setTrackId(trackId);

        // 设置请求唯一id
        protobufRequest.setUniqueRequestId(new String(msg.getNodeUriTo().toByteArray()));

        // 按照响应类型重组RawData
        resetRawData(protobufRequest, RequestTypeEnum.RESPONSE);
        // Sent async without a callback, so the reply itself expects no answer.
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, TRUE, FALSE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * 发送单播消息(回包,不需要回包)
     *
     * @param msg      the msg
     * @param sequenceId the sequenceId, 作为trackId
     * @return Result<Void>
     */
    public Result<Void> unicastMessageResp(SendMsgRequest msg, long sequenceId) {
        // The long sequence id is narrowed to int, which keeps only the low 32 bits: 4294967297
        // (2^32 + 1) becomes 1.
        return unicastMessage(getUnicastMessage(msg), (int) sequenceId);
    }

    /**
     * Logs sender and receiver at info level and the payload at trace level, both as hex and as
     * UTF-8 text.
     */
    private void addUnicastMessageLog(UnicastMessageEntity.UnicastMessage msg) {
        // The URIs are decoded with the platform default charset, matching how getUnicastMessage
        // encoded them.
        logger.info("【发送单播消息】：send from : {}", new String(msg.getNodeUriFrom().toByteArray()));
        logger.info("【发送单播消息】：send to : {}", new String(msg.getNodeUriTo().toByteArray()));
        try {
            logger.trace("【BtnClient】body send data:{}", Hex.toHexString(msg.getRawData().toByteArray()));
            // UTF-8 is a charset every Java platform must support, so the catch below is required
            // by the API rather than expected to run.
            logger.trace("【BtnClient】body send data:{}", new String(msg.getRawData().toByteArray(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            logger.trace("body send data error：", e);
        }
    }

    /**
     * 发送广播消息.
     *
     * @param msg req body
     * @return Result<Void>  .
     */
    public Result<Void> broadcastMessage(BroadcastMessageEntity.BroadcastMessage msg) {
        // Broadcasts are always wrapped as a fresh REQUEST envelope before sending.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.BROADCASTMESSAGE, msg);
        // 发送全新数据包，按照 RequestTypeEnum.REQUEST 来重组RawData
        resetRawData(protobufRequest, RequestTypeEnum.REQUEST);
        // Async with no callback; answers from other nodes are not collected by this call.
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, TRUE, TRUE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode());
    }

    /**
     * 发送广播消息.
     *
     * @param msg req body
     * @return Result<Void>  .
     */
    public Result<Void> broadcastMessage(SendMsgRequest msg) {
        // Builds the broadcast from the plain request, including its target node type; as with
        // unicast, the message type is not copied into the message.
        BroadcastMessageEntity.BroadcastMessage.Builder builder = BroadcastMessageEntity.BroadcastMessage.newBuilder()
                .setNodeUriFrom(ByteString.copyFrom(msg.getNodeUriFrom().getBytes()))
                .setRawDataType(msg.getRawDataType().getValue())
                .setRawData(ByteString.copyFrom(msg.getRawData()))
                .setBcToNodeType(msg.getBcToNodeType())
                .setPrivateKeyVer(msg.getPrivateKeyVer());
        return broadcastMessage(builder.build());
    }

    /**
     * 异步发送请求(使用默认超时时间，USER消息)
     *
     * @param msg            消息
     * @param asyncCallBack 回调
     * @return 单播消息发送成功
     */
    public Result<Void> sendAsyncRequest(UnicastMessageEntity.UnicastMessage msg, IAsyncCallBack asyncCallBack) {
        // Defaults: send-async timeout and the USER message type.
        return sendAsyncRequestInter(msg, asyncCallBack, requestOption.getSendAsyncRequestTimeoutMs(), MsgTypeEnum.USER);
    }

    /**
     * 异步发送请求(使用默认超时时间)
     *
     * @param msg            消息
     * @param asyncCallBack 回调
     * @return 单播消息发送成功
     */
    public Result<Void> sendAsyncRequest(SendMsgRequest msg, IAsyncCallBack asyncCallBack) {
        // Takes the message type from the request itself instead of defaulting to USER.
        return sendAsyncRequestInter(getUnicastMessage(msg), asyncCallBack, requestOption.getSendAsyncRequestTimeoutMs(), msg.getMsgTypeEnum());
    }

    /**
     * 异步发送请求
     *
     * @param msg            消息
     * @param asyncCallBack 回调
     * @return 单播消息发送成功
     */
    public Result<Void> sendAsyncRequest(UnicastMessageEntity.UnicastMessage msg, IAsyncCallBack asyncCallBack, int timeOut) {
        // Caller-chosen timeout, with USER as the message type.
        return sendAsyncRequestInter(msg, asyncCallBack, timeOut, MsgTypeEnum.USER);
    }

    /**
     * 异步发送请求
     *
     * @param msg            消息
     * @param asyncCallBack 回调
     * @return 单播消息发送成功
     */
    public Result<Void> sendAsyncRequest(SendMsgRequest msg, IAsyncCallBack asyncCallBack, int timeOut) {
        // Caller-chosen timeout and the request's own message type.
        return sendAsyncRequestInter(getUnicastMessage(msg), asyncCallBack, timeOut, msg.getMsgTypeEnum());
    }

    /**
     * Shared path for async unicast with a callback; the message type is set before resetRawData
     * because the envelope reads it from the request.
     */
    private Result<Void> sendAsyncRequestInter(UnicastMessageEntity.UnicastMessage msg, IAsyncCallBack asyncCallBack, int timeout, MsgTypeEnum msgTypeEnum) {
        addUnicastMessageLog(msg);
        // The command id is fixed to UNICASTMESSAGE, which is what makes resetRawData wrap this
        // payload.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.UNICASTMESSAGE, msg);
        // 设置请求唯一id
        protobufRequest.setUniqueRequestId(new String(msg.getNodeUriTo().toByteArray()));
        // 设置消息类型
        protobufRequest.setMsgTypeEnum(msgTypeEnum);
        // 发送全新数据包，按照 RequestTypeEnum.REQUEST 来重组RawData
        resetRawData(protobufRequest, RequestTypeEnum.REQUEST);
        // The callback is handed to the network with the caller's timeout; the reply reaches it,
        // not this Result.
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, asyncCallBack, TRUE, FALSE, timeout);
        // Data is always null here; the Result only says whether the send was accepted.
        return new Result<>(response.getErrorCode(), null);
    }

    /**
     * 重组RawData
     *
     * @param protobufRequest 请求
     * @param requestTypeEnum 类型
     */
    private void resetRawData(ProtobufRequest protobufRequest, RequestTypeEnum requestTypeEnum) {
        // Command ids are compared with intValue so two Integer objects are matched by value
        // rather than by reference.
        if (protobufRequest.getTnCmdIdEnums().getCmdId().intValue() == TnCmdIdEnums.BROADCASTMESSAGE.getCmdId().intValue()) {
            BroadcastMessageEntity.BroadcastMessage pbData = (BroadcastMessageEntity.BroadcastMessage) protobufRequest.getPbData();
            SdkRawDataEntity.SdkRawData.Builder builder = SdkRawDataEntity.SdkRawData.newBuilder();
            // The envelope carries the request's sequence id, the request or response flag, the
            // message type and the original payload bytes as its data.
            builder.setSequenceId(protobufRequest.getMsgSequenceId())
                    .setRequestType(requestTypeEnum.getValue())
                    .setMsgType(protobufRequest.getMsgTypeEnum().getValue())
                    .setData(pbData.getRawData());
            SdkRawDataEntity.SdkRawData sdkRawData = builder.build();
            // Protobuf messages are immutable, so a rebuilt copy with the envelope as raw data
            // replaces the one stored in the request.
            pbData = pbData.toBuilder().setRawData(sdkRawData.toByteString()).build();
            protobufRequest.setPbData(pbData);
        }
        // Any command other than broadcast or unicast passes through with its payload unchanged.
        if (protobufRequest.getTnCmdIdEnums().getCmdId().intValue() == TnCmdIdEnums.UNICASTMESSAGE.getCmdId().intValue()) {
            UnicastMessageEntity.UnicastMessage pbData = (UnicastMessageEntity.UnicastMessage) protobufRequest.getPbData();
            SdkRawDataEntity.SdkRawData.Builder builder = SdkRawDataEntity.SdkRawData.newBuilder();
            builder.setSequenceId(protobufRequest.getMsgSequenceId())
                    .setRequestType(requestTypeEnum.getValue())
                    .setMsgType(protobufRequest.getMsgTypeEnum().getValue())
                    .setData(pbData.getRawData());
            SdkRawDataEntity.SdkRawData sdkRawData = builder.build();
            pbData = pbData.toBuilder().setRawData(sdkRawData.toByteString()).build();
            protobufRequest.setPbData(pbData);
        }
    }

    /**
     * 同步发送请求.(使用默认超时时间，USER消息)
     *
     * @param msg req body
     * @return Result<BtnPushMessageResponse>  .
     */
    public Result<BtnPushMessageResponse> sendSyncRequest(UnicastMessageEntity.UnicastMessage msg) {
        // Default send timeout and USER type; the returned data holds the full push message plus
        // the raw TnMessage.
        return sendSyncRequestInter(msg, requestOption.getSendRequestTimeoutMs(), MsgTypeEnum.USER);
    }

    /**
     * 同步发送请求.(使用默认超时时间)
     *
     * @param msg req body
     * @return Result<SendMsgResponse>  .
     */
    public Result<SendMsgResponse> sendSyncRequest(SendMsgRequest msg) {
        // Same sync path, then flattened into a SendMsgResponse with plain strings and bytes.
        return returnSendMsgResponse(sendSyncRequestInter(getUnicastMessage(msg), requestOption.getSendRequestTimeoutMs(), msg.getMsgTypeEnum()));
    }

    /**
     * 同步发送请求.
     *
     * @param msg req body
     * @return Result<BtnPushMessageResponse>  .
     */
    @Deprecated
    public Result<BtnPushMessageResponse> sendSyncRequest(UnicastMessageEntity.UnicastMessage msg, int timeout) {
        // Kept for the protobuf message with an explicit timeout, always sent as USER.
        return sendSyncRequestInter(msg, timeout, MsgTypeEnum.USER);
    }

    /**
     * 同步发送请求.
     *
     * @param msg req body
     * @return Result<SendMsgResponse>  .
     */
    public Result<SendMsgResponse> sendSyncRequest(SendMsgRequest msg, int timeout) {
        // Explicit timeout with the request's own message type, flattened into a SendMsgResponse.
        return returnSendMsgResponse(sendSyncRequestInter(getUnicastMessage(msg), timeout, msg.getMsgTypeEnum()));
    }

    /**
     * 返回封装后的返回值
     *
     * @param TnPushMessageResponseResult 同步请求结果
     * @return Result<SendMsgResponse>
     */
    private Result<SendMsgResponse> returnSendMsgResponse(Result<BtnPushMessageResponse> TnPushMessageResponseResult) {

        // Always returns a Result holding a SendMsgResponse; on failure its fields stay unset and
        // only the error code tells the outcome.
        SendMsgResponse sendMsgResponse = new SendMsgResponse();
        // Data is null when the send failed or the reply could not be parsed, so the response
        // fields are filled only on success.
        if(TnPushMessageResponseResult.getData() != null) {
            PushMessageEntity.PushMessage pushMessage = TnPushMessageResponseResult.getData().getPushMessage();

            sendMsgResponse.setNodeUriFrom(new String(pushMessage.getNodeUriFrom().toByteArray()));
            sendMsgResponse.setNodeUriTo(new String(pushMessage.getNodeUriTo().toByteArray()));
            sendMsgResponse.setRawDataType(TnRawDataTypeEnum.getEnum(pushMessage.getRawDataType()));
            sendMsgResponse.setRawData(pushMessage.getRawData().toByteArray());
            sendMsgResponse.setPrivateKeyVer(pushMessage.getPrivateKeyVer());
        }

        // The error code from the sync call is passed through unchanged.
        return new Result<>(TnPushMessageResponseResult.getErrorCode(), sendMsgResponse);
    }


    /**
     * 同步发送请求.
     *
     * @param msg req body
     * @return Result<BtnPushMessageResponse>  .
     */
    private Result<BtnPushMessageResponse> sendSyncRequestInter(UnicastMessageEntity.UnicastMessage msg, int timeout, MsgTypeEnum msgTypeEnum) {

        // Builds the same REQUEST envelope as the async path, so the receiver sees the same
        // wrapped format for sync and async sends.
        addUnicastMessageLog(msg);
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.UNICASTMESSAGE, msg);
        protobufRequest.setUniqueRequestId(new String(msg.getNodeUriTo().toByteArray()));
        protobufRequest.setMsgTypeEnum(msgTypeEnum);
        // 发送全新数据包，按照 RequestTypeEnum.REQUEST 来重组RawData
        resetRawData(protobufRequest, RequestTypeEnum.REQUEST);

        // Blocks until a reply or the timeout; the network result is cast to BtnResponse to reach
        // the TnMessage.
        final BtnResponse btnResponse = (BtnResponse) btnClientNetwork.sendSyncRequest(protobufRequest, TRUE, FALSE, timeout);
        if (btnResponse.getErrorCode().isSuccess()) {
            try {
                final TnMessage tnMessage = btnResponse.getTnMessage();

                final TnHeader tnHeader = tnMessage.getTnHeader();
                // The reply body is a PushMessage whose raw data, or the header extra area, holds
                // an SdkRawData envelope.
                PushMessageEntity.PushMessage pushMessage = PushMessageEntity.PushMessage.parseFrom(tnMessage.getTnBody());
                SdkRawDataEntity.SdkRawData sdkRawData;
                //tnHeader&tn.body双向扩展位扩展协议判断
                if(1 == tnHeader.getFlag3payloadExtra().intValue()) {
                    // When the header's payload-extra flag is 1 the envelope is read from the
                    // extra data; for any other value it is read from the push message's raw data.
                    sdkRawData = SdkRawDataEntity.SdkRawData.parseFrom(tnMessage.getTnExtra().getExtraData());
                } else {
                    sdkRawData = SdkRawDataEntity.SdkRawData.parseFrom(pushMessage.getRawData());
                }
                // The envelope's inner data replaces the raw data, so callers get the sender's
                // payload without the envelope.
                PushMessageEntity.PushMessage.Builder pushMessageBuilder = pushMessage.toBuilder();
                pushMessageBuilder.setRawData(sdkRawData.getData());

                pushMessage = pushMessageBuilder.build();
                // The Result is marked SUCCESS and keeps both the original TnMessage and the
                // unwrapped push message.
                final BtnPushMessageResponse btnPushMessageResponse = new BtnPushMessageResponse(SUCCESS);
                btnPushMessageResponse.setTnMessage(tnMessage);
                btnPushMessageResponse.setPushMessage(pushMessage);

                return new Result<>(SUCCESS, btnPushMessageResponse);
            } catch (InvalidProtocolBufferException e) {
                // Either the body or the envelope failed to parse; the caller gets a serialization
                // error and no data.
                logger.error("【BtnClient】sendSyncRequest error");
                return new Result<>(ChainErrorCode.SDK_SERIALIZATION_ERROR, null);
            }
        } else {
            // Network failures, including timeouts, pass their error code through with no data.
            return new Result<>(btnResponse.getErrorCode(), null);
        }
    }

    /**
     * 获取上链节点列表.
     *
     * @param msg req body
     * @return Result<ClientReqChainNodesResp> .
     */
    public Result<ClientReqChainNodesRespEntity.ClientReqChainNodesResp> clientReqChainNodes(ClientReqChainNodesEntity.ClientReqChainNodes msg) {
        // Sync query for chain nodes with the send-request timeout; a parse failure becomes an
        // error Result instead of an exception.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.QUERY_CHAIN_NODES_REQUEST, msg);
        final Response response = btnClientNetwork.sendSyncRequest(protobufRequest, FALSE, FALSE, requestOption.getSendRequestTimeoutMs());
        if (response.getErrorCode().isSuccess()) {
            final BtnResponse btnResponse = (BtnResponse) response;
            final TnMessage tnMessage = btnResponse.getTnMessage();
            // As in the other sync queries, a successful response without a message returns null.
            if (null == tnMessage) {
                return null;
            }
            byte[] tnBody = tnMessage.getTnBody();
            ClientReqChainNodesRespEntity.ClientReqChainNodesResp clientReqChainNodesResp = null;
            try {
                clientReqChainNodesResp = ClientReqChainNodesRespEntity.ClientReqChainNodesResp.parseFrom(tnBody);
            } catch (InvalidProtocolBufferException e) {
                logger.error("【BtnClient】ClientReqChainNodesRespEntity.ClientReqChainNodesResp.parseFrom error：", e);
                // Parse failure is reported as PROTOBUF_PARSEFROM_ERROR with no data.
                return new Result<>(ChainErrorCode.PROTOBUF_PARSEFROM_ERROR);
            }
            return new Result<>(response.getErrorCode(), clientReqChainNodesResp);
        }
        return new Result<>(response.getErrorCode());
    }

    /**
     * 发送客户端上链信息.
     *
     * @param msg req body
     * @return Result<Void> .
     */
    public Result<Void> clientChainMessage(ClientChainMessageEntity.ClientChainMessage msg) {
        // Chain messages are not wrapped in an envelope, because resetRawData is not called for
        // this command.
        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.CHAIN_TRANSACTION_MESSAGE, msg);
        // 设置请求唯一id
        protobufRequest.setUniqueRequestId(new String(msg.getClientUriTo().toByteArray()));
        // Keyed by the destination client URI and sent async with no callback; answers arrive
        // through listenClientChainMessage.
        final Response response = btnClientNetwork.sendAsyncRequest(protobufRequest, null, TRUE, FALSE, requestOption.getSendAsyncRequestTimeoutMs());
        return new Result<>(response.getErrorCode(), null);
    }

    /**
     * 下载文件.
     *
     * @param downloadFileRequest 下载请求
     * @return 下载结果
     */
    public Result<DownloadFileService.DownloadResult> downloadFile(DownloadFileRequest downloadFileRequest) throws Throwable {
        // downloadFileService is created in startup, so this needs startup to have run.
        return downloadFileService.downloadFile(downloadFileRequest);
    }

    /**
     * 移除文件
     * @param filePath 文件路径
     * @return Result<Void>
     */
    public Result<Void> removeFile(String filePath) {
        // A false result from the service is reported as SYSTEM_ERROR.
        boolean result = downloadFileService.removeFile(filePath);
        if (!result) {
            return new Result<>(SYSTEM_ERROR);
        }
        return new Result<>(SUCCESS);
    }

    /**
     * 监听文件下载进度
     *
     * @param downloadFile 下载文件
     * @param eventCallBack 回调
     * @return Result<Void>
     */
    public Result<Void> listenDownloadFileProgress(String downloadFile, IEventCallBack eventCallBack) {

        // The callback is registered with the download service, and SUCCESS is returned regardless
        // of what the service does with it.
        downloadFileService.listenDownloadFileProgress(downloadFile, eventCallBack);

        return new Result<>(SUCCESS);
    }

    /**
     * 当前正在下载的文件列表
     * @return Result<Set<String>>
     */
    public Result<Set<String>> getDownloadingFileKeys() {

        // The set comes from the network, not the download service, and is returned as SUCCESS
        // data.
        Set<String> downloadingFileKeys = btnClientNetwork.getDownloadingFileKeys();

        return new Result<>(SUCCESS, downloadingFileKeys);
    }

    /**
     * 获取本地监控数据
     *
     * @return Map<String, Long>
     */
    public Map<String, Long> getLocalMonitoringData() {
        // With monitoring off this logs and returns an empty map; networkOption must be set, or
        // the check itself fails.
        if (!networkOption.isEnableMonitor()) {
            logger.error("please turn on the local monitoring function first");
            return new HashMap<>();
        }
        // The map holds two keys, sendTaskCount and receiveTaskCount, read from the network at
        // call time.
        Long sendTaskCount = btnClientNetwork.getSendTaskCount();
        Long receiveTaskCount = btnClientNetwork.getReceiveTaskCount();
        Map<String, Long> resultMap = new HashMap<>();
        resultMap.put("sendTaskCount", sendTaskCount);
        resultMap.put("receiveTaskCount", receiveTaskCount);
        return resultMap;
    }

    /**
     * serviceManager is set only by a successful startup, so this call needs the client started
     * first.
     */
    public MonitorService getMonitorService() {
        return this.serviceManager.getMonitorService();
    }

}
