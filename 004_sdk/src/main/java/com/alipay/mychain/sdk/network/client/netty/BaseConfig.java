/*
 * Holds connection settings shared by the Netty clients and declares the operations each transport
 * must provide. config copies SSL material and the retry, sleep and idle timings from a MychainEnv
 * without checks. It copies thread pool sizes, socket buffer sizes and TCP_NODELAY only when the
 * environment gives a non-null value, so unset values keep the defaults declared here. Subclasses
 * read these package fields later when building SSL contexts, pipelines and bootstrap options, so
 * config must run before those steps.
 */
package com.alipay.mychain.sdk.network.client.netty;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.handler.ssl.SslProvider;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public abstract class BaseConfig {
    /**  Sleep time between task */
    protected int    defaultSleepMillis   = 1000;
    /**  Idle time */
    protected int    readIdleTime         = 60;
    /**
     * NettyTcpClient passes the three idle values to Netty's IdleStateHandler, whose int
     * constructor takes seconds, so the default of 60 means one minute without reads, writes, or
     * either.
     */
    protected int    writeIdleTime        = 60;
    protected int    allIdleTime          = 60;
    /**  Interval of thread sending message */
    protected int    sendDelayedTime      = 500;
    /**  Max retry times for connecting */
    protected int    maxTryConnectNum     = 3;

    /**  使用的TLS协议版本 */
    static final     String                SSL_VER = "TLSv1.2";

    /**
     * NettyTcpClient pins its SSL context to this provider and to SSL_VER; NettyHttpClient picks
     * its provider at runtime instead.
     */
    static final     SslProvider           SSL_PROVIDER = SslProvider.OPENSSL;

    /**  TLS2安全协议支持的cipher */
    static final List<String> CIPHERS_JAVA_MOZILLA_MODERN_SECURITY = Collections.unmodifiableList(Collections.singletonList(
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256"));


    private final ILogger LOGGER = LoggerFactory.getLogger();

    /**
     * Scales with the host: on a machine reporting 4 processors, both the biz and query pools
     * default to 8 threads.
     */
    protected static final int DEFAULT_THREAD_POOL_SIZE               =
            Runtime.getRuntime().availableProcessors() * 2;
    /**  默认thread pool的队列容量 */
    protected static final int DEFAULT_THREAD_POOL_QUEUE_SIZE         = 1000;

    /**  socket的发送/接收缓存大小，默认 256K */
    private static final int DEFAULT_SOCKET_BUFF_SIZE                = 256 * 1024;

    /**  private and publich key */
    InputStream      keyStream;
    /**
     * The streams and passwords are only stored here; the subclasses' initSslContext reads them
     * when it builds the client SslContext, so the streams must still be readable at that point.
     */
    InputStream      certStream;
    String           keyPassword;

    InputStream      trustStoreStream;
    String           trustStorePassword;

    int              bizThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;

    int              queryThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;

    int              bizThreadPoolQueueSize = DEFAULT_THREAD_POOL_QUEUE_SIZE;

    int              queryThreadPoolQueueSize = DEFAULT_THREAD_POOL_QUEUE_SIZE;

    /**
     * Sizes of zero or below are skipped when bootstrap options are set, leaving the operating
     * system's buffer size; the default is 256 * 1024 = 262144 bytes.
     */
    int              socketSendBufferSize = DEFAULT_SOCKET_BUFF_SIZE;

    int              socketRecvBufferSize = DEFAULT_SOCKET_BUFF_SIZE;

    /**
     * Only a true value adds TCP_NODELAY to the bootstrap; false leaves that channel option unset.
     */
    boolean          tcpNoDelay = false;

    public abstract Boolean shutdown();

    public abstract Response sendRequest (final BaseRequest baseRequest, final long timeout);


    public abstract String getNodeIp();

    /**
     * NettyHttpClient.sendRequest checks clientStateRef against SHUTDOWN before building a
     * request.
     */
    enum ClientState{
        CREATED,
        CONNECTED,
        SHUTDOWN
    }

    /**
     * Fails as a whole: any exception while reading, including a NullPointerException when
     * getSslOption returns null, is logged and turned into a MychainSdkException with
     * SDK_READ_CONFIG_FAILED.
     */
    protected void config(MychainEnv clientConfig) {
        try {
            /**
             * the input streams are not closed here.
             */

            keyStream = clientConfig.getSslOption().getKeyStream();
            certStream = clientConfig.getSslOption().getCertStream();
            keyPassword = clientConfig.getSslOption().getKeyPassword();

            trustStoreStream = clientConfig.getSslOption().getTrustStoreStream();
            trustStorePassword = clientConfig.getSslOption().getTrustStorePassword();

            // These settings are copied without a null check, unlike the optional ones below.
            maxTryConnectNum = clientConfig.getReTryTimes();
            defaultSleepMillis = clientConfig.getTaskSleepTime();
            sendDelayedTime = clientConfig.getSendDelayedTime();
            readIdleTime = clientConfig.getReadIdleTime();
            writeIdleTime = clientConfig.getWriteIdleTime();
            allIdleTime = clientConfig.getAllIdleTime();

            // For each optional setting a null means not configured, so the field keeps its
            // default; for example a null biz pool size leaves twice the processor count.
            Integer tempInt = null;
            tempInt = clientConfig.getBizThreadPoolSize();
            if (tempInt != null) {
                bizThreadPoolSize = tempInt.intValue();
            }
            tempInt = clientConfig.getBizThreadPoolQueueSize();
            if (tempInt != null) {
                bizThreadPoolQueueSize = tempInt.intValue();
            }
            tempInt = clientConfig.getQueryThreadPoolSize();
            if (tempInt != null) {
                queryThreadPoolSize = tempInt.intValue();
            }
            tempInt = clientConfig.getQueryThreadPoolQueueSize();
            if (tempInt != null) {
                queryThreadPoolQueueSize = tempInt.intValue();
            }
            tempInt = clientConfig.getSocketSendBufferSize();
            if (tempInt != null) {
                socketSendBufferSize = tempInt.intValue();
            }
            tempInt = clientConfig.getSocketRecvBufferSize();
            if (tempInt != null) {
                socketRecvBufferSize = tempInt.intValue();
            }
            Boolean tempBool = null;
            tempBool = clientConfig.getTcpNoDelay();
            if (tempBool != null) {
                tcpNoDelay = tempBool.booleanValue();
            }
        } catch (Exception e) {
            LOGGER.error("Init configure of client exception:", e);
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_READ_CONFIG_FAILED);
        }
    }
}
