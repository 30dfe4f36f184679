package com.alipay.mychain.sdk.network.client.netty;

import com.alipay.mychain.sdk.api.callback.ICallback;
import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageHandler;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.handler.ssl.SslContext;
import io.netty.util.concurrent.DefaultEventExecutor;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.EventExecutorGroup;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.Promise;
import io.netty.util.concurrent.RejectedExecutionHandlers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.TrustManagerFactory;

/**
 * Base of the TCP and HTTP clients, taken from NettyClient: one channel to one node at a time, the
 * primary address of the env first and then its backups in list order; connect and handshake
 * happen lazily on the first send. A subclass builds the TLS context, the bootstrap and the
 * handshake, and writes a request on the channel.
 */
public abstract class BaseClientImp extends BaseConfig {

    protected ILogger LOGGER = LoggerFactory.getLogger();
    private static final String POOL_NAME = "ReceiveMessageThreadPool";
    private static final String IO_POOL_NAME = "WorkThreadPool";

    private final String TAG = this.getClass().getSimpleName();

    private ReentrantLock connectLock = new ReentrantLock();
    protected SslContext sslContext;
    protected EventLoopGroup eventLoopGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(IO_POOL_NAME));
    protected Bootstrap bootstrap;
    protected Channel channel;
    protected MessageHandler messageHandler;
    protected EventExecutorGroup receiveMessageThreadPool;
    protected MychainEnv mychainEnv;
    protected AtomicReference<ClientState> clientStateRef;

    public BaseClientImp(MychainEnv mychainEnv) {
        config(mychainEnv);
        this.mychainEnv = mychainEnv;
    }

    public MychainEnv getMychainEnv() {
        return mychainEnv;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Must return true before any other method is used. Missing key or cert returns false.
     */
    public synchronized boolean init() {
        try {
            initThreadPools();
            if (keyStream == null || certStream == null) {
                LOGGER.error("TLS: key or cert is empty!");
                return false;
            }
            if (!initSslContext()) {
                return false;
            }
            clientStateRef = new AtomicReference<>(ClientState.CREATED);
            return true;
        } catch (Exception e) {
            throwSystemError("Init client exception: {%s}", e);
        }
        return false;
    }

    /**
     * Connects to the first reachable node and handshakes.
     */
    public boolean initChannel() {
        return trySyncConnect(true);
    }

    protected abstract boolean initSslContext();

    protected abstract void initBootstrap();

    protected abstract void initSocketConfigure();

    /**
     * Writes the request on the channel and sets its send future.
     */
    protected abstract void sendRequest(RequestContext requestContext);

    public abstract boolean handShake();

    @Override
    public String getNodeIp() {
        try {
            return this.channel.remoteAddress().toString();
        } catch (Exception e) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_CONNECT_NETWORK_FAILED,
                String.format("Get status ip exception: {%s}", e.getMessage()));
        }
    }

    /**
     * Only the first call that finds CREATED shuts anything down; later calls return true.
     */
    @Override
    public Boolean shutdown() {
        try {
            LOGGER.info("netty client shutDown()");
            if (clientStateRef.compareAndSet(ClientState.CREATED, ClientState.SHUTDOWN)) {
                if (channel != null) {
                    channel.close().awaitUninterruptibly();
                }
                this.receiveMessageThreadPool.shutdownGracefully().awaitUninterruptibly();
                this.eventLoopGroup.shutdownGracefully().awaitUninterruptibly();
                this.bootstrap = null;
            }
        } catch (Exception e) {
            throwSystemError("Client shutdown exception: {%s}", e);
            return false;
        }
        return true;
    }

    /**
     * The same as sendRequest(BaseRequest, long).
     */
    public Response sendMessage(BaseRequest baseRequest, int timeoutMillis) {
        return sendRequest(baseRequest, timeoutMillis);
    }

    /**
     * Sends on the receive pool and hands the reply (null when none came) to the callback.
     */
    public void sendAsyncRequest(final BaseRequest baseRequest, final int timeoutMillis, final ICallback callback) {
        receiveMessageThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(baseRequest, sendRequest(baseRequest, timeoutMillis));
            }
        });
    }

    /**
     * A null response or SDK_TIMED_OUT gets exactly one resend after sendDelayedTime ms. Failures
     * come back as error responses rather than exceptions.
     */
    @Override
    public Response sendRequest(BaseRequest baseRequest, final long timeoutMillis) {
        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            return buildInternalErrorResponse(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, "sdk already shut down!");
        }
        // Non-handshake traffic is held until a handshake has succeeded.
        if (!mychainEnv.getHandShaked() && baseRequest.getMessageType() != MessageType.MSG_TYPE_HAND_SHAKE) {
            if (!reHandShake()) {
                return buildInternalErrorResponse(MychainSdkErrorCodeEnum.SDK_HAND_SHAKING,
                    String.format("please try again latter:seqNo {%d}", baseRequest.getSequenceId()));
            }
        }
        try {
            Response response = sendWithTimeout(baseRequest, timeoutMillis);
            if (response == null || MychainSdkErrorCodeEnum.SDK_TIMED_OUT.equals(response.getErrorCode())) {
                LOGGER.info(TAG, "response timeout,send again");
                Thread.sleep(sendDelayedTime);
                response = sendWithTimeout(baseRequest, timeoutMillis);
            }
            return response;
        } catch (Exception exception) {
            LOGGER.error("Send baseRequest exception:", exception);
            return buildInternalErrorResponse(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, exception.getMessage());
        }
    }

    /**
     * Returns null on any failure, which the caller turns into a timeout.
     */
    private RequestContext send(final BaseRequest baseRequest) {
        try {
            // A handshake does not ask for another handshake.
            boolean syncHandshake = !MessageType.MSG_TYPE_HAND_SHAKE.equals(baseRequest.getMessageType());
            if (!trySyncConnect(syncHandshake) || this.channel == null) {
                LOGGER.error("Can not connect to blockchain network");
                return null;
            }
            RequestContext requestContext = new RequestContext();
            requestContext.setBaseRequest(baseRequest);
            Promise<Response> responsePromise = this.channel.eventLoop().newPromise();
            requestContext.setResponsePromise(responsePromise);
            sendRequest(requestContext);
            ChannelFuture sendFuture = requestContext.getSendFuture();
            if (sendFuture != null) {
                sendFuture.addListener(new GenericFutureListener<Future<? super Void>>() {
                    @Override
                    public void operationComplete(Future<? super Void> future) {
                        // A failed write clears the handshake flag, so the next send handshakes
                        // again.
                        if (!future.isSuccess()) {
                            mychainEnv.setHandShaked(false);
                        }
                    }
                });
            }
            return requestContext;
        } catch (Exception exception) {
            LOGGER.error("BaseRequest send exception", exception);
        }
        return null;
    }

    /**
     * With timeoutMillis <= 0 this waits without bound. On expiry the promise is failed first so a
     * late reply cannot complete it.
     */
    private Response sendWithTimeout(BaseRequest baseRequest, final long timeoutMillis) {
        RequestContext requestContext = this.send(baseRequest);
        if (requestContext == null) {
            return buildTimeoutResponse();
        }
        Promise<Response> promiseResponse = requestContext.getResponsePromise();
        try {
            if (timeoutMillis <= 0) {
                promiseResponse.awaitUninterruptibly();
            } else if (!promiseResponse.awaitUninterruptibly(timeoutMillis)) {
                promiseResponse.tryFailure(new TimeoutException());
                if (messageHandler != null) {
                    messageHandler.getRequestMap().remove(baseRequest.getSequenceId());
                }
                LOGGER.error(String.format("Send baseRequest time out, seqNo is: {%d}", baseRequest.getSequenceId()));
                return buildTimeoutResponse();
            }
            return promiseResponse.get();
        } catch (Exception exception) {
            LOGGER.error("Send baseRequest internal exception: {}", exception);
            return buildTimeoutResponse();
        }
    }

    public synchronized boolean trySyncConnect(boolean needHandshake) {
        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            return false;
        }
        try {
            this.connectLock.lock();
            if (this.isChannelActive()) {
                // An open channel whose handshake was reset gets a fresh handshake.
                if (!this.mychainEnv.getHandShaked() && needHandshake) {
                    return this.reHandShake();
                }
                return true;
            }
            return this.connectToNodes(needHandshake);
        } catch (Exception e) {
            LOGGER.error(String.format("Unknown exception when try sync connect: {%s}", e.getMessage()));
        } finally {
            this.connectLock.unlock();
        }
        return false;
    }

    /**
     * The primary is tried first; backups only if every primary attempt fails.
     */
    private synchronized boolean connectToNodes(boolean needHandshake) {
        boolean connectResult = this.trySyncConnectPrimary() || this.trySyncConnectBackup();
        if (!connectResult) {
            return false;
        }
        if (!needHandshake) {
            return true;
        }
        return this.reHandShake();
    }

    private synchronized Boolean trySyncConnectPrimary() {
        SocketAddress primary = mychainEnv.getPrimary();
        if (primary == null) {
            return false;
        }
        try {
            this.connectLock.lock();
            Channel connectedChannel = this.tryConnectWithRetryTimes(primary);
            if (connectedChannel != null) {
                this.channel = connectedChannel;
                LOGGER.info("Connect to primary: " + this.channel.remoteAddress());
                return true;
            }
        } catch (Exception e) {
            LOGGER.error("Unknown exception when try sync connect to primary: {}", e);
        } finally {
            this.connectLock.unlock();
        }
        return false;
    }

    private synchronized Boolean trySyncConnectBackup() {
        List<SocketAddress> backups = mychainEnv.getBackups();
        if (backups == null || backups.isEmpty()) {
            return false;
        }
        try {
            this.connectLock.lock();
            for (SocketAddress backup : backups) {
                Channel connectedChannel = this.tryConnectWithRetryTimes(backup);
                if (connectedChannel != null) {
                    this.channel = connectedChannel;
                    LOGGER.info("Connect to backup node: " + this.channel.remoteAddress());
                    return true;
                }
                LOGGER.info(TAG, "tryConnect soceketAddress error :" + getSocketAddress(backup));
            }
        } catch (Exception e) {
            LOGGER.error("Unknown exception when try sync connect to backups: {}", e);
        } finally {
            this.connectLock.unlock();
        }
        return false;
    }

    /**
     * Each call rebuilds the bootstrap. The caller waits at most timeoutMillis.
     */
    private synchronized Channel connect(final SocketAddress address, int timeoutMillis) {
        initBootstrap();
        DefaultEventExecutor defaultEventExecutor = new DefaultEventExecutor();
        final Promise<Channel> responsePromise = defaultEventExecutor.newPromise();
        if (!receiveMessageThreadPool.isShuttingDown()) {
            receiveMessageThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    connect(address, bootstrap, responsePromise);
                }
            });
        } else {
            connect(address, this.bootstrap, responsePromise);
        }
        try {
            if (responsePromise.awaitUninterruptibly(timeoutMillis) && responsePromise.isSuccess()) {
                return responsePromise.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error("connect", e);
        } finally {
            defaultEventExecutor.shutdownGracefully();
        }
        LOGGER.error(String.format("Connect to {%s} failed", address));
        return null;
    }

    private void connect(final SocketAddress address, final Bootstrap bootstrap, Promise<Channel> responsePromise) {
        try {
            ChannelFuture channelFuture = bootstrap.connect(address).sync();
            if (channelFuture.isSuccess()) {
                responsePromise.trySuccess(channelFuture.channel());
                return;
            }
            LOGGER.error(String.format("Connect to {%s} failed, cause: {%s}", address, channelFuture.cause()));
        } catch (Exception e) {
            LOGGER.error(String.format("Connect to {%s} failed, cause: {%s}", address, e.getMessage()));
        }
        responsePromise.tryFailure(new IOException("connect failed: " + address));
    }

    /**
     * Makes up to maxTryConnectNum attempts, sleeping defaultSleepMillis after each failed one.
     */
    protected synchronized Channel tryConnectWithRetryTimes(final SocketAddress address) {
        try {
            for (int tryNum = 1; tryNum <= maxTryConnectNum; tryNum++) {
                Channel connected = connect(address, mychainEnv.getConnectTimeout());
                if (connected != null) {
                    return connected;
                }
                Thread.sleep(defaultSleepMillis);
            }
        } catch (Exception e) {
            throwSystemError(String.format("Unknown exception when try sync connect: {%s}", e.getMessage()), e);
        }
        return null;
    }

    protected Boolean isChannelActive() {
        return this.channel != null && this.channel.isActive();
    }

    protected TrustManagerFactory createTrustManager(InputStream trustStoreStream, String trustStorePwd) {
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(createKeyStore(trustStoreStream, trustStorePwd));
        } catch (NoSuchAlgorithmException e) {
            throwSystemError("Not such algorithm exception:{%s}", e);
        } catch (KeyStoreException e) {
            throwSystemError("TrustManager init exception", e);
        }
        return trustManagerFactory;
    }

    private KeyStore createKeyStore(InputStream trustStoreStream, String trustStorePwd) {
        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            throwSystemError("Key store init exception:{%s}", e);
        }
        if (trustStoreStream == null) {
            throwSystemError("Cannot load trustStore file", null);
        }
        try {
            trustStore.load(trustStoreStream, trustStorePwd == null ? null : trustStorePwd.toCharArray());
        } catch (IOException | NoSuchAlgorithmException | CertificateException e) {
            throwSystemError("Client sslcontex load custom key store exception", e);
        }
        return trustStore;
    }

    protected void initThreadPools() {
        try {
            this.receiveMessageThreadPool = new DefaultEventExecutorGroup(bizThreadPoolSize,
                new DefaultThreadFactory(POOL_NAME), bizThreadPoolQueueSize, RejectedExecutionHandlers.reject());
        } catch (Exception exception) {
            throwSystemError("Init ThreadPools exception：{%s}", exception);
        }
    }

    public void registerEventHandler(MessageType messageType, EventManager eventManager) {
        if (this.messageHandler == null) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, "Did not init messageHandler");
        }
        this.messageHandler.registerEventHandler(messageType, eventManager);
    }

    public void unregisterEventHandler(MessageType messageType) {
        if (this.messageHandler == null) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, "Did not init messageHandler");
        }
        this.messageHandler.unregisterEventHandler(messageType);
    }

    /**
     * Replays the event subscriptions on the new channel; skipped before the first connect.
     */
    private void registerEventAgain() {
        if (this.messageHandler != null) {
            this.messageHandler.registerEventAgain();
        }
    }

    /**
     * The handshake flag is cleared before the new handshake; a handshake already running makes
     * this return false.
     */
    private synchronized boolean reHandShake() {
        if (mychainEnv.getHandShaking()) {
            return false;
        }
        mychainEnv.setHandShaked(false);
        boolean handshake = this.handShake();
        if (handshake) {
            this.registerEventAgain();
        }
        return handshake;
    }

    private String getSocketAddress(SocketAddress socketAddress) {
        if (socketAddress instanceof InetSocketAddress) {
            return ((InetSocketAddress) socketAddress).getHostString();
        }
        return "";
    }

    private Response buildTimeoutResponse() {
        Response response = new Response();
        response.setErrorCode(MychainSdkErrorCodeEnum.SDK_TIMED_OUT);
        return response;
    }

    private Response buildInternalErrorResponse(IMychainErrorCode mychainErrorEnum, String msg) {
        Response response = new Response();
        response.setErrorCode(mychainErrorEnum);
        response.setExceptionMessage(msg);
        return response;
    }

    /**
     * A null throwable only logs. Otherwise this throws: a MychainSdkException keeps its code,
     * anything else becomes SDK_INTERNAL_ERROR.
     */
    protected void throwSystemError(String msg, Throwable throwable) {
        if (throwable == null) {
            LOGGER.error(msg);
            return;
        }
        LOGGER.error(msg, throwable);
        if (throwable instanceof MychainSdkException) {
            throw new MychainSdkException(((MychainSdkException) throwable).getErrorCode(), msg);
        }
        throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, msg);
    }
}
