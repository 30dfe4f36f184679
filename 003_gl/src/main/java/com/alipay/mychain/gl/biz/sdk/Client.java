/*
 * Implements a blockchain node client over one Netty TCP connection, with TLS when a key and
 * certificate are configured. It connects to a primary node or a list of backups, sends request
 * messages and turns the replies into Response objects. Each public query or transaction method
 * builds a request with MessageUtil and waits for the reply through sendTwoWayAndSync. The send
 * override connects on demand and tracks the reply promise. The connection fields channel and
 * primaryScheduleInProgress are changed under connectLock: while on a backup, a timer keeps
 * retrying the primary; a closed channel triggers a reconnect; and each switch replays stored
 * event subscriptions. Pushed events reach callbacks through messageConsumer, and shutdown ends
 * the state machine so later sends fail.
 */
package com.alipay.mychain.gl.biz.sdk;

import com.alipay.mychain.gl.biz.common.AbstractTransport;
import com.alipay.mychain.gl.biz.common.Config;
import com.alipay.mychain.gl.biz.common.DefaultMessageConsumer;
import com.alipay.mychain.gl.biz.common.Message;
import com.alipay.mychain.gl.biz.common.MessageBody;
import com.alipay.mychain.gl.biz.common.MessageConsumer;
import com.alipay.mychain.gl.biz.common.MessageDecoder;
import com.alipay.mychain.gl.biz.common.MessageEncoder;
import com.alipay.mychain.gl.biz.common.MessageHandler;
import com.alipay.mychain.gl.biz.common.MessageType;
import com.alipay.mychain.gl.biz.common.MessageUtil;
import com.alipay.mychain.gl.biz.common.NonMessageDecoder;
import com.alipay.mychain.gl.biz.common.RequestContext;
import com.alipay.mychain.gl.biz.common.Response;
import com.alipay.mychain.gl.biz.common.body.NewBlockEventBody;
import com.alipay.mychain.gl.biz.common.body.NewTransactionEventBody;
import com.alipay.mychain.gl.biz.common.body.TwoWayMessageBody;
import com.alipay.mychain.gl.biz.common.body.content.request.GetBlocksRequestContent;
import com.alipay.mychain.gl.biz.common.body.content.request.NewBlockEventKey;
import com.alipay.mychain.gl.biz.common.body.content.request.NewTransactionEventKey;
import com.alipay.mychain.gl.biz.common.body.content.response.BlockListContent;
import com.alipay.mychain.gl.biz.common.body.content.response.BooleanContent;
import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;
import com.alipay.mychain.gl.biz.common.body.content.response.NodeStateContent;
import com.alipay.mychain.gl.biz.common.body.content.response.PBFTStateContent;
import com.alipay.mychain.gl.biz.common.body.content.response.SimplifiedBlockListContent;
import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.crypto.Hex;
import com.alipay.mychain.gl.common.model.entity.BlockDO;
import com.alipay.mychain.gl.common.model.entity.BlockHeaderDO;
import com.alipay.mychain.gl.common.model.entity.ByteArrayPayloadDO;
import com.alipay.mychain.gl.common.model.entity.SimplifiedBlock;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;
import com.alipay.mychain.gl.common.model.pojo.Block;
import com.alipay.mychain.gl.common.model.pojo.BlockHeader;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.flush.FlushConsolidationHandler;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.Promise;
import io.netty.util.internal.ThreadLocalRandom;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All connection handling is funnelled through connectLock, so calling threads, the biz pool's
 * scheduled primary-retry task and close-triggered reconnect tasks never connect or swap the
 * channel at the same time.
 */
public class Client extends AbstractTransport {
    private final static Logger             logger                            = LoggerFactory.getLogger(Client.class);

    /** 最大连接重试次数，包括主节点和备节点 */
    private final static int                MAX_TRY_CONNECT_NUM               = 3;

    /**
     * 默认主节点自动重连间隔时间: 10s
     */
    private final static int                PRIMARY_AUTO_RECONNECT_INTERVAL   = 10;

    /** client状态 */
    private final AtomicReference<ClientState> clientStateRef;

    /** 主节点 */
    private SocketAddress                   primary;

    /** 备节点 */
    private List<SocketAddress>             backups;

    /** netty client bootstrap */
    private Bootstrap                       bootstrap;

    /**
     * channel
     * 注意考虑多线程问题
     */
    private Channel                         channel;

    /** 主节点自动重连间隔时间, 单位: 秒 */
    private int                             primaryAutoReconnectInterval      = PRIMARY_AUTO_RECONNECT_INTERVAL;

    /**
     * primary连接定时任务
     * 注意考虑多线程问题
     */
    private boolean                         primaryScheduleInProgress         = false;

    /**
     * Must be reentrant: trySyncConnect holds it while calling trySyncConnectPrimary,
     * trySyncConnectBackup and tryScheduleSyncConnectPrimary, each of which locks it again.
     */
    private Lock                            connectLock                       = new ReentrantLock();

    /**
     * Routes decoded inbound messages by MessageType; the constructor registers the two event
     * consumers below on it, and it is handed to the MessageHandler at the end of each channel's
     * pipeline.
     */
    private DefaultMessageConsumer          messageConsumer                   = new DefaultMessageConsumer(protocol);

    /** new block event listener */
    private EventMessageConsumer<NewBlockEventKey> blockEventConsumer         = new EventMessageConsumer<NewBlockEventKey>();

    /** new transaction event listener */
    private EventMessageConsumer<NewTransactionEventKey> transactionEventConsumer = new EventMessageConsumer<NewTransactionEventKey>();

    /**
     * The only transition is CREATED to SHUTDOWN, done once by compareAndSet in shutdown; nothing
     * returns a client to CREATED.
     */
    static private enum ClientState {
        CREATED,
        SHUTDOWN
    }

