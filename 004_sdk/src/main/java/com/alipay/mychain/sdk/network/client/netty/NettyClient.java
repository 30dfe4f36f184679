/*
 * Connects the SDK to a chain node over Netty with TLS, and turns each request into a blocking
 * call that returns a Response. A caller's sendRequest checks the handshake flags held in
 * MychainEnv, then sendWithTimeout calls send, which brings a channel up through trySyncConnect
 * and connectToNodes (primary address first, then the backups), writes a RequestContext and waits
 * on its response promise. Each connect attempt rebuilds the Bootstrap and event loop and carries
 * the MessageHandler's request and event maps into a new handler instance. init must run first,
 * since it creates the business pool and the clientStateRef that the send and connect paths read;
 * shutdown moves that state to SHUTDOWN, after which sends are refused.
 */
package com.alipay.mychain.sdk.network.client.netty;

import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.HandShake;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageDecoder;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageEncoder;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageHandler;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.TrustManagerFactory;

public class NettyClient extends BaseNetty {

    /**
     * Instance logger; the many calls that pass TAG as the first argument go through the ILogger
     * overload that takes a tag.
     */
    protected final ILogger LOGGER = LoggerFactory.getLogger();
    /**
     * Thread-name prefix for the business executor group that runs connect attempts and event
     * re-registration.
     */
    private static final String BIZ_POOL_NAME = "BizThreadPool";
    private static final String IO_POOL_NAME = "WorkThreadPool";

    /**
     * Simple name of the runtime class, so a subclass logs under its own name rather than
     * NettyClient.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created by initThreadPools, handed to every MessageHandler built in initBootstrap, and set
     * to null by shutdown once it has stopped.
     */
    protected EventExecutorGroup bizThreadPool;

    /**
     * Reentrant, so the same thread can take it again on the nested path trySyncConnect,
     * trySyncConnectPrimary or trySyncConnectBackup without blocking itself.
     */
    private ReentrantLock connectLock = new ReentrantLock();
    /**
     * Stays null until initSslContext succeeds; while null, initChannel adds no SslHandler and the
     * pipeline carries plain bytes.
     */
    protected SslContext sslContext;
    protected Bootstrap bootstrap;
    /**
     * The live connection; tryConnectWithRetryTimes overwrites it on every attempt, including with
     * null when an attempt fails.
     */
    protected Channel channel;
    /**
     * Holds CREATED from init until shutdown swaps it to SHUTDOWN; it is never moved back.
     */
    protected AtomicReference<ClientState> clientStateRef;
    /**
     * Built lazily in initBootstrap, so the event register and unregister methods throw until the
     * first connect attempt has run.
     */
    protected MessageHandler messageHandler;

