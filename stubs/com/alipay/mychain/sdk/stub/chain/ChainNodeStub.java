/*
 * Stand-in for the chain node that the chain clients talk to (a node cannot be had here). One
 * Netty server on 127.0.0.1: framed RLP over TCP with TLS 1.2 and client certificates (the
 * project's PacketHead frames, MessageEncoder/MessageDecoder and RLP codec), and JSON over plain
 * HTTP and, once startHttps is called, over HTTPS (the TLS port's certificate). Each message type
 * is answered by a NodeHandler registered by its part (SessionHandlers, ProfilerHandlers, ...),
 * computed from the node's own clock and state.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.codec.CodecFactory;
import com.alipay.mychain.sdk.codec.RlpCodec;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.alipay.mychain.sdk.errorcode.IErrorCode;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.network.MessageDecoder;
import com.alipay.mychain.sdk.network.MessageEncoder;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;
import com.alipay.mychain.sdk.utils.ByteUtils;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

public class ChainNodeStub {

    private static final String HOST = "127.0.0.1";

    private static final AttributeKey<NodeSession> SESSION = AttributeKey.valueOf("nodeSession");

    private final TestTlsMaterial tls;

    private final ILogger logger;

    private final ProfilerHandlers profiler;

    private final HostStatusHandlers hostStatus;
    private final Chain004Ledger chain004Ledger;

    private final AdminHandlers admin;

    private final Map<Integer, NodeHandler> typeHandlers = new ConcurrentHashMap<>();

    private final Map<String, NodeHandler> methodHandlers = new ConcurrentHashMap<>();

    private final Map<Integer, AtomicInteger> received = new ConcurrentHashMap<>();

    private final ChannelGroup channels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private volatile long clockOffsetMs = 0;

    private volatile boolean silent = false;

    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    private int tlsPort;

    private int httpPort;

    private int httpsPort;

    /**
     * A node with the session handlers and the contract profiler over the files in
     * profilerDataDir. The TLS port takes the server certificate of tls and requires a client
     * certificate issued by its CA.
     */
    public ChainNodeStub(TestTlsMaterial tls, Path profilerDataDir, ILogger logger) {
        this.tls = tls;
        this.logger = logger;
        SessionHandlers.register(this);
        this.profiler = ProfilerHandlers.register(this, profilerDataDir);
        this.hostStatus = HostStatusHandlers.register(this);
        this.chain004Ledger = Chain004Handlers.register(this);
        QueryHandlers.register(this, chain004Ledger);
        this.admin = AdminHandlers.register(this);
    }

    /**
     * The handler of a message type; its JSON method is the type's name in MessageFactory.
     */
    public void register(MessageType type, NodeHandler handler) {
        typeHandlers.put(type.getValue(), handler);
        methodHandlers.put(MessageFactory.msgTypeToString(type), handler);
    }

    /**
     * The handler of a message type's frames only (its JSON method is registered apart).
     */
    public void registerFrames(MessageType type, NodeHandler handler) {
        typeHandlers.put(type.getValue(), handler);
    }

    public void registerMethod(String method, NodeHandler handler) {
        methodHandlers.put(method, handler);
    }

    public NodeHandler getHandler(MessageType type) {
        return typeHandlers.get(type.getValue());
    }

    /**
     * Binds the TLS port and the HTTP port on 127.0.0.1; 0 picks a free port, -1 leaves it off.
     */
    public synchronized void start(int tlsPort, int httpPort) throws Exception {
        bossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("stubNodeBoss", true));
        workerGroup = new NioEventLoopGroup(2, new DefaultThreadFactory("stubNodeWorker", true));
        if (tlsPort >= 0) {
            final SslContext sslContext = tls.serverContext();
            this.tlsPort = bind(tlsPort, new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) {
                    ch.pipeline().addLast("ssl", sslContext.newHandler(ch.alloc()))
                        .addLast("encoder", new MessageEncoder(logger))
                        .addLast("decoder", new MessageDecoder(logger))
                        .addLast("frames", new FrameHandler());
                }
            });
        }
        if (httpPort >= 0) {
            this.httpPort = bind(httpPort, new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) {
                    ch.pipeline().addLast("codec", new HttpServerCodec())
                        .addLast("aggregator", new HttpObjectAggregator(16 * 1024 * 1024))
                        .addLast("json", new JsonHandler());
                }
            });
        }
    }

    /**
     * Binds an HTTPS port on 127.0.0.1 (0 picks a free one), after start(): the TLS of the TLS port,
     * then the JSON handlers of the HTTP port.
     */
    public synchronized void startHttps(int port) throws Exception {
        final SslContext sslContext = tls.serverContext();
        this.httpsPort = bind(port, new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast("ssl", sslContext.newHandler(ch.alloc()))
                    .addLast("codec", new HttpServerCodec())
                    .addLast("aggregator", new HttpObjectAggregator(16 * 1024 * 1024))
                    .addLast("json", new JsonHandler());
            }
        });
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    private int bind(int port, ChannelInitializer<SocketChannel> initializer) throws InterruptedException {
        Channel server = new ServerBootstrap().group(bossGroup, workerGroup)
            .channel(NioServerSocketChannel.class)
            .option(ChannelOption.SO_REUSEADDR, true)
            .childHandler(initializer)
            .bind(HOST, port).sync().channel();
        channels.add(server);
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /**
     * Closes the listening sockets and every client link; start() may bind the same ports again.
     */
    public synchronized void stop() {
        channels.close().awaitUninterruptibly();
        if (null != bossGroup) {
            bossGroup.shutdownGracefully(0, 0, java.util.concurrent.TimeUnit.MILLISECONDS).awaitUninterruptibly();
            workerGroup.shutdownGracefully(0, 0, java.util.concurrent.TimeUnit.MILLISECONDS).awaitUninterruptibly();
            bossGroup = null;
        }
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    /**
     * The node's clock in ms: the local clock moved by the configured offset.
     */
    public long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public void setClockOffsetMs(long clockOffsetMs) {
        this.clockOffsetMs = clockOffsetMs;
    }

    /**
     * A silent node reads requests and answers none (a hung node).
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * How many messages of the type the node has received.
     */
    public int receivedCount(MessageType type) {
        AtomicInteger count = received.get(type.getValue());
        return (null == count) ? 0 : count.get();
    }

    public ProfilerHandlers getProfiler() {
        return profiler;
    }

    public HostStatusHandlers getHostStatus() {
        return hostStatus;
    }

    /**
     * The 004 client's chain state (accounts, blocks, receipts) behind Chain004Handlers.
     */
    public Chain004Ledger getChain004Ledger() {
        return chain004Ledger;
    }

    public AdminHandlers getAdmin() {
        return admin;
    }

    public ILogger getLogger() {
        return logger;
    }

    private NodeSession session(ChannelHandlerContext ctx) {
        NodeSession session = ctx.channel().attr(SESSION).get();
        if (null == session) {
            session = new NodeSession(this, ctx.channel());
            ctx.channel().attr(SESSION).set(session);
        }
        return session;
    }

    private void count(Integer type) {
        received.computeIfAbsent(type, k -> new AtomicInteger()).incrementAndGet();
    }

    /**
     * The base fields (type, sequence id, group) of a request whose own class cannot read it,
     * taken from an RLP envelope [type, body] or from a JSON {"method", "params"} body.
     */
    static Request baseRequest(byte[] body, RlpList envelope) {
        try {
            if (null != envelope) {
                Request request = new Request(MessageType.forNumber(ByteUtils.byteArrayToInt(envelope.get(0).getRlpData())));
                RlpList msgBody = (RlpList) envelope.get(1);
                request.fromRlp(RlpCodec.isBaseOnly(msgBody) ? msgBody : (RlpList) msgBody.get(0));
                return request;
            }
            JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            Request request = new Request(MessageFactory.stringToMsgType(json.getString("method")));
            request.setSequenceId(json.getJSONObject("params").getLongValue("sequence"));
            return request;
        } catch (RuntimeException e) {
            return new Request(MessageType.MSG_TYPE_INVALID);
        }
    }

    /**
     * The base-only reply of the request's paired type (MSG_TYPE_INVALID when it has none).
     */
    static Response errorResponse(Request request, IErrorCode errorCode) {
        MessageType type = MessageFactory.getResponseType(request);
        Response response = new Response((null == type) ? MessageType.MSG_TYPE_INVALID : type);
        response.setSequenceId(request.getSequenceId());
        if (null != request.getGroupId()) {
            response.setGroupId(request.getGroupId());
        }
        response.setErrorCode(errorCode);
        return response;
    }

    /**
     * The reply body to an RLP frame body, by the handler of its type; null for none.
     */
    byte[] answerFrame(byte[] body, NodeSession session) {
        RlpList envelope;
        int type;
        try {
            envelope = (RlpList) Rlp.decode2(body).get(0);
            type = ByteUtils.byteArrayToInt(envelope.get(0).getRlpData());
        } catch (RuntimeException e) {
            logger.warn("stub node: undecodable frame of {} bytes dropped", body.length);
            return null;
        }
        count(type);
        NodeHandler handler = typeHandlers.get(type);
        return (null != handler) ? handler.onFrame(body, envelope, session)
            : CodecFactory.getCodec(CodecTypeEnum.RLP).encode(
                errorResponse(baseRequest(body, envelope), ErrorCode.of(ChainErrorCode.SERVICE_NOT_SUPPORT)));
    }

    /**
     * The reply JSON to a JSON request {"method", "params"}, by the handler of its method.
     */
    byte[] answerJson(byte[] body, NodeSession session) {
        JSONObject json;
        try {
            json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            json = null;
        }
        String method = (null == json) ? null : json.getString("method");
        MessageType type = MessageFactory.stringToMsgType(method);
        count((null == type) ? MessageType.MSG_TYPE_INVALID.getValue() : type.getValue());
        NodeHandler handler = (null == method) ? null : methodHandlers.get(method);
        return (null != handler) ? handler.onJson(json, session) : notSupportedJson(body);
    }

    /**
     * The SERVICE_NOT_SUPPORT reply to a JSON request body.
     */
    static byte[] notSupportedJson(byte[] body) {
        return CodecFactory.getCodec(CodecTypeEnum.JSON).encode(
            errorResponse(baseRequest(body, null), ErrorCode.of(ChainErrorCode.SERVICE_NOT_SUPPORT)));
    }

    boolean isSilent() {
        return silent;
    }

    private class FrameHandler extends SimpleChannelInboundHandler<byte[]> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, byte[] body) {
            byte[] reply = answerFrame(body, session(ctx));
            if (null != reply && !silent) {
                ctx.writeAndFlush(reply);
            }
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            channels.add(ctx.channel());
            super.channelActive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            logger.debug("stub node: link closed on {}", cause.getMessage());
            ctx.close();
        }
    }

    private class JsonHandler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest httpRequest) {
            byte[] body = new byte[httpRequest.content().readableBytes()];
            httpRequest.content().readBytes(body);
            byte[] reply = answerJson(body, session(ctx));
            if (null == reply || silent) {
                return;
            }
            FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                Unpooled.wrappedBuffer(reply));
            httpResponse.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON);
            httpResponse.headers().set(HttpHeaderNames.CONTENT_LENGTH, reply.length);
            httpResponse.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
            ctx.writeAndFlush(httpResponse);
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            channels.add(ctx.channel());
            super.channelActive(ctx);
        }
    }

    /**
     * Runs the node until the process ends. Arguments: [tlsPort [httpPort [profilerDataDir
     * [tlsDir [dumpDir [adminPublicKeyHex,... [httpsPort]]]]]]]; the client's key, certificate and
     * trust store are written to tlsDir; an admin key is X || Y of a secp256k1 public key in hex.
     */
    public static void main(String[] args) throws Exception {
        int tlsPort = (args.length > 0) ? Integer.parseInt(args[0]) : 18130;
        int httpPort = (args.length > 1) ? Integer.parseInt(args[1]) : 18131;
        Path dataDir = Paths.get((args.length > 2) ? args[2] : "target/stub-node/profiler");
        Path tlsDir = Paths.get((args.length > 3) ? args[3] : "target/stub-node/tls");
        dataDir.toFile().mkdirs();
        TestTlsMaterial tls = TestTlsMaterial.generate();
        tls.writeClientFiles(tlsDir);
        ChainNodeStub node = new ChainNodeStub(tls, dataDir, new Slf4jLogger(LoggerFactory.getLogger(ChainNodeStub.class)));
        List<BigInteger> adminKeys = new ArrayList<>();
        for (String key : (args.length > 5) ? args[5].split(",") : new String[0]) {
            adminKeys.add(new BigInteger(key, 16));
        }
        node.getAdmin().configure(adminKeys, Paths.get((args.length > 4) ? args[4] : "target/stub-node/dump"));
        node.start(tlsPort, httpPort);
        node.startHttps((args.length > 6) ? Integer.parseInt(args[6]) : 18132);
        System.out.println("stub chain node: TLS on " + HOST + ":" + node.getTlsPort() + ", HTTP on " + HOST + ":"
            + node.getHttpPort() + ", HTTPS on " + HOST + ":" + node.getHttpsPort() + ", profiler data in " + dataDir.toAbsolutePath() + ", client TLS files in "
            + tlsDir.toAbsolutePath());
        new CountDownLatch(1).await();
    }
}
