/*
 * Client-side Netty transport base that owns an NIO event loop group, a single-thread connect
 * executor and one Bootstrap, and holds the current channel. Subclasses fill the named handler map
 * from initChannelHandlers and set socket options through configTransport. open then binds the
 * group, the channel type and a ClientInitializer over that map, and must come before connect is
 * used. connect runs the blocking connect on the connect executor and waits on a promise with a
 * timeout, storing the channel only on success. close stops both pools, while disConnection closes
 * only the channel.
 */
package com.alipay.mychain.sdk.network.netty;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.utils.ExecutorUtils;
import com.alipay.mychain.sdk.utils.SocketAddressUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultEventExecutor;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.Promise;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class AbstractClientTransport implements ITransport {

    private static final String IO_POOL_NAME = "WorkThreadPool";
    private static final String CONNECT_POOL_NAME = "ConnectThreadPool";
    /**
     * 网络选项
     */
    protected NetworkOption networkOption;
    /**
     * SSL选项
     */
    protected ISslOption sslOption;
    /**
     * 日志接口
     */
    protected ILogger logger;
    /**
     * channel
     */
    protected Channel channel;
    /**
     * channel处理器
     */
    private Map<String, IChannelHandler> channelHandlers = new LinkedHashMap<>();
    /**
     * 启动类
     */
    private Bootstrap bootstrap;

    /**
     * Its threads are daemon threads, because of the true passed to DefaultThreadFactory, so they
     * do not keep the JVM alive.
     */
    private EventLoopGroup eventLoopGroup;

    private DefaultEventExecutor connectExecutor;

    public AbstractClientTransport(NetworkOption networkOption, ISslOption sslOption, ILogger logger) {
        this.networkOption = networkOption;
        this.sslOption = sslOption;
        this.logger = logger;
        this.init();
    }

    /**
     * Runs from the constructor, before any subclass constructor body, so the pools exist before
     * handlers or options are added.
     */
    private void init() {
        //iothreadpool
        this.eventLoopGroup = new NioEventLoopGroup(this.networkOption.getCoreThreadPoolSize(),
                new DefaultThreadFactory(IO_POOL_NAME, true));
        //connectthreadpool
        this.connectExecutor = new DefaultEventExecutor(ExecutorUtils.getNamedThreadFactory(CONNECT_POOL_NAME));
        this.bootstrap = new Bootstrap();
    }

    /**
     * 增加channel处理器
     *
     * @param name 处理器名称
     * @param channelHandler 处理器
     */
    protected void addChannelHandler(String name, IChannelHandler channelHandler) {
        // The LinkedHashMap's insertion order becomes pipeline order; reusing a name replaces its
        // factory but keeps its first position.
        this.channelHandlers.put(name, channelHandler);
    }

    /**
     * 设置启动参数
     *
     * @param option 启动参数
     * @param value 启动参数数值
     */
    public <T> AbstractClientTransport option(ChannelOption<T> option, T value) {
        this.bootstrap.option(option, value);
        return this;
    }

    /**
     * 启动客户端，但不初始化链接
     */
    @Override
    public void open() {
        // ClientInitializer holds this same map, so the factories are read when each channel is
        // initialized, not here.
        this.bootstrap.group(this.eventLoopGroup).channel(NioSocketChannel.class).handler(new ClientInitializer(this.channelHandlers));
    }

    /**
     * 关闭客户端连接
     *
     * @throws IOException 异常内容
     */
    @Override
    public void close() throws IOException {
        // Shutdown is only requested, not awaited, and the current channel is not closed here.
        if (this.connectExecutor != null) {
            this.connectExecutor.shutdownGracefully();
        }
        if (this.eventLoopGroup != null) {
            this.eventLoopGroup.shutdownGracefully();
        }
    }

    /**
     * 连接服务端
     *
     * @param address 服务端地址
     * @param timeout 超时时间
     * @return 是否连接成功
     */
    @Override
    public boolean connect(final InetSocketAddress address, int timeout) {

        final Promise<Channel> responsePromise = connectExecutor.newPromise();
        this.logger.debug("connect to {} by async", SocketAddressUtil.parseAddress(address));
        // If the executor is shutting down, no task runs and the promise never completes, so the
        // wait below times out into false.
        if (!this.connectExecutor.isShuttingDown()) {
            this.connectExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChannelFuture channelFuture = bootstrap.connect(address).sync();
                        if (channelFuture.isSuccess()) {
                            logger.debug("connect to {} success.", SocketAddressUtil.parseAddress(address));
                            // trySuccess fails when the caller has already cancelled after timing
                            // out; the new channel is then closed instead of being left open with
                            // no owner.
                            if (!responsePromise.trySuccess(channelFuture.channel())) {
                                channelFuture.channel().close();
                            }
                        } else {
                            logger.error("connect to {} failed, cause: {}", SocketAddressUtil.parseAddress(address),
                                    channelFuture.cause());
                            responsePromise.tryFailure(channelFuture.cause());
                        }
                    } catch (Exception e) {
                        logger.error("connect to {} failed, cause: {}", SocketAddressUtil.parseAddress(address),
                                ExceptionUtils.getStackTrace(e));
                        responsePromise.tryFailure(e);
                    }
                }
            });
        }
        // Waits at most timeout milliseconds and ignores interrupts. A failed attempt completes
        // the promise early; get then throws ExecutionException, and the method returns false.
        if (responsePromise.awaitUninterruptibly(timeout)) {
            try {
                this.channel = responsePromise.get();
                this.logger.info("channel connect {}, ", channel.id().asLongText());
                logger.info("connect to {}, async, success", SocketAddressUtil.parseAddress(address));
                return true;
            } catch (InterruptedException e) {
                this.logger.error("InterruptedException", e);
            } catch (ExecutionException e) {
                this.logger.error("ExecutionException", e);
            }
        } else if (!responsePromise.cancel(false) && responsePromise.isSuccess()) {
            responsePromise.getNow().close();
        }
        return false;
    }

    @Override
    public Channel channel() {
        return this.channel;
    }

    protected abstract void initChannelHandlers();

    /**
     * Both socket buffers are sized to the maximum message size, and TCP_NODELAY sends small
     * requests without Nagle delay.
     */
    protected void configTransport() {
        this.option(ChannelOption.SO_SNDBUF, this.networkOption.getMaxMessageSize());
        this.option(ChannelOption.SO_RCVBUF, this.networkOption.getMaxMessageSize());
        this.option(ChannelOption.TCP_NODELAY, true);
        this.option(ChannelOption.SO_KEEPALIVE, true);
    }

    @Override
    public void disConnection() {
        logger.info("channel disConnect {}, ", this.channel.id().asLongText());
        try {
            // Blocks until the channel is closed; an interrupt is logged and swallowed, so the
            // caller cannot tell whether the close finished.
            this.channel.close().sync();
        } catch (InterruptedException cause) {
            logger.error("disConnection caught exception: cause: {}\n{}", cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        }
    }
}