    /**
     * A single IO thread; initBootstrap shuts this group down and replaces it on every connect
     * attempt.
     */
    EventLoopGroup eventLoopGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(IO_POOL_NAME));
    protected MychainEnv mychainEnv;

    /**
     * config on the base class is called with the environment before the field is stored, so the
     * inherited settings read later (key and cert streams, addresses, retry counts, buffer sizes)
     * come from that same object.
     */
    public NettyClient(MychainEnv mychainEnv) {
        super.config(mychainEnv);
        this.mychainEnv = mychainEnv;
    }

    public MychainEnv getMychainEnv(){

        return this.mychainEnv;
    }

    /**
     * Order matters here: the thread pools are built before the TLS check, so the business pool
     * exists even when init returns false. clientStateRef is assigned only on the success path,
     * and only after initSslContext has produced a context.
     */
    public synchronized boolean init() {
        try {
            // init thread pools
            this.initThreadPools();

            // Both streams are needed to build the client key manager; with either one missing
            // init stops and the state reference stays unassigned.
            if (this.keyStream == null || this.certStream == null) {
                LOGGER.error("TLS: key or cert is empty, will use no TLS mode!");
                return false;
            }
            if (!this.initSslContext()) {
                return false;
            }
            clientStateRef = new AtomicReference<>(ClientState.CREATED);
            return true;
        } catch (Exception e) {
            // Any exception, including one from initThreadPools, is rethrown as a
            // MychainSdkException by throwSystemError, so the final return false is reached only
            // if that helper returns.
            throwSystemError("Init client exception: {%s}", e);
        }
        return false;
    }

    /**
     * Connects only when no active channel exists; with a live channel nothing happens, even when
     * needHandshake is true and the handshake flag is false.
     */
    public synchronized void autoConnect(boolean needHandshake) {

        if (isChannelActive() == false) {
            trySyncConnect(needHandshake);
        }
    }

    /**
     * Any failure, including a null channel before the first connect, surfaces as
     * SDK_CONNECT_NETWORK_FAILED carrying the original message.
     */
    public String getNodeIp() {

        try {
            return this.channel.remoteAddress().toString();
        } catch (Exception e) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_CONNECT_NETWORK_FAILED,
                String.format("Get status ip exception: {%s}", e.getMessage()));
        }

    }

    /**
     * Acts only on the CREATED to SHUTDOWN transition, so a second call skips the block and still
     * returns true. The business pool is stopped and awaited before the IO group, and the
     * bootstrap reference is then cleared.
     */
    public Boolean shutdown() {
        try {
            LOGGER.info("netty client shutDown()");

            if (clientStateRef.compareAndSet(ClientState.CREATED, ClientState.SHUTDOWN)) {
                clientStateRef.set(ClientState.SHUTDOWN);
                LOGGER.debug("Client begin to shutdown(2 steps)...");

                this.bizThreadPool.shutdownGracefully().awaitUninterruptibly();
                LOGGER.debug("Step1: Thread pools shutdown.");

                this.bizThreadPool = null;

                this.eventLoopGroup.shutdownGracefully().awaitUninterruptibly();
                LOGGER.debug("Step2: Netty work thread pool shutdown.");

                this.bootstrap = null;

                LOGGER.debug("Client shutdown finished.");
            }
        } catch (Exception e) {
            throwSystemError("Client shutdown exception: {%s}",  e);
            return false;
        }

        return true;
    }

    /**
     * Public entry point that never throws for send failures: timeouts, handshake trouble and
     * exceptions all come back as a Response carrying an error code.
     */
    public Response sendRequest(BaseRequest baseRequest, final long timeoutMillis) {

        LOGGER.info(TAG, "sendRequest()");
        // Requests after shutdown are answered with SDK_INTERNAL_ERROR without touching the
        // network.
        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            LOGGER.info(TAG, "client alread shut Down.");
            return buildInternalErrorResponse(
                MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR,
                "sdk already shut down!");
        }
        Response response = null;

        LOGGER.info(String.format("Receive baseRequest, seqNo: {%d}, timestamp: {%d}",
            baseRequest.getSequenceId(), System.currentTimeMillis()));

        // A handshake request passes straight through; any other request needs a completed
        // handshake first. Example: handShaked false and handShaking true gives an immediate
        // SDK_HAND_SHAKING response; handShaked false and handShaking false triggers reHandShake,
        // and only its failure produces that response.
        if (!mychainEnv.getHandShaked()
            && baseRequest.getMessageType() != MessageType.MSG_TYPE_HAND_SHAKE) {

            if (mychainEnv.getHandShaking() || !reHandShakeIfNeeded()) {
                return buildInternalErrorResponse(
                    MychainSdkErrorCodeEnum.SDK_HAND_SHAKING,
                    String.format("please try again latter:seqNo {%d}", baseRequest.getSequenceId()));

            }
        }

        try {

            // One retry: a null or SDK_TIMED_OUT result waits sendDelayedTime and sends the same
            // request again. Example: with timeoutMillis 3000, a double timeout blocks for about
            // 6000 ms plus the delay, and the second timeout response is returned as is.
            response = sendWithTimeout(baseRequest, timeoutMillis);
            if (response == null || MychainSdkErrorCodeEnum.SDK_TIMED_OUT.equals(response.getErrorCode())) {

                LOGGER.info(TAG,"response timeout,send again");
                Thread.sleep(sendDelayedTime);
                response = sendWithTimeout(baseRequest, timeoutMillis);
                // A null from the second attempt is only logged here, because throwSystemError
                // with no throwable returns without throwing.
                if (response == null){
                    throwSystemError("response is null!", null);
                }

            }

            LOGGER.info(String.format("Send response, seqNo: {%d}, timestamp: {%d}",
                baseRequest.getSequenceId(), System.currentTimeMillis()));
            return response;
        } catch (NullPointerException nullPointException) {
            return buildInternalErrorResponse(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, nullPointException.getMessage());
        } catch (TimeoutException timeoutException) {

            return buildTimeoutResponse();
        } catch (Exception exception) {

            LOGGER.error("Send baseRequest exception:", exception);
            return buildInternalErrorResponse(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, exception.getMessage());
        }
    }

    /**
     * Makes sure a channel exists, attaches a promise from the channel's event loop to a new
     * RequestContext and writes it. Returns null when the client is shut down, when no connection
     * can be made, or when an exception is swallowed below.
     */
    private RequestContext send(final BaseRequest baseRequest) {

        LOGGER.info(TAG, " send(final BaseRequest baseRequest)");

        try {
            if (clientStateRef.get() == ClientState.SHUTDOWN) {
                throwSystemError("Mychain client has shutdown!", null);
            }

            // A handshake request connects without asking for another handshake, so handShake
            // calling sendRequest cannot loop back into handShake.
            boolean syncHandshake = true;
            if (MessageType.MSG_TYPE_HAND_SHAKE.equals(baseRequest.getMessageType())) {
                LOGGER.info(TAG, " send handshake baseRequest");
                // 握手就不进行二次握手了，不断递归了
                syncHandshake = false;
            }


            if (!trySyncConnect(syncHandshake)) {
                throwSystemError("Can not connect to blockchain network", null);
                // This return is reached because throwSystemError with a null throwable only logs.
                return null;
            }

            RequestContext requestContext = new RequestContext();
            requestContext.setBaseRequest(baseRequest);
            Promise<Response> responsePromise = null;
            if (this.channel != null) {
                // The promise belongs to the channel's event loop, so the inbound handler can
                // complete it on the IO thread while sendWithTimeout waits on it from the caller's
                // thread.
                responsePromise = this.channel.eventLoop().newPromise();
            } else {
                throwSystemError("connect is down!", null);
            }
            requestContext.setResponsePromise(responsePromise);
            sendRequest(requestContext);
            ChannelFuture sendFuture = requestContext.getSendFuture();
            // A request written without a send future (a subclass dropped it) is left to the
            // caller's timeout.
            if (sendFuture == null) {
                return requestContext;
            }

            sendFuture.addListener(new GenericFutureListener<Future<? super Void>>() {

                public void operationComplete(Future<? super Void> future) {

                    if (!future.isSuccess()) {

                        // A failed write clears the handShaked flag, so the next ordinary
                        // sendRequest handshakes again before sending.
                        resetHandShake(false);
                        LOGGER.error(String.format("Send baseRequest fail, seqNo is: {%d}, cause is: {%s}",
                            baseRequest.getSequenceId(), future.cause()));
                    } else {

                        LOGGER.info(String.format("Send baseRequest success, seqNo is: {%d}, timestamp is: {%d}",
                            baseRequest.getSequenceId(), System.currentTimeMillis()));
                    }
                }
            });

            return requestContext;
        } catch (NullPointerException nullPointException) {
            throwSystemError("BaseRequest send null point exception: {}", nullPointException);
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Writes the request on the channel and sets its send future.
     */
    protected void sendRequest(final RequestContext requestContext) {
        ChannelFuture sendFuture;
        try {
            sendFuture = channel.writeAndFlush(requestContext);
        } catch (Exception e) {
            LOGGER.error(String.format("writeAndFlush fail:{%s}", e.getMessage()), e);
            // A synchronous write failure is turned into a failed future, so the listener in
            // send() handles both failure paths the same way.
            sendFuture = channel.newFailedFuture(e);
        }
        // send() reads this future right after the call; a null here makes send return the context
        // without a listener.
        requestContext.setSendFuture(sendFuture);
    }

    /**
     * Turns the asynchronous promise into a blocking result. A timeoutMillis of zero or below
     * waits with no limit.
     */
    private Response sendWithTimeout(BaseRequest baseRequest, final long timeoutMillis) throws TimeoutException {

        LOGGER.info(TAG, "sendWithTimeout()");
        try {
            RequestContext requestContext = this.send(baseRequest);

            // A null context from send is reported as a timeout rather than an error, which makes
            // sendRequest retry once.
            if (requestContext == null) {
                LOGGER.info(TAG, "requestContext = null,response timeout");
                return buildTimeoutResponse();
            }

            Promise<Response> promiseResponse = requestContext.getResponsePromise();

            if (timeoutMillis <= 0) {
                promiseResponse.awaitUninterruptibly();
            } else if (!promiseResponse.awaitUninterruptibly(timeoutMillis)) {

                TimeoutException throwable = new TimeoutException();
                // tryFailure returns false when the response promise was completed in the
                // meantime, for example by a reply that arrived just as the wait ended; that case
                // is only logged.
                if (!promiseResponse.tryFailure(throwable)) {
                    LOGGER.error(String.format("Set response promise fail, seqNo is: {%d}, timestamp is: {%d}",
                        baseRequest.getSequenceId(), System.currentTimeMillis()));
                }
                // The timed-out request leaves the pairing map.
                if (messageHandler != null) {
                    messageHandler.getRequestMap().remove(baseRequest.getSequenceId());
                }
                LOGGER.error(String.format("Send baseRequest time out exception, seqNo is: {%d}, timestamp is: {%d}",
                    baseRequest.getSequenceId(), System.currentTimeMillis()));

                // Caught by the TimeoutException clause below, so the caller receives an
                // SDK_TIMED_OUT response instead of the exception.
                throw throwable;
            }
            // get also rethrows a failure cause the handler set on the promise; that lands in the
            // generic clause and becomes a MychainSdkException.
            return promiseResponse.get();
        } catch (NullPointerException nullPointException) {
            LOGGER.error("Send baseRequest null point exception: {}", nullPointException);
            throw nullPointException;
        } catch (TimeoutException timeoutException) {
            LOGGER.error("Send baseRequest time out exception: {}", timeoutException);
            return buildTimeoutResponse();
        } catch (Exception exception) {
            LOGGER.error("Send baseRequest internal exception: {}", exception);
            throwSystemError(exception.getMessage(), exception);
            return null;
        }
    }


    /**
     * Returns false once shut down. With an active channel it handshakes only when asked to and
     * the flag is false; otherwise it runs the full connect path. Any exception is logged and
     * reported as false.
     */
    public synchronized boolean trySyncConnect(boolean needHandshake) {

        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            LOGGER.info(TAG, "client alread shut Down.");
            return false;
        }
        try {
            // Locked inside the try, so the finally unlock also runs on the early returns above
            // it.
            this.connectLock.lock();
            if (this.isChannelActive()) {
                LOGGER.info(TAG, "Channel is active, no need to try connect primary.");
                LOGGER.info(TAG, String.format("this.mychainEnv.getHandShaked = {%s}.",this.mychainEnv.getHandShaked()));
                LOGGER.info(TAG, String.format("needHandshake = {%s}.",needHandshake));
                if (this.mychainEnv.getHandShaked() == false && needHandshake) {
                    LOGGER.debug("[trySyncConnect]:handshake when tls is down.");
                    return this.reHandShake();
                } else {
                    return true;
                }
            }

            LOGGER.info(TAG, "chanel is down");
            return this.connectToNodes(needHandshake);

        } catch (Exception e) {
            LOGGER.error(String.format("Unknown exception when try sync connect: {%s}", e.getMessage()));
        } finally {

            this.connectLock.unlock();
        }
        return false;
    }

    private RequestContext trySend(BaseRequest baseRequest) {
        RequestContext requestContext;
        int tryNum = 1;

        do {
            LOGGER.debug(String.format("Try send baseRequest, num = {%d}", tryNum));
            requestContext = send(baseRequest);
            if (requestContext != null) {
                return requestContext;
            }
            ++tryNum;
        } while (tryNum <= maxTryConnectNum);

        return requestContext;
    }

    /**
     * The || short-circuits, so backups are tried only when the primary fails. A handshake follows
     * only when needHandshake is true, and its result is the method's result.
     */
    private synchronized boolean connectToNodes(boolean needHandshake) {

        LOGGER.info(TAG,"connectToNodes().needHandshake = " + needHandshake );

        try {

            boolean connectResult;
            connectResult = this.trySyncConnectPrimary() || this.trySyncConnectBackup();

            LOGGER.info(TAG,"connectToNodes result = "+ connectResult);

            if (!connectResult) {
                return false;
            }
            if(needHandshake==false)
                return true;

            LOGGER.debug("[trySyncConnect]:auto handshake");

            return this.reHandShake();

        } catch (Exception e) {
            throwSystemError("Unknown exception when try sync connect: {%s}", e);
        }
        return false;
    }

    /**
     * Returns true at once if the current channel is already active on the primary address;
     * otherwise it runs the retry loop against that address and keeps the channel it produces.
     */
    private synchronized Boolean trySyncConnectPrimary() {

        LOGGER.info(TAG, "trySyncConnectPrimary()");

        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            return false;
        }

        // Local copy of the inherited primary address, so the active check and the connect loop
        // use the same value.
        SocketAddress primary = this.primary;
        try {
            this.connectLock.lock();
            if (this.isPrimaryActive(primary)) {
                LOGGER.debug("Primary is active, no need to try connect.");
                return true;
            }
            Channel connectedChannel = this.tryConnectWithRetryTimes(primary);
            if (connectedChannel != null) {
                this.channel = connectedChannel;
                LOGGER.info("Connect to primary status: {}", this.channel.remoteAddress().toString());
                return true;
            }
            LOGGER.info(TAG, "Connect to primary status: error !!!");
        } catch (Exception e) {
            LOGGER.error("Unknown exception when try sync connect to backups: {}", e);
        } finally {
            this.connectLock.unlock();
        }
        return false;
    }

    /**
     * Rebuilds the bootstrap, then runs the blocking connect on the business pool, or inline when
     * that pool is shutting down, and waits up to timeoutMillis on a promise owned by a one-off
     * executor. That executor is shut down on every exit path.
     */
    private synchronized Channel connect(final SocketAddress address, int timeoutMillis) {

        initBootstrap();

        DefaultEventExecutor defaultEventExecutor = new DefaultEventExecutor();
        final Promise<Channel> responsePromise = defaultEventExecutor.newPromise();

        if (!bizThreadPool.isShuttingDown()) {
            bizThreadPool.submit(new Runnable() {

                public void run() {

                    LOGGER.info(String.format("Connect to {%s}, async", address));
                    connect(address, bootstrap, responsePromise);
                }
            });
        } else {
            connect(address, this.bootstrap, responsePromise);
        }

        // If the wait ends before the connect completes, null is returned even though the
        // background task may still finish the connection later.
        if (responsePromise.awaitUninterruptibly(timeoutMillis)) {
            try {
                LOGGER.info(String.format("Connect to {%s}, async, success", address));
                Channel channel = responsePromise.get();
                defaultEventExecutor.shutdownGracefully();
                return channel;
            } catch (InterruptedException e) {
                LOGGER.error("InterruptedException", e);
            } catch (ExecutionException e) {
                LOGGER.error("ExecutionException", e);
            }
        }

        defaultEventExecutor.shutdownGracefully();
        LOGGER.error(String.format("Connect to {%s}, async, failed", address));
        return null;
    }

    /**
     * sync() blocks until the connect completes and rethrows its failure, so the catch clause is
     * the usual failure path. The promise is always completed either way; tryFailure and
     * trySuccess do nothing if it is already set.
     */
    private Channel connect(final SocketAddress address, final Bootstrap bootstrap, Promise<Channel> responsePromise) {
        LOGGER.info(TAG, "connect()");
        try {
            ChannelFuture channelFuture = bootstrap.connect(address).sync();
            if (!channelFuture.isSuccess()) {

                LOGGER.error(String.format("Connect to {%s} failed, cauls: {%s}", address, channelFuture.cause()));
                responsePromise.tryFailure(channelFuture.cause());
                return null;
            } else {

                LOGGER.debug(String.format("Connect to {%s} success!", address));
                responsePromise.trySuccess(channelFuture.channel());

                return channelFuture.channel();
            }
        } catch (Exception e) {

            responsePromise.tryFailure(e);
            LOGGER.error(String.format("Connect to {%s} failed, cause: {%s}", address, e.getMessage()));
        }

        return null;
    }

    /**
     * Tries up to maxTryConnectNum times, sleeping defaultSleepMillis after each failure. Example:
     * with maxTryConnectNum 3, success on try 2 breaks with tryNum 2, which is at most 3, so the
     * channel is returned; three failures leave tryNum at 4 and yield null.
     */
    protected synchronized Channel tryConnectWithRetryTimes(final SocketAddress address) {
        LOGGER.info(TAG, "tryConnect()");
        try {

            int tryNum = 1;
            int maxTryConnectNum = this.maxTryConnectNum;

            do {
                LOGGER.debug(String.format("Try sync connect, num = {%d}", tryNum));
                // Assigns the field directly, so a failed attempt leaves this.channel null for
                // every reader until a later attempt succeeds.
                this.channel = connect(address, mychainEnv.getConnectTimeout());
                if (this.channel != null && this.channel.id() != null) {
                    LOGGER.info(String.format("generate channel, id= : {%s}", this.channel.id().asLongText()));
                    break;
                }
                Thread.sleep(defaultSleepMillis);

                ++tryNum;
            } while (tryNum <= maxTryConnectNum);

            boolean connectResult = tryNum <= maxTryConnectNum;
            LOGGER.info(TAG, "connect result : " + connectResult);
            if (connectResult) {

                return this.channel;
            } else {
                return null;
            }
        } catch (Exception e) {

            // Any exception, including an interrupt during the sleep, is rethrown as a
            // MychainSdkException, not returned as null.
            throwSystemError(String.format("Unknown exception when try sync connect: {%s}",  e.getMessage()), e);
        }
        return null;
    }

    /**
     * True only for a non-null channel that Netty reports active; the connect and send paths use
     * this test to decide whether to reconnect.
     */
    protected Boolean isChannelActive() {

        try {
            boolean chanelStatus = false;

            if (this.channel != null && this.channel.isActive()) {

                LOGGER.info(TAG, "isChannelActive(),remoteAddress = " + this.channel.remoteAddress());
                chanelStatus = true;
            }

            LOGGER.info(TAG, "isChannelActive()" + chanelStatus);
            return chanelStatus;
        } catch (Exception e) {

            throwSystemError("Charge isChannelActive exception: {%s}", e);
        }
        return false;
    }

    /**
     * Active and connected to exactly this address; for InetSocketAddress, equals compares both
     * the address and the port.
     */
    private Boolean isPrimaryActive(SocketAddress node) {

        try {
            return this.channel != null && this.channel.isActive() && this.channel.remoteAddress().equals(node);
        } catch (Exception e) {
            throwSystemError("Charge isPrimaryActive exception: {%s}", e);
        }

        return false;
    }

    /**
     * Builds a default-algorithm TrustManagerFactory over a key store loaded from the given
     * stream. A null password is passed through as null, so the store is loaded without one.
     */
    protected TrustManagerFactory createTrustManager(InputStream trustStoreStream, String trustStorePwd) {
        TrustManagerFactory trustManagerFactory = null;

        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("Client sslcontex  createTrustManager happen NoSuchAlgorithmException");

            throwSystemError("Not such algorithm exception:{%s}", e);
        }

        KeyStore trustStore;
        if (trustStorePwd != null) {
            trustStore = createKeyStore(trustStoreStream, trustStorePwd);
        } else {
            trustStore = createKeyStore(trustStoreStream, null);
        }
        try {
            trustManagerFactory.init(trustStore);
        } catch (KeyStoreException e) {
            LOGGER.error("Client sslcontex  createTrustManager happen KeyStoreException");

            throwSystemError("TrustManager init exception", e);
        }
        return trustManagerFactory;
    }

    /**
     * Uses the platform's default key store type. A null stream is only logged by
     * throwSystemError, which then returns, so the load call below receives that null.
     */
    private KeyStore createKeyStore(InputStream trustStoreStream, String trustStorePwd) {
        KeyStore trustStore = null;

        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            LOGGER.error("Client sslcontex load custom key store fail");

            throwSystemError("Key store init exception:{%s}", e);
        }

        if (trustStoreStream != null) {
            LOGGER.debug("Client sslcontex load classpath trust store success");
        }

        if (trustStoreStream == null) {
            LOGGER.debug("Cannot load trustStore file");

            throwSystemError("Cannot load trustStore file", null);
        }

        // load reads the whole stream; when a password is given, it is the one the key store
        // checks on load.
        try {
            if (trustStorePwd != null) {
                trustStore.load(trustStoreStream, trustStorePwd.toCharArray());
            } else {
                trustStore.load(trustStoreStream, null);
            }
        } catch (IOException e) {
            LOGGER.error("createKeyStore : decode trustCa happens IOException");

            throwSystemError("Client sslcontex load custom key store happen IOException", e);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("createKeyStore happens NoSuchAlgorithmException");

            throwSystemError("Client sslcontex load custom key store happen NoSuchAlgorithmException", e);
        } catch (CertificateException e) {
            LOGGER.error("createKeyStore happens CertificateException");

            throwSystemError("Client sslcontex load custom key store happen NoSuchAlgorithmException", e);
        }

        return trustStore;
    }

    /**
     * Builds a client context that presents the certificate and key from the inherited streams,
     * trusts what the trust store holds, allows only TLSv1.2 and uses the inherited SSL_PROVIDER.
     * Any failure is logged with SDK_INIT_SSL_CONTEXT_FAILED and reported as false instead of
     * thrown.
     */
    protected synchronized boolean initSslContext() {
        try {
            TrustManagerFactory trustManagerFactory = createTrustManager(trustStoreStream, trustStorePassword);
            sslContext = SslContextBuilder.forClient().keyManager(certStream, keyStream, keyPassword)
                    .trustManager(trustManagerFactory)
                    .protocols(new String[]{"TLSv1.2"})
                    .sslProvider(SSL_PROVIDER)
                    .build();
        } catch (Exception exception) {
            LOGGER.error(String.format("Init SslContext exception:{%s} ,errorCode : {%s}",
                    exception.getMessage(),
                    MychainSdkErrorCodeEnum.SDK_INIT_SSL_CONTEXT_FAILED.getErrorCode()));
            return false;
        }

        return true;

    }

    /**
     * bizThreadPoolSize executors, each with a task queue capped at bizThreadPoolQueueSize; when a
     * queue is full, the reject handler throws RejectedExecutionException back to the submitter.
     */
    protected void initThreadPools() {
        try {
            this.bizThreadPool = new DefaultEventExecutorGroup(
                    bizThreadPoolSize,
                    new DefaultThreadFactory(BIZ_POOL_NAME),
                    bizThreadPoolQueueSize,
                    RejectedExecutionHandlers.reject());

        } catch (Exception exception) {
            throwSystemError("Init ThreadPools exception：{%s}", exception);
        }
    }

    /**
     * Delegates to the current handler; since initBootstrap carries its event map into each new
     * handler, registrations survive reconnects.
     */
    public void registerEventHandler(MessageType messageType, EventManager eventManager) {

        if (this.messageHandler != null) {
            this.messageHandler.registerEventHandler(messageType, eventManager);
        } else {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, "Did not init messageHandler");
        }
    }

    /**
     * Runs on the business pool and not on the caller's thread, so a missing handler throws inside
     * that pool rather than to the caller. When the pool is null or shut down, nothing happens.
     */
    public void registerEventAgain() {
        if (this.bizThreadPool != null && !this.bizThreadPool.isShutdown()) {
            this.bizThreadPool.submit(
                new Runnable() {
                    public void run() {
                        if (NettyClient.this.messageHandler != null) {
                            NettyClient.this.messageHandler.registerEventAgain();
                        } else {
                            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, "registerEventAgain : Did not init messageHandler");
                        }

                    }
                });
        }

    }


    public void unregisterEventHandler(MessageType messageType) {

        if (this.messageHandler != null) {
            this.messageHandler.unregisterEventHandler(messageType);
        } else {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INTERNAL_ERROR, "Did not init messageHandler");
        }

    }


    /**
     * Called before every connect attempt. An event loop group that is not yet shut down is
     * stopped with no quiet period and replaced with a fresh one.
     */
    protected synchronized void initBootstrap() {
        try {
            if (!eventLoopGroup.isShutdown()) {
                eventLoopGroup.shutdownGracefully(0, 0, TimeUnit.MILLISECONDS);
                eventLoopGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(IO_POOL_NAME));
            }

            // messageHandler需要透传给多个Bootstrap对象
            if (messageHandler == null) {
                messageHandler = new MessageHandler(this.bizThreadPool, this);
            } else {
                messageHandler = new MessageHandler(
                    this.bizThreadPool, this.messageHandler.getRequestMap(), this.messageHandler.getEventHandlerMap(), this);
            }

            this.bootstrap = new Bootstrap();
            this.bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {

                        // Pipeline order: SSL first when a context exists, then the idle handler,
                        // encoder, decoder and the shared messageHandler. Inbound bytes are
                        // decrypted before decoding; outbound RequestContext objects are encoded
                        // before they reach SSL.
                        protected void initChannel(SocketChannel ch) {
                            try {
                                ChannelPipeline pipeline = ch.pipeline();

                                if (NettyClient.this.sslContext != null) {
                                    SslHandler sslHandler = NettyClient.this.sslContext.newHandler(ch.alloc());
                                    pipeline.addLast(sslHandler);
                                }

                                // Read, write and all-idle times come from inherited settings; the
                                // resulting idle events travel on to the handlers added after it.
                                pipeline.addLast(new IdleStateHandler(readIdleTime, writeIdleTime, allIdleTime));
                                pipeline.addLast(new MessageEncoder());
                                pipeline.addLast(new MessageDecoder());
                                pipeline.addLast(messageHandler);
                            } catch (Exception e) {

                                throwSystemError("Init bootstarp handler exception:{%s} ", e);
                            }
                        }

                    });
            this.initSocketConfigure();
        } catch (Exception e) {
            throwSystemError("InitBootstrap exception:{%s} ", e);
        }
    }

    /**
     * Only positive buffer sizes are applied, so a value of zero or below leaves the operating
     * system default; TCP_NODELAY is set only when enabled.
     */
    protected void initSocketConfigure() {
        try {
            if (socketSendBufferSize > 0) {
                this.bootstrap.option(ChannelOption.SO_SNDBUF, socketSendBufferSize);
            }

            if (socketRecvBufferSize > 0) {
                this.bootstrap.option(ChannelOption.SO_RCVBUF, socketRecvBufferSize);
            }

            if (tcpNoDelay) {
                this.bootstrap.option(ChannelOption.TCP_NODELAY, true);
            }
        } catch (Exception e) {

            throwSystemError("InitSocketConfigure exception :{%s}: ", e);
        }

    }

    /**
     * Walks the backups in list order and keeps the first one that connects. Each backup gets the
     * full tryConnectWithRetryTimes retry budget. If another thread has already made the channel
     * active, this returns true at once.
     */
    private synchronized Boolean trySyncConnectBackup() {

        LOGGER.info(TAG, "trySyncConnectBackup()");

        if (clientStateRef.get() == ClientState.SHUTDOWN) {
            return false;
        }

        // Local copy of the inherited list, so the null and empty checks and the loop below see
        // the same list.
        List<SocketAddress> backups = this.backups;

        if (backups == null || backups.size() == 0) {
            LOGGER.info(TAG, "trySyncConnectBackup():backups is empty");
            return false;
        }

        LOGGER.info(TAG, "trySyncConnectBackup():backups size is " + backups.size());

        try {
            this.connectLock.lock();
            // Covers a connection made by another thread while this one waited for the lock.
            if (this.isChannelActive()) {
               return true;
            }
            for (SocketAddress backup : backups) {
                LOGGER.info(TAG,"tryConnect soceketAddress "+ this.getSocketAddress(backup));
                Channel connectedChannel = this.tryConnectWithRetryTimes(backup);
                if (connectedChannel != null) {
                    this.channel = connectedChannel;
                    LOGGER.error(String.format("Connect to backup node: {%s}", this.channel.remoteAddress()));
                    return true;
                } else {
                    LOGGER.info(TAG,"tryConnect soceketAddress error :"+ this.getSocketAddress(backup));
                }
            }
            LOGGER.info(TAG,"connect to backup nodes error!");
        } catch (Exception e) {
            LOGGER.error("Unknown exception when try sync connect to backups: {}", e);

        } finally {
            this.connectLock.unlock();
        }
        return false;
    }

    /**
     * Host string of an InetSocketAddress, without the port and with no reverse lookup; an empty
     * string for null or any other address type.
     */
    private String getSocketAddress(SocketAddress socketAddress) {
        if (socketAddress != null && socketAddress instanceof InetSocketAddress){
            InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
            return inetSocketAddress.getHostString();
        }

        return "";
    }

    /**
     * Carries only the SDK_TIMED_OUT code, which is the value sendRequest checks to decide whether
     * to retry.
     */
    private Response buildTimeoutResponse() {
        LOGGER.info(TAG, "buildTimeoutResponse()");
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
     * With a null throwable it only logs and returns, so the caller keeps running. Otherwise it
     * always throws: a MychainSdkException keeps its error code under the new message, and
     * anything else becomes SDK_INTERNAL_ERROR. The original throwable is logged but not attached
     * as a cause.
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

    /**
     * Sets the handshaking flag, sends a HandShake request with a fresh sequence number and the
     * send-sync timeout, and marks the environment handshaked only on a SUCCESS code. The
     * handshaking flag is cleared on both outcomes.
     */
    public synchronized boolean handShake() {
        mychainEnv.setHandShakeing(true);
        LOGGER.info(TAG,"handShake()");
        HandShake handShake = new HandShake(mychainEnv);
        handShake.generateSeqNo();
        // Because this is a handshake message, sendRequest skips its handshake check and send
        // connects without nesting another handshake.
        Response response = sendRequest(handShake, mychainEnv.getSendSyncTimeout().intValue());
        if (response != null && response.getErrorCode().equals(MychainErrorCodeEnum.SUCCESS)) {
            mychainEnv.setHandShaked(true);
            mychainEnv.setHandShakeing(false);
            LOGGER.info("Hand shake success");
            return true;
        } else {
            this.resetHandShake(false);
            mychainEnv.setHandShakeing(false);
            LOGGER.info("Hand shake error");
            return false;
        }
    }

    /**
     * Refuses while another handshake is in progress. Otherwise it clears the handshaked flag,
     * handshakes, then asks the handler to register events again whether or not the handshake
     * succeeded.
     */
    private synchronized boolean reHandShake() {
        LOGGER.info(TAG, "====================================reHandShake()=======================");
        if (mychainEnv.getHandShaking()) {
            LOGGER.info("please try again latter");
            return false;
        }
        boolean handshaked = mychainEnv.getHandShaked();
        LOGGER.info(TAG, "reHandShake()" + handshaked);
        this.resetHandShake(false);
        boolean handshake = this.handShake();
        this.registerEventAgain();
        return handshake;
    }

    /**
     * Short-circuits: a completed handshake returns true with no network traffic.
     */
    private synchronized boolean reHandShakeIfNeeded() {
        return mychainEnv.getHandShaked() || this.reHandShake();
    }

    /**
     * Stores the given value in the environment's handshaked flag; every call in this class passes
     * false.
     */
    private void resetHandShake(boolean bool) {
        LOGGER.info(TAG, String.format("resetHandShake,bool = {%s}", bool));
        mychainEnv.setHandShaked(bool);
    }

}