    /**
     * Builds the pool, TLS context and bootstrap but opens no connection; the first connection is
     * made lazily by the first send. config runs first because primary, backups, the reconnect
     * interval and the base-class settings read below must be set before they are used.
     */
    public Client(ClientConfig config) {
        //初始化基类配置
        config(config);

        // 业务线程池，同时交给MessageHandler处理解码后的消息
        bizThreadPool = new DefaultEventExecutorGroup(bizThreadPoolSize, new DefaultThreadFactory("BizClientThreadPool"));

        //注册new block event listener
        messageConsumer.registerConsumer(MessageType.NEW_BLOCK_EVENT, blockEventConsumer);
        //注册new transaction event listener
        messageConsumer.registerConsumer(MessageType.NEW_TRANSACTION_EVENT, transactionEventConsumer);

        // TLS is used only when both the key file and the certificate file are set. A trust store
        // is then required. If building the SSL context fails, the error is logged and the
        // constructor throws.
        if ((sslKeyFile != null) && (sslCertFile != null)) {
            // The certificate file, key file and key password go to the key manager, so the client
            // presents its own certificate during the TLS handshake.
            SslContextBuilder builder = SslContextBuilder.forClient().keyManager(sslCertFile, sslKeyFile, sslKeyPassword);

            // Checked before build so a client with a key pair but no trust store fails at
            // construction instead of producing a context it cannot verify the server with.
            if (trustManagerFactory == null) {
                throw new IllegalStateException("client missing trust store");
            }

            builder.trustManager(trustManagerFactory);

            try {
                sslContext = builder.build();
            } catch (SSLException e) {
                logger.error("create ssl context failed", e);
                throw new IllegalStateException("create ssl context failed", e);
            }
        }

        // client端IO请求都在一个线程中执行
        EventLoopGroup eventLoopGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("BizClientWorkerGroup"));
        // One event-loop thread serves all channel IO; the biz pool passed to MessageHandler is
        // separate from it.
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup).channel(
            NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // Handlers run in pipeline order for inbound data (decrypt, idle check,
                        // decode, handle) and in reverse for outbound writes, so messages are
                        // encoded before the SslHandler encrypts them; the flush consolidation
                        // handler is put at the head so it sees every flush.
                        ChannelPipeline pipeline = ch.pipeline();
                        // 如果需要合并flush操作，使用consolidation handler协助控制
                        if (explicitFlushAfterFlushes > 0) {
                            // 需要放在第一位
                            pipeline.addFirst(new FlushConsolidationHandler(explicitFlushAfterFlushes));
                        }

                        // A new SslHandler is made for each channel, including every reconnection,
                        // because a handler holds one connection's TLS session and cannot be
                        // reused.
                        if (sslContext != null) {
                            SslHandler sslHandler = sslContext.newHandler(ch.alloc());
                            pipeline.addLast(sslHandler);
                        }

                        //设置读超时时间(单位:秒)
                        pipeline.addLast(new IdleStateHandler(readIdleTime, 0, 0));
                        pipeline.addLast(new MessageEncoder());
                        pipeline.addLast(new MessageDecoder(protocol));
                        pipeline.addLast(new NonMessageDecoder());
                        //注册client message handler
                        pipeline.addLast(new MessageHandler(protocol, bizThreadPool, messageConsumer));
                    }
                });

        // Socket options are only set when configured: a size of zero or less, or tcpNoDelay
        // false, leaves the operating system default.
        if (socketSendBufferSize > 0) {
            bootstrap.option(ChannelOption.SO_SNDBUF, socketSendBufferSize);
        }

        // Same rule as the send buffer: non-positive values leave the default receive buffer size.
        if (socketRecvBufferSize > 0) {
            bootstrap.option(ChannelOption.SO_RCVBUF, socketRecvBufferSize);
        }

        // Only true is ever set explicitly; false leaves the socket default.
        if (tcpNoDelay) {
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
        }

        // Set last, so any exception earlier in the constructor leaves no client object at all
        // rather than one in the CREATED state.
        clientStateRef = new AtomicReference<ClientState>(ClientState.CREATED);

        logger.info("client created");
    }

    /**
     * 配置基类变量及client自身变量
     *
     * @param config
     */
    @Override
    protected void config(Config config) {
        // The base class reads its shared settings first; this override then adds the client-only
        // fields.
        super.config(config);

        // The cast means a Config that is not a ClientConfig fails here with ClassCastException.
        ClientConfig clientConfig = (ClientConfig) config;
        primary = clientConfig.getPrimary();
        // A primary is required; backups may be null or empty, and trySyncConnectBackup then just
        // returns false.
        if (primary == null) {
            throw new IllegalStateException("primary socket address can not be null");
        }

        // The list is kept as given and walked in order on each backup attempt.
        backups = clientConfig.getBackups();

        // A null interval keeps the 10 second default. The value is seconds: trySyncConnect
        // multiplies it by 1000 for its sleep, while the primary-retry scheduler uses it directly
        // with TimeUnit.SECONDS.
        Integer reconnectInterval = clientConfig.getPrimaryAutoReconnectInterval();
        if (reconnectInterval != null) {
            primaryAutoReconnectInterval = reconnectInterval;
        }
    }

    /**
     * 订阅指定区域的Block事件，订阅成功后注册事件监听器，收到事件时触发回调。
     * 使用默认的消息等待超时时间，如果超时，会抛出异常
     *
     * @param groupId 区域ID
     * @param consumer 处理订阅事件数据的回调接口
     * @return 订阅结果
     */
    public Response<Boolean> subscribeBlockEvent(final String groupId, final Consumer<NewBlockEventBody> consumer)
            throws TimeoutException {
        // Uses the base-class default waitResponseTimeout; a late reply surfaces as
        // TimeoutException.
        return subscribeBlockEvent(groupId, consumer, waitResponseTimeout);
    }

    /**
     * 订阅指定区域的Block事件，订阅成功后注册事件监听器，收到事件时触发回调。
     * 如果超时，会抛出异常
     *
     * @param groupId   区域标识不能为空
     * @param consumer  处理订阅事件的返回数据的回调接口
     * @param timeoutMillis 超时时间，单位毫秒
     * @return          订阅结果
     */
    public Response<Boolean> subscribeBlockEvent(final String groupId, final Consumer<NewBlockEventBody> consumer, long timeoutMillis)
            throws TimeoutException {
        // message consumer实现接口
        MessageConsumer messageConsumer = new MessageConsumer() {
            // Adapts the caller's typed callback to MessageConsumer; the cast relies on this
            // consumer only being reached for NEW_BLOCK_EVENT messages, which is where
            // blockEventConsumer is registered.
            @Override
            public void consume(ChannelHandlerContext channelHandlerContext, Message message) {
                NewBlockEventBody newBlockEventBody = (NewBlockEventBody) message.getBody();
                // 通过回调的方式返回订阅事件的数据。
                consumer.accept(newBlockEventBody);
            }
        };

        // The callback is not registered yet; the private overload registers it only after the
        // node confirms the subscription.
        return subscribeBlockEvent(groupId, messageConsumer,timeoutMillis);
    }

    /**
     * 订阅指定区域的Block事件
     *
     * @param groupId        区域标识不能为空
     * @param eventConsumer  收到订阅事件消息时调用的消息处理接口
     * @param timeoutMillis  超时时间，单位毫秒
     * @return           订阅结果
     */
    private Response<Boolean> subscribeBlockEvent(final String groupId, MessageConsumer eventConsumer, long timeoutMillis) throws TimeoutException {

        // Checked before any network work, so a null groupId never causes a connection attempt.
        if (groupId == null) {
            throw new IllegalArgumentException("groupId can't be null");
        }

        // The same key object is the request body and the lookup key stored in blockEventConsumer,
        // which reSendSubscribeEventRequest later sends again after a channel switch.
        NewBlockEventKey newBlockEventKey = new NewBlockEventKey();
        newBlockEventKey.setGroupId(groupId);

        // 新建订阅区域Block事件Message。
        Message subscribeBlockEventMessage = MessageUtil.createRequest(protocol, MessageType.SUBSCRIBE_BLOCK_REQUEST, newBlockEventKey);

        //同步发送请求，等待服务端返回订阅是否成功
        Message responseMessage = sendTwoWayAndSync(subscribeBlockEventMessage, timeoutMillis);

        //将服务端的返回数据转化为Response对象
        Response<Boolean> response = MessageUtil.parseResponse(responseMessage, BooleanContent.class);
        // Nothing is stored on an error response or on a timeout, which throws before this point,
        // so failed subscriptions are never replayed after a reconnect.
        if (response.isSuccess()) {
            // 订阅成功，注册订阅事件的监听器
            blockEventConsumer.registerConsumer(newBlockEventKey, eventConsumer);
        }
        // The response is returned as parsed, so callers must check isSuccess themselves.
        return response;
    }

    /**
     * 订阅指定区域、业务类型的交易事件，订阅成功后注册事件监听器，收到事件时触发回调。
     * 使用默认的消息等待超时时间，如果超时，会抛出异常。
     * @param groupId 区域ID
     * @param bizType 业务类型
     * @param subBizType 子业务类型
     * @param consumer 处理订阅事件数据的回调接口
     * @return 订阅结果
     */
    public Response<Boolean> subscribeTransactionEvent(final String groupId, final String bizType, final String subBizType,final Consumer<NewTransactionEventBody> consumer)
            throws TimeoutException {
        // Default timeout variant; TimeoutException propagates from the wait for the subscription
        // reply.
        return subscribeTransactionEvent(groupId, bizType, subBizType, consumer, waitResponseTimeout);
    }

    /**
     * 订阅指定区域、业务类型的交易事件，订阅成功后注册事件监听器，收到事件时触发回调。
     * 如果超时，会抛出异常
     * @param groupId 区域标识不能为空
     * @param bizType 业务类型
     * @param subBizType 子业务类型
     * @param consumer 处理订阅事件的返回数据的回调接口
     * @param timeoutMillis 超时时间，单位毫秒
     * @return 订阅结果
     */
    public Response<Boolean> subscribeTransactionEvent(final String groupId, final String bizType, final String subBizType,
                                                       final Consumer<NewTransactionEventBody> consumer, long timeoutMillis)
            throws TimeoutException {

        // message consumer实现接口
        MessageConsumer messageConsumer = new MessageConsumer() {
            // The cast assumes delivery only for NEW_TRANSACTION_EVENT, the type
            // transactionEventConsumer is registered for in the constructor.
            @Override
            public void consume(ChannelHandlerContext channelHandlerContext, Message message) {
                NewTransactionEventBody newTransactionEventBody = (NewTransactionEventBody) message.getBody();
                // 通过回调的方式返回订阅事件的数据。
                consumer.accept(newTransactionEventBody);
            }
        };

        // Registration of the callback is deferred to the private overload and depends on the
        // server's answer.
        return subscribeTransactionEvent(groupId, bizType, subBizType, messageConsumer, timeoutMillis);
    }

    /**
     * 订阅指定区域、业务类型的交易事件
     *
     * @param groupId        区域标识不能为空
     * @param bizType        业务类型
     * @param subBizType     子业务类型
     * @param eventConsumer  收到订阅事件消息时调用的消息处理接口
     * @param timeoutMillis  超时时间，单位毫秒
     * @return           订阅结果
     */
    private Response<Boolean> subscribeTransactionEvent(final String groupId, final String bizType, final String subBizType, MessageConsumer eventConsumer, long timeoutMillis)
            throws TimeoutException {

        // All three key fields must be non-null before anything is sent; each failure names the
        // offending field.
        if (groupId == null) {
            throw new IllegalArgumentException("groupId can't be null");
        }

        if (bizType == null) {
            throw new IllegalArgumentException("bizType can't be null");
        }

        if (subBizType == null) {
            throw new IllegalArgumentException("subBizType can't be null");
        }

        // The key carries group, biz type and sub biz type, and is stored as-is for replay by
        // reSendSubscribeEventRequest.
        NewTransactionEventKey newTxEventKey = new NewTransactionEventKey();
        newTxEventKey.setGroupId(groupId);
        newTxEventKey.setBizType(bizType);
        newTxEventKey.setSubBizType(subBizType);

        // 新建订阅区域TX事件Message。
        Message subscribeTxEventMessage = MessageUtil.createRequest(protocol, MessageType.SUBSCRIBE_TRANSACTION_REQUEST,
            newTxEventKey);

        //同步发送请求，等待服务端返回订阅是否成功
        Message responseMessage = sendTwoWayAndSync(subscribeTxEventMessage, timeoutMillis);

        //将服务端的返回数据转化为Response对象
        Response<Boolean> response = MessageUtil.parseResponse(responseMessage, BooleanContent.class);
        // Only a successful reply records the listener; failures and timeouts leave the consumer
        // map unchanged.
        if (response.isSuccess()) {
            // 订阅成功，注册订阅事件的监听器
            transactionEventConsumer.registerConsumer(newTxEventKey, eventConsumer);
        }

        // Callers get the raw parse result and must inspect isSuccess.
        return response;
    }


    /**
     * 发送交易，使用默认的消息等待超时时间
     * @param transactionDO 交易实体对象
     * @return  Response,若返回成功，则包含发送的交易，否则返回失败原因
     */
    public Response<TransactionDO> sendTransaction(TransactionDO transactionDO) throws TimeoutException {
        // Default timeout variant of sending a caller-built transaction.
        return sendTransaction(transactionDO, waitResponseTimeout);
    }

    /**
     * The transaction is marshalled exactly as given, with no field checks, unlike the payload
     * overload below; a null transactionDO fails with NullPointerException before anything is
     * sent.
     */
    public Response<TransactionDO> sendTransaction(TransactionDO transactionDO, long timeoutMillis)
            throws TimeoutException {

        // 新建发送交易的Message
        Message sendTransactionMessage = MessageUtil.createRequest(protocol,
                                                                   MessageType.SEND_TRANSACTION_REQUEST,
                                                                   transactionDO.marshal());

        // 发送交易的request发送后，同步等待服务端的response
        Message response = sendTwoWayAndSync(sendTransactionMessage, timeoutMillis);

        // 将response的消息转化为Response对象并返回
        Response<Boolean> boolResponse = MessageUtil.parseResponse(response, BooleanContent.class);
        // The boolean reply is mapped onto a transaction response: error code and message are
        // copied, and on success the data is the caller's own transactionDO; the Boolean payload
        // itself is not read.
        Response<TransactionDO> resp = new Response<TransactionDO>();
        resp.setError(boolResponse.getError());
        resp.setErrorMsg(boolResponse.getErrorMsg());
        if (boolResponse.isSuccess()) {
            resp.setData(transactionDO);
        }
        return resp;
    }

    /**
     * 基于Payload对象发送交易：biz_type、sub_biz_type、biz_time、biz_data
     * 使用默认的消息等待超时时间，如果超时，sendTwoWayAndSync将会抛出异常
     * @param payload 交易的基本属性
     * @return
     */
    public Response<TransactionDO> sendTransaction(ByteArrayPayloadDO payload) throws TimeoutException {
        // Default timeout variant of the payload-based send.
        return sendTransaction(payload, waitResponseTimeout);
    }

    /**
     * 基于Payload对象发送交易：biz_type、sub_biz_type、biz_time、biz_data
     * 如果超时，sendTwoWayAndSync将会抛出异常
     * @param payload 交易的基本属性
     * @param timeoutMillis 超时时间，单位毫秒
     * @return
     */
    public Response<TransactionDO> sendTransaction(ByteArrayPayloadDO payload, long timeoutMillis)
            throws TimeoutException {

        // Validation happens before the transaction is built, so invalid input never reaches the
        // network.
        if (payload.getBizType() == null) {
            throw new IllegalArgumentException("biz type can't be null");
        }

        // The limit applies to String.length, in chars; with a hypothetical maximum of 32, a
        // 33-char bizType is rejected and a 32-char one accepted.
        if (payload.getBizType().length() > protocol.getMaxBizTypeLength()) {
            // Same limit as the sub biz type check below, since both use getMaxBizTypeLength.
            throw new IllegalArgumentException("biz type length too long");
        }

        if (payload.getSubBizType() == null) {
            throw new IllegalArgumentException("sub biz type can't be null");
        }

        // The sub biz type shares the biz type limit from the protocol.
        if (payload.getSubBizType().length() > protocol.getMaxBizTypeLength()) {
            throw new IllegalArgumentException("sub biz type length too long");
        }

        // Zero is accepted; only negative times are rejected.
        if (payload.getBizTime() < 0) {
            throw new IllegalArgumentException("biz time can't be negative");
        }

        // An empty array passes; only null is rejected.
        if (payload.getBizData() == null) {
            throw new IllegalArgumentException("biz data can't be null");
        }

        //初始化ByteArrayPayload对象
        ByteArrayPayloadDO bytePayloadDO = new ByteArrayPayloadDO(payload.getBizType(), payload.getSubBizType(),
                payload.getBizTime(), payload.getBizData());

        // 使用Random生成一个非负的随机nonce，进行发送
        long nonce = ThreadLocalRandom.current().nextLong() & 0x7FFFFFFFFFFFFFFFL;
        //初始化Transaction对象
        TransactionDO txDO = new TransactionDO(1, 2, nonce, bytePayloadDO);

        // 新建发送交易的Message
        Message sendTransactionMessage = MessageUtil.createRequest(protocol,
                                                                   MessageType.SEND_TRANSACTION_REQUEST,
                                                                   txDO.marshal());

        // 发送交易的request发送后，同步等待服务端的response
        Message response = sendTwoWayAndSync(sendTransactionMessage, timeoutMillis);

        // 将response的消息转化为Response对象并返回
        Response<Boolean> boolResponse = MessageUtil.parseResponse(response, BooleanContent.class);
        // The data returned on success is txDO, the transaction built here, carrying the nonce
        // that was actually sent. That nonce is a random long with its sign bit cleared, so it is
        // never negative: a draw of -1 becomes 9223372036854775807.
        Response<TransactionDO> resp = new Response<TransactionDO>();
        resp.setError(boolResponse.getError());
        resp.setErrorMsg(boolResponse.getErrorMsg());
        if (boolResponse.isSuccess()) {
            resp.setData(txDO);
        }
        return resp;
    }

    /**
     * 基于交易Hash去查询交易
     *
     * @param hash  交易Hash
     * @return 交易详情
     */
    public Response<TransactionDO> getTransaction(String hash) throws TimeoutException {
        // Decodes the hex string and then relies on the byte overload's 32-byte check, so a valid
        // hash needs 64 hex characters.
        return getTransaction(Hex.decode(hash), waitResponseTimeout);
    }

    /**
     * 基于交易Hash去查询交易
     *
     * @param hash              交易Hash
     * @return 交易详情
     */
    public Response<TransactionDO> getTransaction(byte[] hash) throws TimeoutException {
        // Default timeout variant of the byte-array lookup.
        return getTransaction(hash, waitResponseTimeout);
    }

    /**
     * 基于交易Hash去查询交易
     *
     * @param hash              交易Hash
     * @param timeout           超时时间(毫秒)
     * @return 交易详情
     */
    public Response<TransactionDO> getTransaction(byte[] hash, long timeout)
            throws TimeoutException {

        // Null and any length other than exactly 32 bytes are rejected with the same message.
        if (hash == null || hash.length != 32) {
            throw new IllegalArgumentException("hash length must be 32");
        }

        // The raw hash bytes are the whole request body.
        Message message = MessageUtil.createRequest(protocol, MessageType.GET_TRANSACTION_REQUEST, hash);

        Message response = sendTwoWayAndSync(message, timeout);

        // The reply body is parsed as a TransactionDO; error replies come back as unsuccessful
        // Responses rather than exceptions.
        return MessageUtil.parseResponse(response, TransactionDO.class);
    }

    /**
     * 查询最新高度的区块头，使用默认的消息等待超时时间，如果超时，sendTwoWayAndSync将会抛出异常
     * @return
     */
    public Response<BlockHeader> getLatestBlockHeader() throws TimeoutException {
        // Default timeout variant.
        return getLatestBlockHeader(waitResponseTimeout);
    }

    /**
     * 查询最新高度的区块头
     * @param timeoutMillis
     * @return
     */
    public Response<BlockHeader> getLatestBlockHeader(long timeoutMillis) throws TimeoutException {

        // new message
        Message getLatestBlockHeaderMessage = MessageUtil.createRequest(protocol,
                                                                        MessageType.GET_LATEST_BLOCK_HEADER_REQUEST, new byte[0]);

        // The request body is an empty byte array because this query takes no parameters.
        Message response = sendTwoWayAndSync(getLatestBlockHeaderMessage, timeoutMillis);
        // Decoded as the entity class BlockHeaderDO and returned under the BlockHeader type.
        return MessageUtil.parseResponse(response, BlockHeaderDO.class);
    }

    /**
     * 查询指定高度区块
     *
     * @param height    指定区块高度，不能为负数
     * @return 指定高度的区块
     */
    public Response<Block> getBlock(int height) throws TimeoutException {
        // Default timeout variant of the height lookup.
        return getBlock(height, waitResponseTimeout);
    }

    /**
     * 查询指定高度区块
     *
     * @param height    指定区块高度，不能为负数
     * @return 指定高度的区块
     */
    public Response<Block> getBlock(int height, long timeoutMillis) throws TimeoutException {

        //参数校验
        if (height < 0) {
            // Negative heights are refused because the height is sent as an unsigned varint.
            throw new IllegalArgumentException("block height can not be negative");
        }

        // Variable-length unsigned encoding of the height; height 0 is valid.
        Message getBlockMessage = MessageUtil.createRequest(protocol, MessageType.GET_BLOCK_REQUEST,
                                                            VarEncoding.encodeUnsignedInt(height));

        // 等待接收消息
        Message response = sendTwoWayAndSync(getBlockMessage, timeoutMillis);
        // Parsed as the BlockDO entity and returned as Block.
        return MessageUtil.parseResponse(response, BlockDO.class);
    }

    /**
     * 查询指定hash的block
     *
     * @param hash  指定hash
     * @return 指定hash对应的区块
     */
    public Response<Block> getBlockByHash(byte[] hash,long timeoutMillis) throws TimeoutException {

        //参数校验，hash长度必须为32
        if (hash == null || hash.length != 32) {
            // Same 32-byte rule as the transaction lookup.
            throw new IllegalArgumentException("hash length must be 32");
        }

        // The 32-byte block hash is sent as the raw request body.
        Message getBlockMessage = MessageUtil.createRequest(protocol, MessageType.GET_BLOCK_BY_HASH_REQUEST, hash);

        // 等待接收消息
        Message response = sendTwoWayAndSync(getBlockMessage, timeoutMillis);
        // Uses parseResponse with BlockDO, unlike the simplified variants, which go through
        // parseByteSerializeResponse.
        return MessageUtil.parseResponse(response, BlockDO.class);
    }




    /**
     * 查询指定hash的block
     *
     * @param hash  指定hash
     * @return 指定hash对应的区块
     */
    public Response<Block> getBlockByHash(byte[] hash) throws TimeoutException {
        // Default timeout variant.
        return getBlockByHash(hash, waitResponseTimeout);
    }

    /**
     * Returns the simplified block form; input rules match getBlockByHash.
     */
    public Response<SimplifiedBlock> getSimplifiedBlockByHash(byte[] hash,long timeoutMillis) throws TimeoutException {

        //参数校验，hash长度必须为32
        if (hash == null || hash.length != 32) {
            // Rejects null and any hash that is not 32 bytes.
            throw new IllegalArgumentException("hash length must be 32");
        }

        // Same body as the full-block query; only the message type differs.
        Message getBlockMessage = MessageUtil.createRequest(protocol, MessageType.GET_SIMPLIFIED_BLOCK_BY_HASH_REQUEST, hash);

        // 等待接收消息
        Message response = sendTwoWayAndSync(getBlockMessage, timeoutMillis);
        // Simplified results are decoded with parseByteSerializeResponse, a different decoding
        // path from parseResponse used for full blocks.
        return MessageUtil.parseByteSerializeResponse(response, SimplifiedBlock.class);
    }

    /**
     * 查询指定交易hash所在的block
     *
     * @param hash  指定交易hash
     * @return 指定交易hash对应的block
     */
    public Response<Block> getBlockByTxHash(byte[] hash) throws TimeoutException {
        // Default timeout variant.
        return getBlockByTxHash(hash, waitResponseTimeout);
    }

    /**
     * 查询指定交易hash所在的block
     *
     * @param hash  指定交易hash
     * @return 指定交易hash对应的区块
     */
    public Response<Block> getBlockByTxHash(byte[] hash,long timeoutMillis) throws TimeoutException {

        //参数校验，hash长度必须为32
        if (hash == null || hash.length != 32) {
            // The transaction hash must be exactly 32 bytes.
            throw new IllegalArgumentException("hash length must be 32");
        }

        // Asks for the block containing the given transaction hash.
        Message getBlockMessage = MessageUtil.createRequest(protocol, MessageType.GET_BLOCK_BY_TX_HASH_REQUEST, hash);

        // 等待接收消息
        Message response = sendTwoWayAndSync(getBlockMessage, timeoutMillis);
        // Decoded the same way as the other full-block queries.
        return MessageUtil.parseResponse(response, BlockDO.class);
    }

    /**
     * Simplified-block counterpart of getBlockByTxHash with identical validation.
     */
    public Response<SimplifiedBlock> getSimplifiedBlockByTxHash(byte[] hash,long timeoutMillis) throws TimeoutException {

        //参数校验，hash长度必须为32
        if (hash == null || hash.length != 32) {
            // Null or non-32-byte hashes never reach the network.
            throw new IllegalArgumentException("hash length must be 32");
        }

        // Message type selects the simplified form; the body is the raw transaction hash.
        Message getBlockMessage = MessageUtil.createRequest(protocol, MessageType.GET_SIMPLIFIED_BLOCK_BY_TX_HASH_REQUEST, hash);

        // 等待接收消息
        Message response = sendTwoWayAndSync(getBlockMessage, timeoutMillis);
        // Uses the byte-serialize parser like every simplified-block query.
        return MessageUtil.parseByteSerializeResponse(response, SimplifiedBlock.class);
    }


    /**
     * 查询指定交易hash所在的简版block
     *
     * @param hash  指定交易hash
     * @return 指定交易hash对应的block
     */
    public Response<SimplifiedBlock> getSimplifiedBlockByTxHash(byte[] hash) throws TimeoutException {
        // Default timeout variant.
        return getSimplifiedBlockByTxHash(hash, waitResponseTimeout);
    }

    /**
     * 查询指定hash的简版block
     *
     * @param hash  指定hash
     * @return 指定hash对应的区块
     */
    public Response<SimplifiedBlock> getSimplifiedBlockByHash(byte[] hash) throws TimeoutException {
        // Default timeout variant.
        return getSimplifiedBlockByHash(hash, waitResponseTimeout);
    }

    /**
     * 获取指定高度的简版区块
     * @param height 块高
     * @return 简版区块
     */
    public Response<SimplifiedBlock> getSimplifiedBlock(int height) throws TimeoutException {
        // Default timeout variant.
        return getSimplifiedBlock(height, waitResponseTimeout);
    }

    /**
     * 获取指定高度的简版区块
     * @param height 块高
     * @param timeOutMillis 超时
     * @return 简版区块
     */
    public Response<SimplifiedBlock> getSimplifiedBlock(int height,  long timeOutMillis) throws TimeoutException {
        //参数校验
        if (height < 0) {
            // Negative heights are rejected before encoding, as in getBlock.
            throw new IllegalArgumentException("block height can not be negative");
        }
        // The height travels as an unsigned varint, same as the full-block query.
        Message getSimplifiedBlockMessage = MessageUtil.createRequest(protocol,
            MessageType.GET_SIMPLIFIED_BLOCK_REQUEST,
            VarEncoding.encodeUnsignedInt(height));

        // 等待接收消息
        Message response = sendTwoWayAndSync(getSimplifiedBlockMessage, timeOutMillis);
        // Decoded through the byte-serialize path.
        return MessageUtil.parseByteSerializeResponse(response, SimplifiedBlock.class);

    }

    /**
     * 区块高度大于等于startHeight小于等于endHeight的Block列表
     *
     * @param startHeight 起始区块高度
     * @param endHeight    结束区块高度
     * @return
     */
    public Response<List<Block>> getBlocks(int startHeight, int endHeight) throws TimeoutException {
        // Default timeout variant; the range is inclusive at both ends.
        return getBlocks(startHeight, endHeight, waitResponseTimeout);
    }

    /**
     * 区块高度大于等于startHeight小于等于endHeight的Block列表
     *
     * @param startHeight 起始区块高度
     * @param endHeight   结束区块高度
     * @param timeoutMillis   超时时间，单位毫秒
     * @return
     */
    public Response<List<Block>> getBlocks(int startHeight, int endHeight, long timeoutMillis) throws TimeoutException {

        // height合法性校验
        if (startHeight < 0) {
            // Start and end must both be non-negative and start must not exceed end; start equal
            // to end asks for exactly one block.
            throw new IllegalArgumentException("block start height can not be negative");
        }

        if (endHeight < 0) {
            // Checked before the ordering test so a negative end gets its own message.
            throw new IllegalArgumentException("block end height can not be negative");
        }

        if (startHeight > endHeight) {
            // A reversed range is an error rather than an empty result.
            throw new IllegalArgumentException("block start height can not greater than endHeight");
        }


        // Accumulates blocks across all pages; returned only when no page fails.
        List<Block> resultList = new ArrayList<>();
        Response<List<Block>> response = new Response<List<Block>>();
        //本次请求的起始高度
        int startHeightTem = startHeight;
        // 向endHeight的范围逐步获取区块，每次基于已获取的最后一个区块继续获取，直到满足height要求的区块已经获取完毕。
        while (startHeightTem <= endHeight) {
            GetBlocksRequestContent requestContent = new GetBlocksRequestContent();
            requestContent.setStartHeight(startHeightTem);
            requestContent.setEndHeight(endHeight);
            Message getBlocksMessage = MessageUtil.createRequest(protocol, MessageType.GET_BLOCKS_REQUEST,
                    requestContent
                   );

            // 等待接收消息
            Message responseMessage = sendTwoWayAndSync(getBlocksMessage, timeoutMillis);
            // Each page asks for [startHeightTem, endHeight] and the reply may hold fewer blocks.
            // With start 0 and end 250, pages ending at 99 and 199 move the next start to 100 and
            // then 200; a page ending at 250 stops the loop.
            Response<List<Block>> rawResp = MessageUtil.parseResponse(responseMessage, BlockListContent.class);
            // Any failed page discards everything fetched so far: the returned response carries
            // only the error code and message, no data.
            if (!rawResp.isSuccess()) {
                //返回错误信息
                response.setError(rawResp.getError());
                response.setErrorMsg(rawResp.getErrorMsg());
                return response;

            }

            // An empty page ends the loop early; the blocks gathered so far are still returned as
            // a success.
            if (rawResp.getData().size() == 0) {
                // 已经没有区块数据返回
                break;
            }

            // add to result
            resultList.addAll(rawResp.getData());

            // Progress is taken from the last block in the accumulated list, so the pages are
            // expected to be in ascending height order.
            Block latestBlock = resultList.get(resultList.size() - 1);
            int latestHeight = latestBlock.getHeader().getHeight();
            // 拿取到的区块高度没有达到终点高度时，继续请求，直到最后一个区块高度达到请求区块终点高度
            if (latestHeight < endHeight) {
                //累加startHeightTem
                startHeightTem = latestHeight + 1;
            } else {
                break;
            }
        }

        //返回成功
        response.setError(ErrorResponseCode.SUCCESS);
        // SUCCESS is reported even when fewer blocks than the full range came back, for example
        // after an empty page; callers compare heights to detect a short result.
        response.setData(resultList);
        return response;
    }

    /**
     * 区块高度大于等于startHeight，小于等于endHeight的简版Block列表
     *
     * @param startHeight 起始区块高度
     * @param endHeight    结束区块高度
     */
    public Response<List<SimplifiedBlock>> getSimplifiedBlocks(int startHeight, int endHeight) throws TimeoutException {
        // Default timeout variant; inclusive range.
        return getSimplifiedBlocks(startHeight, endHeight, waitResponseTimeout);
    }


    /**
     * 区块高度大于等于startHeight小于等于endHeight的简版Block列表
     *
     * @param startHeight 起始区块高度
     * @param endHeight    结束区块高度
     * @param timeOutMillis 超时
     * @return
     */
    public Response<List<SimplifiedBlock>> getSimplifiedBlocks(int startHeight, int endHeight, long timeOutMillis)
        throws TimeoutException {
        // height合法性校验
        if (startHeight < 0) {
            // Same range rules as getBlocks: non-negative bounds and start not greater than end.
            throw new IllegalArgumentException("block start height can not be negative");
        }

        if (endHeight < 0) {
            // A negative end is reported separately from the ordering error.
            throw new IllegalArgumentException("block end height can not be negative");
        }

        if (startHeight > endHeight) {
            // Reversed ranges throw instead of returning an empty list.
            throw new IllegalArgumentException("block start height can not greater than endHeight");
        }


        // Collects the simplified blocks from every page.
        List<SimplifiedBlock> resultList = new ArrayList<>();
        Response<List<SimplifiedBlock>> response = new Response<List<SimplifiedBlock>>();

        // Start height of the next page; moves to one past the highest height received so far.
        int startHeightTem = startHeight;
        // 向endHeight的范围逐步获取区块，每次基于已获取的最后一个区块继续获取，直到满足height要求的区块已经获取完毕。
        while ( startHeightTem <= endHeight) {
            GetBlocksRequestContent requestContent = new GetBlocksRequestContent();
            requestContent.setStartHeight(startHeightTem);
            requestContent.setEndHeight(endHeight);
            Message getBlocksMessage = MessageUtil.createRequest(protocol,
                MessageType.GET_SIMPLIFIED_BLOCKS_REQUEST,
                requestContent
            );

            // 等待接收消息
            Message responseMessage = sendTwoWayAndSync(getBlocksMessage, timeOutMillis);
            // The reply decodes to a wrapper whose getList holds the page, unlike getBlocks where
            // the data is the list itself.
            Response<SimplifiedBlockListContent> rawResp = MessageUtil.parseByteSerializeResponse(responseMessage, SimplifiedBlockListContent.class);
            // A failed page returns only the error, dropping pages already fetched.
            if (!rawResp.isSuccess()) {
                //返回错误信息
                response.setError(rawResp.getError());
                response.setErrorMsg(rawResp.getErrorMsg());
                return response;
            }

            // An empty page stops paging; earlier results are still returned as success.
            if (rawResp.getData().getList().size() == 0) {
                // 已经没有区块数据返回
                break;
            }

            // add to result
            resultList.addAll(rawResp.getData().getList());

            // The next page begins after the last accumulated block; for example a page ending at
            // height 99 with end 250 makes the next request start at 100.
            SimplifiedBlock latestBlock = resultList.get(resultList.size() - 1);
            int latestHeight = latestBlock.getHeader().getHeight();
            // 拿取到的区块高度没有达到终点高度时，继续请求，直到最后一个区块高度达到请求区块终点高度
            if (latestHeight < endHeight) {
                //累加startHeightTem
                startHeightTem = latestHeight + 1;
            } else {
                break;
            }
        }

        //返回成功
        response.setError(ErrorResponseCode.SUCCESS);
        // Success is set regardless of whether the last height reached endHeight.
        response.setData(resultList);
        return response;
    }

    /**
     * 获取链的高度等信息
     */
    public Response<NodeStateContent> getNodeState() throws TimeoutException {
        // Default timeout variant.
        return getNodeState(waitResponseTimeout);
    }

    /**
     * 获取链的高度等信息
     */
    public Response<NodeStateContent> getNodeState(long timeoutMillis) throws TimeoutException {

        // new message
        Message getNodeStateMessage = MessageUtil.createRequest(protocol,
            MessageType.GET_NODE_STATE,
            new byte[0]);

        // The request has an empty body; the message type alone selects the query.
        Message response = sendTwoWayAndSync(getNodeStateMessage, timeoutMillis);

        // Decoded with the byte-serialize parser into NodeStateContent.
        return MessageUtil.parseByteSerializeResponse(response, NodeStateContent.class);
    }

    /**
     * 获取pbft的状态信息
     */
    public Response<PBFTStateContent> getPBFTStatic() throws TimeoutException {
        // Default timeout variant.
        return getPBFTStatic(waitResponseTimeout);
    }

    /**
     * 获取pbft的状态信息
     */
    public Response<PBFTStateContent> getPBFTStatic(long timeoutMillis) throws TimeoutException {

        // new message
        Message getPBFTStaticMessage = MessageUtil.createRequest(protocol,
            MessageType.GET_PBFT_STATIC,
            new byte[0]);

        // The request has an empty body like getNodeState.
        Message response = sendTwoWayAndSync(getPBFTStaticMessage, timeoutMillis);

        // Parsed into PBFTStateContent through the byte-serialize path.
        return MessageUtil.parseByteSerializeResponse(response, PBFTStateContent.class);
    }

    /**
     * shutdown client
     */
    public void shutdown() {

        // compareAndSet lets exactly one caller perform the shutdown; repeated or concurrent calls
        // do nothing. Once SHUTDOWN is set, send throws and the connect methods return false.
        if (clientStateRef.compareAndSet(ClientState.CREATED, ClientState.SHUTDOWN)) {
            logger.info("client shutting down");
            // shutdown biz thread pool gracefully
            bizThreadPool.shutdownGracefully().awaitUninterruptibly();
            logger.info("biz thread pool shutdown");
            // Cleared after termination; the reconnect paths check the SHUTDOWN state under
            // connectLock before using their snapshot of the pool.
            bizThreadPool = null;

            // shutdown netty work thread pool gracefully
            bootstrap.group().shutdownGracefully().awaitUninterruptibly();
            logger.info("netty work thread pool shutdown");
            bootstrap = null;

            logger.info("client shutdown");
        }
    }

    @Override
    protected RequestContext send(Message message) {

        // Fails fast after shutdown instead of trying to reconnect with a closed pool and
        // bootstrap.
        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            throw new IllegalStateException("client has shutdown");
        }

        // May block the caller for several connection rounds plus the sleeps between them, while
        // holding connectLock; the caller gets IllegalStateException if every round fails.
        if (!trySyncConnect()) {
            throw new IllegalStateException("can not connect to blockchain network");
        }

        // The field is read once, so this request uses a single channel even if a reconnect swaps
        // the field while it runs.
        Channel channel = this.channel;
        // build request context
        final RequestContext requestContext = new RequestContext();
        requestContext.setMessage(message);

        MessageBody messageBody = message.getBody();
        // Only two-way bodies get a response promise; for one-way messages the promise stays null
        // and the failure handling below is skipped.
        if (messageBody instanceof TwoWayMessageBody) {
            // new response promise
            Promise<Message> responsePromise = channel.eventLoop().newPromise();
            requestContext.setResponsePromise(responsePromise);
        }

        ChannelFuture sendFuture;

        // write and flush message
        try {
            // The whole RequestContext, promise included, is written into the pipeline rather than
            // the bare Message.
            sendFuture = channel.writeAndFlush(requestContext);
        } catch (Exception e) {
            // channel写失败，请求返回失败
            sendFuture = channel.newFailedFuture(e);
        }

        // A synchronous exception from writeAndFlush is turned into a failed future above, so both
        // kinds of write failure reach this same listener.
        sendFuture.addListener(new GenericFutureListener<Future<? super Void>>() {
            @Override
            public void operationComplete(Future<? super Void> future) throws Exception {
                if (!future.isSuccess()) {
                    logger.error("write and flush failed", future.cause());
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("message write and flush success!");
                    }
                }

                // On a failed write the waiting promise is completed at once, so a caller waiting
                // for the reply fails now instead of at its timeout.
                Promise<Message> promise = requestContext.getResponsePromise();
                if (promise != null && !future.isSuccess()) {
                    // 写入失败
                    TwoWayMessageBody twoWayMessageBody = (TwoWayMessageBody) requestContext.getMessage().getBody();
                    if (future.cause() != null) {
                        logger.info("send request failed, try set response promise failure, seqNo = {}",
                            twoWayMessageBody.getSeqNo());

                        // tryFailure returns false if the promise is already complete, for example
                        // by a reply or an earlier cancel; that case is only logged.
                        if (!promise.tryFailure(future.cause())) {
                            logger.warn("why try set response promise failure failed, seqNo = {}",
                                twoWayMessageBody.getSeqNo());
                        }
                    } else {
                        logger.info("send request failed, cancel response promise, seqNo = {}",
                            twoWayMessageBody.getSeqNo());

                        // A failure without a cause cancels the promise; false means no interrupt
                        // is sent.
                        if (!promise.cancel(false)) {
                            logger.warn("why cancel response promise failed, seqNo = {}", twoWayMessageBody.getSeqNo());
                        }
                    }
                }
            }
        });

        // The future is stored after the listener is attached; if the write already finished,
        // Netty runs the listener immediately, so no outcome is missed.
        requestContext.setSendFuture(sendFuture);

        return requestContext;
    }

    /**
     * 尝试同步连接远程节点
     * 每轮先尝试同步连接主节点，失败则尝试连接备节点，任一成功返回true；
     * 否则等待一段时间后进行下一轮，最多尝试{@link Client#MAX_TRY_CONNECT_NUM}轮，仍失败返回false
     *
     * @return 连接结果，成功返回true，失败返回false
     */
    private boolean trySyncConnect() {

        // After shutdown no connection is attempted and senders see a failure.
        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            return false;
        }

        final Logger logger = Client.logger;

        final int maxTryConnectNum = MAX_TRY_CONNECT_NUM;
        // Seconds converted to milliseconds for Thread.sleep; the default 10 gives 10000 ms
        // between rounds.
        final long interval = primaryAutoReconnectInterval * 1000;

        try {
            // 连接操作加锁，避免多个线程同时进行连接
            connectLock.lock();

            // Returns at once when any channel, primary or backup, is active; the finally block
            // still runs, so a client on a backup gets a primary retry scheduled.
            if (isChannelActive()) {
                // channel已经连通，不需要尝试连接
                if (logger.isDebugEnabled()) {
                    logger.debug("channel is active, no need to try connect primary");
                }

                return true;
            }

            int tryNum = 1;

            // Each round tries the primary first and the backups only if it fails; the first
            // success ends the loop.
            while (true) {
                if (logger.isDebugEnabled()) {
                    logger.debug("try sync connect, num = {}", tryNum);
                }

                // 尝试连接主节点
                if (trySyncConnectPrimary()) {
                    break;
                }

                // 尝试连接备节点
                if (trySyncConnectBackup()) {
                    break;
                }

                // 如果连接不成功，等待一段时间之后，尝试重连
                Thread.sleep(interval);
                tryNum++;

                // Break on success leaves tryNum between 1 and 3, so the return is true. Three
                // failed rounds each sleep once and push tryNum to 4, so the return is false after
                // about 30 seconds of sleeping with the default interval.
                if (tryNum > maxTryConnectNum) {
                    break;
                }
            }

            // 尝试了maxTryConnectNum次还没有连接成功，认为连接失败
            return tryNum <= maxTryConnectNum;
        } catch (Exception e) {
            // Exceptions, including InterruptedException from the sleep, are logged and the method
            // falls through to return false.
            logger.error("unknown exception when try sync connect", e);
        } finally {
            // Runs before unlock, while the lock is still held; the reentrant lock lets the
            // scheduler take it again. It arranges a background primary retry whenever the client
            // is not on the primary.
            tryScheduleSyncConnectPrimary();
            connectLock.unlock();
        }

        return false;
    }

    /**
     *  尝试调度一个连接任务，用于自动重新连接主节点
     */
    private void tryScheduleSyncConnectPrimary() {
        // The biz pool doubles as the scheduler for primary retries; EventExecutorGroup extends
        // ScheduledExecutorService.
        ScheduledExecutorService connectExecutor = bizThreadPool;
        SocketAddress primary = this.primary;
        final Logger logger = Client.logger;
        // Used directly as seconds with TimeUnit.SECONDS, unlike the millisecond sleep in
        // trySyncConnect.
        long interval = primaryAutoReconnectInterval;

        try {
            connectLock.lock();

            // Checked under the lock so no task is scheduled once shutdown has begun.
            if (clientStateRef.get() == ClientState.SHUTDOWN) {
                return;
            }

            // Nothing to schedule when the current channel is already connected to the primary
            // address.
            if (isPrimaryActive(primary)) {
                // 主节点已经连通，不需要尝试连接
                if (logger.isDebugEnabled()) {
                    logger.debug("primary is active, no need to schedule connect task");
                }

                return;
            }

            // The flag keeps at most one primary retry task pending at a time; it is read and
            // written only under connectLock.
            if (primaryScheduleInProgress) {
                // 定时任务已经被调度，不需要再次调度
                if (logger.isDebugEnabled()) {
                    logger.debug("primary connect schedule task is in progress, just return");
                }

                return;
            }

            if (!connectExecutor.isShutdown()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("primary is not active, schedule connect task after {} seconds", interval);
                }

                // Set before scheduling and under the lock, so a concurrent caller sees the task
                // as pending.
                primaryScheduleInProgress = true;

                // The task clears the flag first, so its own reschedule on failure is not blocked
                // by it. A successful primary connect swaps the channel off the backup; a failure
                // schedules the next try, repeating every interval seconds until the primary is
                // active or the client shuts down.
                connectExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            connectLock.lock();
                            primaryScheduleInProgress = false;
                        } finally {
                            connectLock.unlock();
                        }

                        if (!trySyncConnectPrimary()) {
                            tryScheduleSyncConnectPrimary();
                        }
                    }
                }, interval, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            logger.error("unknown exception when try schedule sync connect", e);
        } finally {
            connectLock.unlock();
        }
    }

    private boolean trySyncConnectPrimary() {

        // No connection work after shutdown.
        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            return false;
        }

        // Fields are copied into locals before locking so the method works on one consistent set
        // of references throughout.
        EventExecutorGroup connectExecutor = bizThreadPool;
        SocketAddress primary = this.primary;
        Bootstrap bootstrap = this.bootstrap;
        final Logger logger = Client.logger;

        try {
            connectLock.lock();

            // Reports success without reconnecting when the channel already goes to the primary; a
            // backup channel does not count here.
            if (isPrimaryActive(primary)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("primary is active, no need to try connect");
                }

                return true;
            }

            // Blocks until the connect attempt finishes; null means it failed and was already
            // logged.
            Channel connectedChannel = connect(primary, bootstrap, logger);
            if (connectedChannel == null) {
                return false;
            }

            // Replaces the current channel with the primary one, closing any still-active backup
            // and replaying subscriptions.
            switchChannel(connectedChannel, connectExecutor, logger);

            // Returned while still holding the lock; finally releases it.
            return true;
        } catch (Exception e) {
            logger.error("unknown exception when try sync connect to primary", e);
        } finally {
            connectLock.unlock();
        }

        return false;
    }

    private boolean trySyncConnectBackup() {
        EventExecutorGroup connectExecutor = bizThreadPool;
        List<SocketAddress> backups = this.backups;
        Bootstrap bootstrap = this.bootstrap;
        Logger logger = Client.logger;

        // Returns false without taking the lock when no backups are configured.
        if (backups == null || backups.size() == 0) {
            // 没有配置备节点，不尝试备节点连接
            return false;
        }

        try {
            connectLock.lock();

            // Unlike the primary check, any active channel counts as success here.
            if (isChannelActive()) {
                return true;
            }

            // Backups are tried in list order and the first that connects is used; the remaining
            // ones are not tried.
            for (SocketAddress backup : backups) {
                Channel connectedChannel = connect(backup, bootstrap, logger);
                if (connectedChannel == null) {
                    continue;
                }

                switchChannel(connectedChannel, connectExecutor, logger);

                return true;
            }
        } catch (Exception e) {
            logger.error("unknown exception when try sync connect to backups", e);
        } finally {
            connectLock.unlock();
        }

        return false;
    }

    /**
     * Both a failed future and a thrown exception are logged and turned into null, so callers only
     * test for null.
     */
    private Channel connect(SocketAddress address, Bootstrap bootstrap, Logger logger) {
        try {
            // 连接远端地址
            ChannelFuture channelFuture = bootstrap.connect(address).syncUninterruptibly();
            if (!channelFuture.isSuccess()) {
                // 没有连接成功，直接返回
                logger.error("connect to {} failed", address, channelFuture.cause());

                return null;
            }

            logger.info("connect to {} success!", address);

            // Returns the newly connected channel; the caller decides whether to install it.
            return channelFuture.channel();
        } catch (Exception e) {
            // 连接请求出现异常，打印异常信息之后返回，不对外抛出异常
            logger.error("connect to {} failed", address, e);

            return null;
        }
    }

    /**
     * Both callers hold connectLock. Installs the new channel, hooks a reconnect on its close,
     * then retires the old one.
     */
    private void switchChannel(Channel connectedChannel, EventExecutorGroup connectExecutor, Logger logger) {
        Channel old = channel;
        // The field is updated before the old channel is closed. Closing the old one fires its own
        // close listener, and the trySyncConnect that listener submits then finds the new channel
        // active and returns without reconnecting.
        channel = connectedChannel;
        // Each installed channel gets this listener, so any later close, whether a drop or a
        // replacement, submits a reconnect to the biz pool.
        channel.closeFuture().addListener(new GenericFutureListener<ChannelFuture>() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                logger.info("channel {} closed", future.channel().remoteAddress());

                // 连接关闭之后，异步尝试重新连接
                if (!connectExecutor.isShuttingDown()) {
                    connectExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            trySyncConnect();
                        }
                    });
                }
            }
        });

        // old is null only for the very first connection; subscriptions are replayed only on later
        // switches, since any subscription needed a connection first.
        if (old != null) {
            if (old.isActive()) {
                logger.info("backup is still active now, async close it");
                // 旧channel仍然活跃时，需要显式关闭旧连接。
                Message close = MessageUtil.createCloseMessage(protocol, "i reconnected to primary and then close backup");
                old.writeAndFlush(close);
                old.close();
            }

            logger.info("old is not null, async resend subscribe events");

            // Resubscribing runs on the biz pool so the caller, which holds connectLock, does not
            // wait for those requests; when the pool is shutting down it runs inline instead.
            if (!connectExecutor.isShuttingDown()) {
                connectExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        reSendSubscribeEventRequest();
                    }
                });
            } else {
                reSendSubscribeEventRequest();
            }
        }
    }

    /**
     * Replays every stored block and transaction subscription on the current channel. Results are
     * only logged, and the local consumers stay registered whether or not the node accepts them
     * again.
     */
    private void reSendSubscribeEventRequest() {
        for (NewBlockEventKey key : blockEventConsumer.getConsumerMap().keySet()) {
            Message subscribeBlockEventMessage = MessageUtil.createRequest(protocol, MessageType.SUBSCRIBE_BLOCK_REQUEST, key);
            // Sent asynchronously; the listener only records the outcome for the key.
            sendTwoWay(subscribeBlockEventMessage).addListener(new GenericFutureListener<Future<? super Message>>() {
                @Override
                public void operationComplete(Future<? super Message> future) throws Exception {
                    logReSubscribeResult(future, key);
                }
            });
        }

        for (NewTransactionEventKey key : transactionEventConsumer.getConsumerMap().keySet()) {
            Message subscribeTxEventMessage = MessageUtil
                .createRequest(protocol, MessageType.SUBSCRIBE_TRANSACTION_REQUEST, key);
            // Same asynchronous replay for transaction event keys.
            sendTwoWay(subscribeTxEventMessage).addListener(new GenericFutureListener<Future<? super Message>>() {
                @Override
                public void operationComplete(Future<? super Message> future) throws Exception {
                    logReSubscribeResult(future, key);
                }
            });
        }
    }

    /**
     * The key is logged through its toString, so the log shows which subscription failed or
     * succeeded.
     */
    private void logReSubscribeResult(Future<? super Message> future, Object key) {
        if (!future.isSuccess()) {
            logger.error("event {} re subscribe failed", key, future.cause());
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("event {} re subscribe success!", key);
            }
        }
    }

    /**
     * True for any live connection, primary or backup.
     */
    private boolean isChannelActive() {
        return channel != null && channel.isActive();
    }

    /**
     * Also requires the remote address to equal the given node, so a live backup channel reports
     * false here and the primary retry keeps running.
     */
    private boolean isPrimaryActive(SocketAddress node) {
        return channel != null && channel.isActive() && channel.remoteAddress().equals(node);
    }

}
