/*
 * Builds a Netty client transport for one connection at a time. The constructor creates an NIO
 * event loop group with daemon threads, a separate single-thread executor for connection attempts,
 * and an empty Bootstrap. Subclasses register named handlers and socket options, and then open()
 * attaches the group, the NIO socket channel type and a ClientInitializer over the handler map.
 * connect() runs the blocking connect on the connect executor and waits up to the timeout on a
 * promise. It stores the resulting channel for channel() and disConnection(), and close() shuts
 * down both executors.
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
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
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
    protected NetworkOption networkOption;
    protected ISslOption sslOption;
    protected ILogger logger;
    protected Channel channel;
    /**
     * Insertion order is kept, and ClientInitializer uses it as pipeline order. Putting an
     * existing name again replaces its handler but keeps its original position.
     */
    private final Map<String, IChannelHandler> channelHandlers = new LinkedHashMap<>();
    private Bootstrap bootstrap;
    private EventLoopGroup eventLoopGroup;

    //客户端连接线程池
    private DefaultEventExecutor connectExecutor;


    public AbstractClientTransport(NetworkOption networkOption, ISslOption sslOption, ILogger logger) {
        this.networkOption = networkOption;
        this.sslOption = sslOption;
        this.logger = logger;
        init();
    }

    private void init() {
        // Thread count comes from the network option, and daemon threads do not keep the JVM alive
        // on their own.
        this.eventLoopGroup = new NioEventLoopGroup(
                networkOption.getCoreThreadPoolSize(),
                new DefaultThreadFactory(IO_POOL_NAME, true));
        //创建连接线程池
        this.connectExecutor = new DefaultEventExecutor(
                ExecutorUtils.getNamedThreadFactory(CONNECT_POOL_NAME));
        // Options from option() and configTransport() accumulate on this bootstrap until open()
        // supplies the group, channel type and initializer, so open() must run before connect()
        // can succeed.
        this.bootstrap = new Bootstrap();
    }

    protected void addChannelHandler(String name, IChannelHandler channelHandler) {
        this.channelHandlers.put(name, channelHandler);
    }

    /**
     * Returns this so calls can be chained, as configTransport() does; options only reach channels
     * created by later connects.
     */
    public <T> AbstractClientTransport option(ChannelOption<T> option, T value) {
        this.bootstrap.option(option, value);
        return this;
    }

    @Override
    public void open() {
        // The handler map is passed by reference, so handlers added after open() still take part
        // in channels created by later connects.
        this.bootstrap.group(eventLoopGroup).channel(NioSocketChannel.class).handler(new ClientInitializer(channelHandlers));
    }

    @Override
    public void close() throws IOException {
        //中断所有的连接线程池
        if (connectExecutor != null) {
            // shutdownGracefully() only starts the shutdown and returns without waiting for it,
            // and the connected channel is not closed by this method.
            connectExecutor.shutdownGracefully();
        }

        logger.warn("[ready2shutdowneventloop] start to shut down event loop");

        if (eventLoopGroup != null) {//关闭event loop pool
            logger.warn("[shutdowneventloop] shut down event loop");
            eventLoopGroup.shutdownGracefully();
        }
    }

    @Override
    public boolean connect(final InetSocketAddress address, final int timeout) {
        //创建异步通知的promise
        final Promise<Channel> responsePromise = connectExecutor.newPromise();
        final String endpoint = SocketAddressUtil.parseAddress(address);
        logger.debug("connect to {} by async", endpoint);
        //异步连接
        if (!connectExecutor.isShuttingDown()) {
            // If the executor is already shutting down, no task is submitted and the promise is
            // never completed. The wait below then runs out the whole timeout and connect returns
            // false.
            connectExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // sync() blocks this connect thread until the attempt finishes and
                        // rethrows the cause of a failed connect, so such failures reach the catch
                        // below and fail the promise there.
                        ChannelFuture channelFuture = bootstrap.connect(address).sync();
                        if (channelFuture.isSuccess()) {
                            logger.debug("[AbstractClientTransport]connect to {} success.", endpoint);
                            //连接成功，异步通知
                            responsePromise.trySuccess(channelFuture.channel());
                        } else {
                            logger.error("[AbstractClientTransport]connect to {} failed, cause: {}", endpoint, channelFuture.cause());
                            //连接失败，通知
                            responsePromise.tryFailure(channelFuture.cause());
                        }
                    } catch (Exception e) {
                        logger.error("[AbstractClientTransport]catch: connect to {} failed, cause: {}", endpoint, ExceptionUtils.getStackTrace(e));
                        responsePromise.tryFailure(e);
                    }
                }
            });
        }

        // awaitUninterruptibly returns true once the promise is done, whether it succeeded or
        // failed. For example, with a timeout of 3000 ms and a refused connect after 100 ms, the
        // wait returns true, get() throws ExecutionException, and the method returns false.
        try {
            //阻塞等待连接, 等待timeout ms
            if (responsePromise.awaitUninterruptibly(timeout)) {
                //连接成功, 注册链接
                this.channel = responsePromise.get();
                logger.info("[AbstractClientTransport]endpoint:{}, channel connect {}, ", endpoint, this.channel.id().asLongText());
                logger.info("[AbstractClientTransport]connect to {}, async, success", endpoint);
                return true;
            } else {
                logger.error("[AbstractClientTransport]{}, wait connect time out", endpoint);
                // After a timeout the connect task may still succeed later. This listener closes
                // such a late channel, because it is never stored in the channel field.
                responsePromise.addListener(new GenericFutureListener<Future<? super Channel>>() {
                    @Override
                    public void operationComplete(Future<? super Channel> future) throws Exception {
                        if (responsePromise.isSuccess()) {
                            logger.debug("[AbstractClientTransport]responsePromise notify success. however, the connection has timed out，so close channel, endpoint:{}", endpoint);
                            responsePromise.get().close();
                        }
                    }
                });

                // Also closes the channel right away in case the connect finished just as the wait
                // ended.
                if (responsePromise.isSuccess()) {
                    logger.debug("[AbstractClientTransport]responsePromise success. however, the connection has timed out，so close channel, endpoint:{}", endpoint);
                    responsePromise.get().close();
                }
            }
        } catch (InterruptedException e) {
            logger.error("[AbstractClientTransport]InterruptedException, endpoint:{}", endpoint, e);
        } catch (ExecutionException e) {
            logger.error("[AbstractClientTransport]ExecutionException, endpoint:{}", endpoint, e);
        } catch (Exception e) {
            logger.error("[AbstractClientTransport]Exception, endpoint:{}", endpoint, e);
        }
        // Every timeout or error path ends here and leaves the stored channel as it was.
        return false;
    }

    @Override
    public Channel channel() {
        return this.channel;
    }

    /**
     * Hook for subclasses to fill the handler map through addChannelHandler before channels are
     * created.
     */
    protected abstract void initChannelHandlers();

    /**
     * Sizes the send and receive buffers to the maximum message size, turns off Nagle batching and
     * enables TCP keepalive. It must run before connect for the options to apply to the new
     * channel.
     */
    protected void configTransport() {
        this.option(ChannelOption.SO_SNDBUF, networkOption.getMaxMessageSize())
                .option(ChannelOption.SO_RCVBUF, networkOption.getMaxMessageSize())
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true);
    }

    @Override
    public void disConnection() {
        // Needs a channel from an earlier successful connect; with no channel stored this line
        // throws NullPointerException.
        logger.info("channel disConnect {}, endpoint:{}", SocketAddressUtil.parseAddress(channel.remoteAddress()), channel.id().asLongText());
        try {
            // Blocks until the close completes; an interruption is logged and not rethrown.
            channel.close().sync();
        } catch (InterruptedException cause) {
            logger.error("disConnection caught endpoint:{} exception: cause: {}\n{}",
                    SocketAddressUtil.parseAddress(channel.remoteAddress()),
                    cause.getMessage(), ExceptionUtils.getStackTrace(cause));
        }
    }
}
