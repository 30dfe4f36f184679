/*
 * Stand-in for the relay server that com.ralralin.unionsdk.btn.api.BtnClient connects to (TLS over
 * TCP, "TN" frames, protobuf bodies). It listens on 127.0.0.1 only, reuses the client's own frame
 * classes (TnHeader, TnExtra, BtnPbMessageDecoder, ProtobufCodec) and the same .proto messages,
 * binds each registered node URI to its connection and routes unicast, broadcast and chain messages
 * between the connected clients. Written from the callers in 001_com; not the real server.
 */
package com.ralralin.unionsdk.stub;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralralin.unionsdk.btn.api.codec.ProtobufCodec;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.network.BtnPbMessageDecoder;
import com.ralralin.unionsdk.btn.domain.protobuf.BroadcastMessageEntity.BroadcastMessage;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity.ClientChainMessage;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientReqChainNodesEntity.ClientReqChainNodes;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientReqChainNodesRespEntity.ClientReqChainNodesResp;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigRespEntity.GetConfigResp;
import com.ralralin.unionsdk.btn.domain.protobuf.GetNodeInfoEntity.GetNodeInfo;
import com.ralralin.unionsdk.btn.domain.protobuf.GetNodeInfoRespEntity.GetNodeInfoResp;
import com.ralralin.unionsdk.btn.domain.protobuf.KickAwayNodeEntity.KickAwayNode;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegEntity.NodeGroupReg;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegRespEntity.NodeGroupRegResp;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegVerifyEntity.NodeGroupRegVerify;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeLeaveGroupEntity.NodeLeaveGroup;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeRegEntity.NodeReg;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeRegRespEntity.NodeRegResp;
import com.ralralin.unionsdk.btn.domain.protobuf.PingEntity.Ping;
import com.ralralin.unionsdk.btn.domain.protobuf.PongEntity.Pong;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity.PushMessage;
import com.ralralin.unionsdk.btn.domain.protobuf.UnicastMessageEntity.UnicastMessage;
import com.ralralin.unionsdk.btn.domain.tndefine.TnExtra;
import com.ralralin.unionsdk.btn.domain.tndefine.TnHeader;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.utils.CommonUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.util.concurrent.DefaultThreadFactory;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StubRelayServer {
    private static final Logger logger = LoggerFactory.getLogger(StubRelayServer.class);

    /** ret_code of a refused registration or an unknown node */
    public static final int RET_REFUSED = 1;

    private final SslContext sslContext;
    private final int groupUpdateIntervalSec;
    private final ProtobufCodec codec = new ProtobufCodec();
    private final AtomicInteger trackIds = new AtomicInteger(1_000_000);
    /** node URI (lower case) -> channel */
    private final Map<String, Channel> bindings = new ConcurrentHashMap<>();
    /** channel -> all its URIs, its node URI ("/"+hex(nid)) and its app_node_type */
    private final Map<Channel, Set<String>> urisOfChannel = new ConcurrentHashMap<>();
    private final Map<Channel, String> nodeUris = new ConcurrentHashMap<>();
    private final Map<Channel, Integer> appNodeTypes = new ConcurrentHashMap<>();
    /** URIs whose registration is refused (kicked away) */
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    /**
     * Bodies of the frames that need no reply (PONG, NODEGROUPAUTHRESPONSE, KICKAWAYRESP,
     * NODELEAVEGROUP) and the nid / node URI of refused registrations (NODEREG, NODEGROUPREG), by cmd
     */
    private final Map<Integer, BlockingQueue<byte[]>> answers = new ConcurrentHashMap<>();

    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel serverChannel;

    public StubRelayServer(InputStream serverCert, InputStream serverKey, InputStream caCert,
                           int groupUpdateIntervalSec) throws Exception {
        this.sslContext = SslContextBuilder.forServer(serverCert, serverKey)
                .trustManager(caCert).clientAuth(ClientAuth.REQUIRE).build();
        this.groupUpdateIntervalSec = groupUpdateIntervalSec;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public int start(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1, new DefaultThreadFactory("stub-relay-boss", true));
        workers = new NioEventLoopGroup(2, new DefaultThreadFactory("stub-relay-io", true));
        ServerBootstrap bootstrap = new ServerBootstrap().group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(sslContext.newHandler(ch.alloc()));
                        ch.pipeline().addLast(new BtnPbMessageDecoder());
                        ch.pipeline().addLast(new ByteArrayEncoder());
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<byte[]>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, byte[] frame) {
                                onFrame(ctx.channel(), frame);
                            }

                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) {
                                unbind(ctx.channel());
                            }
                        });
                    }
                });
        serverChannel = bootstrap.bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
        }
        if (workers != null) {
            workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    // ---------------------------------------------------------------- relay-driven actions

    /** Sends a PING (112) to the node bound to uri; the client answers PONG (113). */
    public boolean pushPing(String uri) {
        return push(uri, TnCmdIdEnums.PINGMESSAGE, Ping.newBuilder().setSeq(trackIds.get()).build());
    }

    /** Asks the node bound to uri to verify a node that wants to join its group (107). */
    public boolean pushNodeGroupAuth(String uri, NodeGroupRegVerify verify) {
        return push(uri, TnCmdIdEnums.NODEGROUPAUTH, verify);
    }

    /**
     * Sends KICKAWAY (114) to the node bound to uri; from then on its registrations are refused
     * until {@link #allow(String)}.
     */
    public boolean kickAway(String uri, String msg) {
        refused.add(key(uri));
        return push(uri, TnCmdIdEnums.KICKAWAY,
                KickAwayNode.newBuilder().setNodeUri(bytes(uri)).setMsg(msg).build());
    }

    public void allow(String uri) {
        refused.remove(key(uri));
    }

    /** Closes the connection of the node bound to uri. */
    public boolean drop(String uri) {
        Channel channel = bindings.get(key(uri));
        if (channel == null) {
            return false;
        }
        channel.close().syncUninterruptibly();
        return true;
    }

    public boolean isBound(String uri) {
        Channel channel = bindings.get(key(uri));
        return channel != null && channel.isActive();
    }

    /**
     * Next body of a cmd that needs no reply (113, 108, 115, 111), or the next refused registration
     * (101: its nid, 105: its node URI); null after the wait.
     */
    public byte[] takeAnswer(TnCmdIdEnums cmd, long timeoutMs) throws InterruptedException {
        return answerQueue(cmd.getCmdId()).poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------- frames from clients

    private void onFrame(Channel channel, byte[] frame) {
        TnMessage message = codec.decode(frame);
        int cmd = message.getTnHeader().getCmdId();
        int trackId = message.getTnHeader().getTrackid();
        byte[] body = message.getTnBody();
        byte[] extra = message.getTnExtra() == null ? null : message.getTnExtra().getExtraData();
        try {
            switch (cmd) {
                case 101: onNodeReg(channel, trackId, NodeReg.parseFrom(body)); break;
                case 103:
                    reply(channel, TnCmdIdEnums.GETCONFIGRESPONSE, trackId,
                            GetConfigResp.newBuilder().setGroupUpdateIntervalSec(groupUpdateIntervalSec).build());
                    break;
                case 105: onNodeGroupReg(channel, trackId, NodeGroupReg.parseFrom(body)); break;
                case 109: onGetNodeInfo(channel, trackId, GetNodeInfo.parseFrom(body)); break;
                case 111: onLeaveGroup(channel, body, NodeLeaveGroup.parseFrom(body)); break;
                case 112:
                    reply(channel, TnCmdIdEnums.PONGMESSAGE, trackId,
                            Pong.newBuilder().setSeq(Ping.parseFrom(body).getSeq()).build());
                    break;
                case 1001: onUnicast(trackId, UnicastMessage.parseFrom(body), extra); break;
                case 1002: onBroadcast(channel, trackId, BroadcastMessage.parseFrom(body), extra); break;
                case 2001: onQueryChainNodes(channel, trackId, ClientReqChainNodes.parseFrom(body)); break;
                case 2003: onChainMessage(trackId, ClientChainMessage.parseFrom(body), body, extra); break;
                default: answerQueue(cmd).add(body);
            }
        } catch (InvalidProtocolBufferException e) {
            logger.warn("[StubRelay] cmd {} with an unreadable body dropped", cmd, e);
        }
    }

    private void onNodeReg(Channel channel, int trackId, NodeReg nodeReg) {
        String uri = "/" + Hex.toHexString(nodeReg.getNid().toByteArray());
        NodeRegResp.Builder resp = NodeRegResp.newBuilder().setNid(nodeReg.getNid()).setSeq(nodeReg.getSeq());
        if (refused.contains(key(uri))) {
            resp.setRetCode(RET_REFUSED).setRetMsg("node " + uri + " is refused");
            answerQueue(TnCmdIdEnums.NODEREG.getCmdId()).add(nodeReg.getNid().toByteArray());
        } else {
            bind(channel, uri);
            nodeUris.put(channel, key(uri));
            appNodeTypes.put(channel, nodeReg.getAppNodeType());
            resp.setRetCode(0).setRetMsg("node " + uri + " registered");
        }
        reply(channel, TnCmdIdEnums.NODEREGRESPONSE, trackId, resp.build());
    }

    private void onNodeGroupReg(Channel channel, int trackId, NodeGroupReg reg) {
        String uri = reg.getNodeUri().toStringUtf8();
        NodeGroupRegResp.Builder resp = NodeGroupRegResp.newBuilder().setNodeUri(reg.getNodeUri()).setSeq(reg.getSeq());
        if (refused.contains(key(uri))) {
            resp.setRetCode(RET_REFUSED).setRetMsg("node " + uri + " is refused");
            answerQueue(TnCmdIdEnums.NODEGROUPREG.getCmdId()).add(reg.getNodeUri().toByteArray());
        } else {
            bind(channel, uri);
            resp.setRetCode(0).setRetMsg("node " + uri + " registered in its group");
        }
        reply(channel, TnCmdIdEnums.NODEGROUPREGRESPONSE, trackId, resp.build());
    }

    private void onGetNodeInfo(Channel channel, int trackId, GetNodeInfo request) {
        String uri = request.getNodeUri().toStringUtf8();
        Channel target = bindings.get(key(uri));
        GetNodeInfoResp.Builder resp = GetNodeInfoResp.newBuilder().setNodeUri(request.getNodeUri()).setSeq(request.getSeq());
        if (target == null) {
            resp.setRetCode(RET_REFUSED).setRetMsg("node " + uri + " unknown");
        } else {
            resp.setRetCode(0).setRetMsg("ok").setOnline(target.isActive())
                    .setAppNodeType(appNodeTypes.getOrDefault(target, 0));
            for (String other : urisOf(target)) {
                if (!other.equals(key(uri))) {
                    resp.addGroupUris(bytes(other));
                }
            }
        }
        reply(channel, TnCmdIdEnums.GETNODEINFORESPONSE, trackId, resp.build());
    }

    private void onLeaveGroup(Channel channel, byte[] body, NodeLeaveGroup leave) {
        String uri = key(leave.getNodeUri().toStringUtf8());
        if (bindings.remove(uri, channel)) {
            urisOf(channel).remove(uri);
        }
        answerQueue(TnCmdIdEnums.NODELEAVEGROUP.getCmdId()).add(body);
    }

    private void onUnicast(int trackId, UnicastMessage unicast, byte[] extra) {
        Channel target = bindings.get(key(unicast.getNodeUriTo().toStringUtf8()));
        if (target == null) {
            logger.warn("[StubRelay] unicast to unknown node {}", unicast.getNodeUriTo().toStringUtf8());
            return;
        }
        PushMessage push = PushMessage.newBuilder()
                .setNodeUriFrom(unicast.getNodeUriFrom())
                .setNodeUriTo(unicast.getNodeUriTo())
                .setRawDataType(unicast.getRawDataType())
                .setRawData(unicast.getRawData())
                .setPrivateKeyVer(unicast.getPrivateKeyVer())
                .build();
        write(target, TnCmdIdEnums.PUSHMESSAGE, trackId, push.toByteArray(), extra);
    }

    private void onBroadcast(Channel sender, int trackId, BroadcastMessage broadcast, byte[] extra) {
        for (Map.Entry<Channel, Set<String>> entry : urisOfChannel.entrySet()) {
            if (entry.getKey() == sender || entry.getValue().isEmpty()) {
                continue;
            }
            PushMessage push = PushMessage.newBuilder()
                    .setNodeUriFrom(broadcast.getNodeUriFrom())
                    .setNodeUriTo(bytes(addressOf(entry.getKey(), entry.getValue())))
                    .setRawDataType(broadcast.getRawDataType())
                    .setRawData(broadcast.getRawData())
                    .setPrivateKeyVer(broadcast.getPrivateKeyVer())
                    .build();
            write(entry.getKey(), TnCmdIdEnums.PUSHMESSAGE, trackId, push.toByteArray(), extra);
        }
    }

    private void onQueryChainNodes(Channel channel, int trackId, ClientReqChainNodes request) {
        String prefix = key(request.getChainUri().toStringUtf8()) + "/";
        ClientReqChainNodesResp.Builder resp = ClientReqChainNodesResp.newBuilder()
                .setChainUri(request.getChainUri()).setRetCode(0).setRetMsg("ok");
        for (Map.Entry<String, Channel> entry : bindings.entrySet()) {
            if (resp.getNodeUrisCount() < request.getMaxNodes() && entry.getKey().startsWith(prefix)
                    && entry.getValue().isActive()) {
                resp.addNodeUris(bytes(entry.getKey()));
            }
        }
        reply(channel, TnCmdIdEnums.QUERY_CHAIN_NODES_RESPONSE, trackId, resp.build());
    }

    private void onChainMessage(int trackId, ClientChainMessage message, byte[] body, byte[] extra) {
        Channel target = bindings.get(key(message.getClientUriTo().toStringUtf8()));
        if (target == null) {
            logger.warn("[StubRelay] chain message to unknown node {}", message.getClientUriTo().toStringUtf8());
            return;
        }
        write(target, TnCmdIdEnums.CHAIN_TRANSACTION_MESSAGE, trackId, body, extra);
    }

    // ---------------------------------------------------------------- helpers

    private void bind(Channel channel, String uri) {
        bindings.put(key(uri), channel);
        urisOf(channel).add(key(uri));
    }

    private void unbind(Channel channel) {
        Set<String> uris = urisOfChannel.remove(channel);
        if (uris != null) {
            for (String uri : uris) {
                bindings.remove(uri, channel);
            }
        }
        nodeUris.remove(channel);
        appNodeTypes.remove(channel);
    }

    private Set<String> urisOf(Channel channel) {
        return urisOfChannel.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet());
    }

    /** A node's address is its group URI when it has one, else its node URI. */
    private String addressOf(Channel channel, Set<String> uris) {
        String nodeUri = nodeUris.get(channel);
        for (String uri : uris) {
            if (!uri.equals(nodeUri)) {
                return uri;
            }
        }
        return nodeUri;
    }

    private BlockingQueue<byte[]> answerQueue(int cmd) {
        return answers.computeIfAbsent(cmd, c -> new LinkedBlockingQueue<>());
    }

    private boolean push(String uri, TnCmdIdEnums cmd, GeneratedMessageV3 body) {
        Channel channel = bindings.get(key(uri));
        if (channel == null) {
            return false;
        }
        write(channel, cmd, trackIds.incrementAndGet(), body.toByteArray(), null);
        return true;
    }

    private void reply(Channel channel, TnCmdIdEnums cmd, int trackId, GeneratedMessageV3 body) {
        write(channel, cmd, trackId, body.toByteArray(), null);
    }

    private static void write(Channel channel, TnCmdIdEnums cmd, int trackId, byte[] body, byte[] extra) {
        byte[] frame = CommonUtil.byteMerger(TnHeader.build(trackId, cmd.getCmdId(), body.length, extra != null), body);
        if (extra != null) {
            frame = CommonUtil.byteMerger(frame, TnExtra.build(extra));
        }
        channel.writeAndFlush(frame);
    }

    private static String key(String uri) {
        return uri.toLowerCase(Locale.ROOT);
    }

    private static ByteString bytes(String text) {
        return ByteString.copyFromUtf8(text);
    }

    /**
     * Runs the stand-in by itself: {@code StubRelayServer [port [serverCert serverKey caCert]]}.
     * Without PEM paths it uses the test material under src/test/resources/unionsdk-tls.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String dir = "src/test/resources/unionsdk-tls/";
        String cert = args.length > 3 ? args[1] : dir + "server.crt";
        String key = args.length > 3 ? args[2] : dir + "server.key";
        String ca = args.length > 3 ? args[3] : dir + "ca.crt";
        StubRelayServer server;
        try (InputStream c = new FileInputStream(cert); InputStream k = new FileInputStream(key);
             InputStream a = new FileInputStream(ca)) {
            server = new StubRelayServer(c, k, a, 30);
        }
        int bound = server.start(port);
        System.out.println("stand-in relay listening on 127.0.0.1:" + bound + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
