package com.alipay.mychain.gl.stub;

import com.alipay.mychain.gl.biz.common.DefaultMessageConsumer;
import com.alipay.mychain.gl.biz.common.Message;
import com.alipay.mychain.gl.biz.common.MessageDecoder;
import com.alipay.mychain.gl.biz.common.MessageEncoder;
import com.alipay.mychain.gl.biz.common.MessageHandler;
import com.alipay.mychain.gl.biz.common.MessageType;
import com.alipay.mychain.gl.biz.common.MessageUtil;
import com.alipay.mychain.gl.biz.common.PropertyConfig;
import com.alipay.mychain.gl.biz.common.Protocol;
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
import com.alipay.mychain.gl.common.crypto.HashUtils;
import com.alipay.mychain.gl.common.model.EmptyConsensusMetaData;
import com.alipay.mychain.gl.common.model.Hash;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.model.biz.object.TransactionBO;
import com.alipay.mychain.gl.common.model.entity.BlockDO;
import com.alipay.mychain.gl.common.model.entity.BlockHeaderDO;
import com.alipay.mychain.gl.common.model.entity.ByteArrayPayloadDO;
import com.alipay.mychain.gl.common.model.entity.SimplifiedBlock;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the notary chain node that the gl Client (com.alipay.mychain.gl.biz.sdk.Client)
 * connects to; the real node cannot be had here. It speaks the part's own protocol through the
 * part's server-side pieces (MessageEncoder, MessageDecoder, MessageHandler,
 * DefaultMessageConsumer, MessageUtil) and keeps a real chain in memory: every accepted
 * transaction is verified and appended as a new block (previous hash = SHA-256 of the previous
 * 80-byte header, tx root = the part's Merkle root, empty consensus data), and every query is
 * answered from that chain. Subscribers get NEW_BLOCK_EVENT and NEW_TRANSACTION_EVENT pushes.
 *
 * Settings (Properties, keys under "stub.node."): listen (host:port, default 127.0.0.1:0),
 * node_state, api_protocol_version, node_version, pbft_n, pbft_f, page_size (most blocks in one
 * GET_BLOCKS reply, default 100).
 */
public class NotaryNodeStub {
    private static final Logger logger = LoggerFactory.getLogger(NotaryNodeStub.class);

    public static final String PREFIX = "stub.node";

    private final Protocol protocol = Protocol.PROTOCOL_1_0;
    private final Properties properties;

    private final List<BlockDO> chain = new ArrayList<>();
    private final Map<Hash, TransactionDO> transactions = new HashMap<>();
    private final Map<Hash, Integer> txHeights = new HashMap<>();
    private final Map<Hash, Integer> blockHeights = new HashMap<>();

    private final Map<Channel, Set<NewBlockEventKey>> blockSubscribers = new ConcurrentHashMap<>();
    private final Map<Channel, Set<NewTransactionEventKey>> txSubscribers = new ConcurrentHashMap<>();

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private EventExecutorGroup bizGroup;
    private Channel serverChannel;

    public NotaryNodeStub(Properties properties) {
        this.properties = properties;
        appendBlock(Collections.<TransactionDO>emptyList());
    }

    private String setting(String name, String defaultValue) {
        return properties.getProperty(PropertyConfig.key(PREFIX, name), defaultValue);
    }

    /**
     * Binds the listen address of the settings and returns the address actually bound.
     */
    public InetSocketAddress start() throws InterruptedException {
        InetSocketAddress listen = (InetSocketAddress) PropertyConfig.parseAddress(setting("listen", "127.0.0.1:0"));
        if (listen == null) {
            throw new IllegalArgumentException("invalid " + PREFIX + ".listen");
        }
        final DefaultMessageConsumer consumer = new DefaultMessageConsumer(protocol);
        registerHandlers(consumer);

        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(2);
        bizGroup = new DefaultEventExecutorGroup(4);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new MessageEncoder());
                        ch.pipeline().addLast(new MessageDecoder(protocol));
                        ch.pipeline().addLast(new MessageHandler(protocol, bizGroup, consumer));
                        final Channel channel = ch;
                        ch.closeFuture().addListener(f -> {
                            blockSubscribers.remove(channel);
                            txSubscribers.remove(channel);
                        });
                    }
                });
        serverChannel = bootstrap.bind(listen).sync().channel();
        InetSocketAddress bound = (InetSocketAddress) serverChannel.localAddress();
        logger.info("notary node stand-in listening on {}", bound);
        return bound;
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
        }
        workerGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        bossGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        bizGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** Answers one request's content; an IllegalArgumentException becomes a BAD_REQUEST reply. */
    private interface RequestHandler {
        byte[] handle(Channel channel, byte[] content);
    }

    private void register(DefaultMessageConsumer consumer, MessageType type, final RequestHandler handler) {
        consumer.registerConsumer(type, (ctx, msg) -> {
            TwoWayMessageBody body = (TwoWayMessageBody) msg.getBody();
            Message reply;
            try {
                reply = MessageUtil.createCorrectResponse(protocol, body.getSeqNo(),
                        handler.handle(ctx.channel(), body.getContent()));
            } catch (IllegalArgumentException e) {
                reply = MessageUtil.createErrorResponse(protocol, ErrorResponseCode.BAD_REQUEST,
                        String.valueOf(e.getMessage()), body.getSeqNo());
            }
            ctx.writeAndFlush(reply);
        });
    }

    private static byte[] booleanContent(boolean value) {
        BooleanContent content = new BooleanContent();
        content.setValue(value);
        return content.marshal();
    }

    private void registerHandlers(DefaultMessageConsumer consumer) {
        register(consumer, MessageType.SEND_TRANSACTION_REQUEST, (ch, content) -> {
            sendTransaction(content);
            return booleanContent(true);
        });
        register(consumer, MessageType.GET_TRANSACTION_REQUEST, (ch, content) -> {
            synchronized (this) {
                TransactionDO tx = transactions.get(new Hash(content));
                if (tx == null) {
                    throw new IllegalArgumentException("transaction not found: " + new Hash(content));
                }
                return tx.marshal();
            }
        });
        register(consumer, MessageType.GET_BLOCK_REQUEST,
                (ch, content) -> block(VarEncoding.decodeUnsignedInt(content)).marshal());
        register(consumer, MessageType.GET_SIMPLIFIED_BLOCK_REQUEST,
                (ch, content) -> simplified(block(VarEncoding.decodeUnsignedInt(content))).marshal());
        register(consumer, MessageType.GET_BLOCK_BY_HASH_REQUEST,
                (ch, content) -> block(blockHeights, content, "block").marshal());
        register(consumer, MessageType.GET_SIMPLIFIED_BLOCK_BY_HASH_REQUEST,
                (ch, content) -> simplified(block(blockHeights, content, "block")).marshal());
        register(consumer, MessageType.GET_BLOCK_BY_TX_HASH_REQUEST,
                (ch, content) -> block(txHeights, content, "transaction").marshal());
        register(consumer, MessageType.GET_SIMPLIFIED_BLOCK_BY_TX_HASH_REQUEST,
                (ch, content) -> simplified(block(txHeights, content, "transaction")).marshal());
        register(consumer, MessageType.GET_LATEST_BLOCK_HEADER_REQUEST, (ch, content) -> {
            synchronized (this) {
                return chain.get(chain.size() - 1).getHeader().marshal();
            }
        });
        register(consumer, MessageType.GET_BLOCKS_REQUEST, (ch, content) -> {
            BlockListContent list = new BlockListContent();
            List<BlockDO> blocks = new ArrayList<>();
            for (BlockDO block : page(content)) {
                blocks.add(block);
            }
            list.setList(blocks);
            return list.marshal();
        });
        register(consumer, MessageType.GET_SIMPLIFIED_BLOCKS_REQUEST, (ch, content) -> {
            SimplifiedBlockListContent list = new SimplifiedBlockListContent();
            for (BlockDO block : page(content)) {
                list.addSimplifiedBlock(simplified(block));
            }
            return list.marshal();
        });
        register(consumer, MessageType.GET_NODE_STATE, (ch, content) -> new NodeStateContent(
                setting("node_state", "RUNNING"),
                setting("api_protocol_version", protocol.getName()),
                setting("node_version", "stand-in")).marshal());
        register(consumer, MessageType.GET_PBFT_STATIC, (ch, content) -> new PBFTStateContent(
                Integer.parseInt(setting("pbft_n", "4")),
                Integer.parseInt(setting("pbft_f", "1"))).marshal());
        register(consumer, MessageType.SUBSCRIBE_BLOCK_REQUEST, (ch, content) -> {
            NewBlockEventKey key = new NewBlockEventKey();
            key.unmarshal(content);
            blockSubscribers.computeIfAbsent(ch, c -> ConcurrentHashMap.newKeySet()).add(key);
            return booleanContent(true);
        });
        register(consumer, MessageType.SUBSCRIBE_TRANSACTION_REQUEST, (ch, content) -> {
            NewTransactionEventKey key = new NewTransactionEventKey();
            key.unmarshal(content);
            txSubscribers.computeIfAbsent(ch, c -> ConcurrentHashMap.newKeySet()).add(key);
            return booleanContent(true);
        });
    }

    /**
     * Verifies the transaction, appends it in a new block and pushes the events of that block.
     */
    private void sendTransaction(byte[] content) {
        TransactionDO tx;
        VerifyResult result;
        try {
            tx = TransactionDO.unmarshal(content);
            result = tx.verify();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("invalid transaction: " + e, e);
        }
        if (!result.isPass()) {
            throw new IllegalArgumentException("transaction verify failed: " + result.getMsg());
        }
        int height;
        synchronized (this) {
            if (transactions.containsKey(tx.getTxHashEntity())) {
                throw new IllegalArgumentException("transaction already exists: " + tx.getTxHashValue());
            }
            height = appendBlock(Collections.singletonList(tx));
        }

        for (Map.Entry<Channel, Set<NewBlockEventKey>> entry : blockSubscribers.entrySet()) {
            for (NewBlockEventKey key : entry.getValue()) {
                NewBlockEventBody body = new NewBlockEventBody();
                body.setKey(key);
                body.setHeight(height);
                entry.getKey().writeAndFlush(MessageUtil.createMessage(protocol, MessageType.NEW_BLOCK_EVENT, body));
            }
        }
        if (!(tx.getPayload() instanceof ByteArrayPayloadDO)) {
            return;
        }
        ByteArrayPayloadDO payload = (ByteArrayPayloadDO) tx.getPayload();
        for (Map.Entry<Channel, Set<NewTransactionEventKey>> entry : txSubscribers.entrySet()) {
            for (NewTransactionEventKey key : entry.getValue()) {
                if (key.getBizType().equals(payload.getBizType())
                        && key.getSubBizType().equals(payload.getSubBizType())) {
                    NewTransactionEventBody body = new NewTransactionEventBody();
                    body.setKey(key);
                    body.setTxHash(tx.getTxHash());
                    body.setBlocked(false);
                    body.setRejectReason("");
                    entry.getKey().writeAndFlush(
                            MessageUtil.createMessage(protocol, MessageType.NEW_TRANSACTION_EVENT, body));
                }
            }
        }
    }

    /**
     * Appends a block holding the given transactions and indexes it; returns its height.
     */
    private synchronized int appendBlock(List<TransactionDO> txs) {
        int height = chain.size();
        Hash previousHash = height == 0 ? Hash.EMPTY_HASH
                : HashUtils.hash(chain.get(height - 1).getHeader().marshal());
        List<TransactionBO> leaves = new ArrayList<>();
        for (TransactionDO tx : txs) {
            leaves.add(new TransactionBO().setHash(tx.getTxHashEntity()).setData(tx));
        }
        BlockHeaderDO header = new BlockHeaderDO()
                .setVersion(1)
                .setHeight(height)
                .setTimestamp(System.currentTimeMillis())
                .setPreviousHash(previousHash)
                .setTxRootHash(HashUtils.merkleRoot(leaves));
        BlockDO block = new BlockDO()
                .setHeader(header)
                .setTransactions(new ArrayList<>(txs))
                .setConsensusMeta(EmptyConsensusMetaData.getInstance());
        chain.add(block);
        blockHeights.put(HashUtils.hash(header.marshal()), height);
        for (TransactionDO tx : txs) {
            transactions.put(tx.getTxHashEntity(), tx);
            txHeights.put(tx.getTxHashEntity(), height);
        }
        return height;
    }

    private synchronized BlockDO block(int height) {
        if (height >= chain.size()) {
            throw new IllegalArgumentException("block not found at height " + height);
        }
        return chain.get(height);
    }

    private synchronized BlockDO block(Map<Hash, Integer> index, byte[] hash, String what) {
        Integer height = index.get(new Hash(hash));
        if (height == null) {
            throw new IllegalArgumentException(what + " not found: " + new Hash(hash));
        }
        return chain.get(height);
    }

    private static SimplifiedBlock simplified(BlockDO block) {
        return new SimplifiedBlock(block.getHeader(), block.getTransactions().size(), block.marshal().length,
                block.getConsensusMeta());
    }

    /**
     * Blocks from start up to end that exist, ascending, at most page_size of them and cut so that
     * the reply stays well within the largest message body; an empty page tells the client there
     * are no more.
     */
    private synchronized List<BlockDO> page(byte[] content) {
        GetBlocksRequestContent request = new GetBlocksRequestContent();
        request.unmarshal(content);
        int pageSize = Integer.parseInt(setting("page_size", "100"));
        List<BlockDO> page = new ArrayList<>();
        int bytes = 0;
        for (int h = request.getStartHeight(); h <= request.getEndHeight() && h < chain.size()
                && page.size() < pageSize; h++) {
            int size = chain.get(h).marshal().length + 10;
            if (!page.isEmpty() && bytes + size > protocol.getMaxBodySize() / 2) {
                break;
            }
            bytes += size;
            page.add(chain.get(h));
        }
        return page;
    }

    /**
     * Starts the stand-in with the settings given as system properties, e.g.
     * -Dstub.node.listen=127.0.0.1:18130, and runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        final NotaryNodeStub node = new NotaryNodeStub(System.getProperties());
        InetSocketAddress address = node.start();
        System.out.println("notary node stand-in listening on " + address.getHostString() + ":" + address.getPort());
        Runtime.getRuntime().addShutdownHook(new Thread(node::stop));
        node.serverChannel.closeFuture().sync();
    }
}
