/*
 * Stand-in for the chain node (part of ChainNodeStub): the 004 client's status and metrics queries
 * (P2P, consensus, sync, transaction and block cache, contract nodes and configuration, account
 * transaction, query and TPS/latency metrics, host info, log level), answered from the node's own
 * identity (its TLS key), its chain in Chain004Ledger, the queries it has counted and the log level
 * AdminHandlers holds.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccCounterInfo;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccInfoDetail;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccountType;
import com.alipay.mychain.sdk.domain.metrics.MetricsQueryInfoDetail;
import com.alipay.mychain.sdk.domain.metrics.MetricsType;
import com.alipay.mychain.sdk.domain.status.BlockCacheInfo;
import com.alipay.mychain.sdk.domain.status.ContractNodeStatusEnum;
import com.alipay.mychain.sdk.domain.status.EndPoint;
import com.alipay.mychain.sdk.domain.status.NodeInfo;
import com.alipay.mychain.sdk.domain.status.NodeRoleEnum;
import com.alipay.mychain.sdk.domain.status.NodeStatus;
import com.alipay.mychain.sdk.domain.status.P2PStatus;
import com.alipay.mychain.sdk.domain.status.PbftInfo;
import com.alipay.mychain.sdk.domain.status.SyncStatus;
import com.alipay.mychain.sdk.domain.status.TransactionCacheInfo;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

import io.netty.handler.ssl.SslHandler;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Chain004StatusHandlers {

    /**
     * The node's queue limits; its queues stay empty, since every transaction is sealed at once.
     */
    private static final long QUEUE_LIMIT = 10000;

    private static final String VERSION = "004-stub-1.0";

    private final Chain004Ledger ledger;

    /**
     * When each query arrived (node time, ms).
     */
    private final List<Long> queryTimes = new ArrayList<Long>();

    private Chain004StatusHandlers(Chain004Ledger ledger) {
        this.ledger = ledger;
    }

    static Chain004StatusHandlers register(ChainNodeStub node, Chain004Ledger ledger) {
        final Chain004StatusHandlers handlers = new Chain004StatusHandlers(ledger);
        Chain004Exchange.register(node, new Chain004Exchange() {
            @Override
            Answer answer(Ask ask, NodeSession session) {
                return handlers.answer(ask, session);
            }
        }, MessageType.MSG_TYPE_STATUS_REQ_P2P, MessageType.MSG_TYPE_STATUS_REQ_CONSENSUS,
            MessageType.MSG_TYPE_STATUS_REQ_SYNC, MessageType.MSG_TYPE_STATUS_REQ_TX_CACHE,
            MessageType.MSG_TYPE_STATUS_REQ_BLOCK_CACHE, MessageType.MSG_TYPE_STATUS_REQ_CONTRACT_NODES,
            MessageType.MSG_TYPE_STATUS_REQ_CONTRACT_CONFIGS, MessageType.MSG_TYPE_STATUS_REQ_ACC_TX_METRICS,
            MessageType.MSG_TYPE_STATUS_REQ_QUERY_METRICS, MessageType.MSG_TYPE_STATUS_REQ_TPS_LATENCY_METRICS,
            MessageType.MSG_TYPE_QUERY_REQ_HOST_INFO, MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL);
        return handlers;
    }

    /**
     * Counts every query (types QUERY_REQ_*) the node answers from now on, for the query metrics;
     * call it after all query handlers are registered.
     */
    void countQueries(ChainNodeStub node) {
        for (MessageType type : MessageType.values()) {
            final NodeHandler inner = node.getHandler(type);
            if (null == inner || !type.name().startsWith("MSG_TYPE_QUERY_REQ_")) {
                continue;
            }
            Chain004Exchange.register(node, new NodeHandler() {
                @Override
                public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                    count(session);
                    return inner.onFrame(frameBody, envelope, session);
                }

                @Override
                public byte[] onJson(JSONObject request, NodeSession session) {
                    count(session);
                    return inner.onJson(request, session);
                }
            }, type);
        }
    }

    private void count(NodeSession session) {
        synchronized (queryTimes) {
            queryTimes.add(session.getNode().now());
        }
    }

    private Chain004Exchange.Answer answer(Chain004Exchange.Ask ask, NodeSession session) {
        NodeInfo self = self(session);
        long last = ledger.lastBlock().number;
        switch (ask.type) {
            case MSG_TYPE_STATUS_REQ_P2P: {
                boolean known = isSelf(ask, self);
                return one(MessageType.MSG_TYPE_STATUS_RESP_P2P, known, "p2p_status", known
                    ? P2PStatus.builder(1, 1, 0, 0, 0, Collections.singletonList(new NodeStatus(self, 1)))
                    : P2PStatus.builder(0, 0, 0, 0, 0, Collections.<NodeStatus>emptyList()));
            }
            case MSG_TYPE_STATUS_REQ_CONSENSUS: {
                boolean known = isSelf(ask, self);
                return one(MessageType.MSG_TYPE_STATUS_RESP_PBFT, known, "info", PbftInfo.builder("idle", 1, 0,
                    self.getNodeId(), self.getNodeId(), 0, last, 1, 0, 0, 0));
            }
            case MSG_TYPE_STATUS_REQ_SYNC:
                return one(MessageType.MSG_TYPE_STATUS_RESP_SYNC, isSelf(ask, self), "sync_status",
                    SyncStatus.builder(0, BigInteger.valueOf(last), BigInteger.valueOf(last)));
            case MSG_TYPE_STATUS_REQ_TX_CACHE:
                return one(MessageType.MSG_TYPE_STATUS_RESP_TX_CACHE, isSelf(ask, self), "tx_cache_info",
                    TransactionCacheInfo.builder(QUEUE_LIMIT, QUEUE_LIMIT, 0, 0));
            case MSG_TYPE_STATUS_REQ_BLOCK_CACHE:
                return one(MessageType.MSG_TYPE_STATUS_RESP_BLOCK_CACHE, isSelf(ask, self), "block_cache_info",
                    BlockCacheInfo.builder(QUEUE_LIMIT, QUEUE_LIMIT, QUEUE_LIMIT, 0, 0, 0, last, last, last));
            case MSG_TYPE_STATUS_REQ_CONTRACT_NODES:
                return many(MessageType.MSG_TYPE_STATUS_RESP_CONTRACT_NODES, true, "node_infos",
                    Collections.singletonList(self));
            case MSG_TYPE_STATUS_REQ_CONTRACT_CONFIGS: {
                // The ledger's hash and signature types, and the most transactions it sealed in a block.
                long perBlock = 0;
                for (Chain004Ledger.SealedBlock block : ledger.blocks(0, Long.MAX_VALUE, false)) {
                    perBlock = Math.max(perBlock, block.transactions.size());
                }
                Map<String, String> configs = new LinkedHashMap<String, String>();
                configs.put("hash", Chain004Ledger.HASH_TYPE.name());
                configs.put("sign", Chain004Ledger.SIGN_TYPE.name());
                configs.put("transactions_per_block", String.valueOf(perBlock));
                List<byte[]> pairs = new ArrayList<byte[]>();
                JSONArray array = new JSONArray();
                for (Map.Entry<String, String> config : configs.entrySet()) {
                    pairs.add(RLP.encodeList(RLP.encodeString(config.getKey()), RLP.encodeString(config.getValue())));
                    JSONObject pair = new JSONObject();
                    pair.put("key", config.getKey());
                    pair.put("value", config.getValue());
                    array.add(pair);
                }
                JSONObject json = new JSONObject();
                json.put("configs", array);
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_STATUS_RESP_CONTRACT_CONFIGS,
                    Chain004Exchange.SUCCESS, json, RLP.encodeList(pairs));
            }
            case MSG_TYPE_STATUS_REQ_ACC_TX_METRICS:
                return accountMetrics(ask, self);
            case MSG_TYPE_STATUS_REQ_QUERY_METRICS:
                return queryMetrics(ask, self);
            case MSG_TYPE_STATUS_REQ_TPS_LATENCY_METRICS:
                return tpsLatency(ask, self);
            case MSG_TYPE_QUERY_REQ_HOST_INFO: {
                String ip = ((InetSocketAddress) session.getChannel().localAddress()).getAddress().getHostAddress();
                JSONObject json = new JSONObject();
                json.put("host_ip", ip);
                json.put("version", VERSION);
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_QUERY_RESP_HOST_INFO,
                    Chain004Exchange.SUCCESS, json, RLP.encodeList(RLP.encodeString(ip), RLP.encodeString(VERSION)));
            }
            case MSG_TYPE_ADMIN_REQ_LOG_LEVEL: {
                String level = session.getNode().getAdmin().getLogLevel().name();
                JSONObject json = new JSONObject();
                json.put("log_level", level);
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_ADMIN_RESP_LOG_LEVEL,
                    Chain004Exchange.SUCCESS, json, RLP.encodeString(level));
            }
            default:
                return null;
        }
    }

    /**
     * [nodeId, start, end]: per sender, the transactions of the blocks sealed in [start, end].
     */
    private Chain004Exchange.Answer accountMetrics(Chain004Exchange.Ask ask, NodeInfo self) {
        long[] range = range(ask, "start_time", "end_time");
        Map<String, Long> counts = new TreeMap<String, Long>();
        if (null != range) {
            for (Chain004Ledger.SealedBlock block : blocksIn(range)) {
                for (TransactionDO tx : block.transactions) {
                    String from = new Identity(tx.getFrom()).hexStrValue();
                    counts.put(from, counts.containsKey(from) ? counts.get(from) + 1 : 1L);
                }
            }
        }
        List<MetricsAccInfoDetail> details = new ArrayList<MetricsAccInfoDetail>();
        for (Map.Entry<String, Long> count : counts.entrySet()) {
            details.add(new MetricsAccInfoDetail(MetricsAccountType.ORDINARY_ACCOUNT, new Identity(count.getKey()),
                Collections.singletonList(new MetricsAccCounterInfo(MetricsType.METRIC_UNKNOWN,
                    Fixed64BitUnsignedInteger.valueOf(count.getValue())))));
        }
        return many(MessageType.MSG_TYPE_STATUS_RESP_ACC_TX_METRICS, null != range && isSelf(ask, self),
            "acc_infos", details);
    }

    /**
     * [nodeId, start, end]: the queries the node answered in [start, end].
     */
    private Chain004Exchange.Answer queryMetrics(Chain004Exchange.Ask ask, NodeInfo self) {
        long[] range = range(ask, "start_time", "end_time");
        long count = 0;
        synchronized (queryTimes) {
            for (long time : queryTimes) {
                if (null != range && time >= range[0] && time <= range[1]) {
                    count++;
                }
            }
        }
        return many(MessageType.MSG_TYPE_STATUS_RESP_QUERY_METRICS, null != range && isSelf(ask, self),
            "query_infos", null == range ? Collections.<MetricsQueryInfoDetail>emptyList() : Collections.singletonList(
                new MetricsQueryInfoDetail(MetricsType.METRIC_QUERY, Fixed64BitUnsignedInteger.valueOf(count))));
    }

    /**
     * [nodeId, start, end]: transactions per second sealed in [start, end], their mean time from
     * their timestamp to their block's, and the mean time between those blocks.
     */
    private Chain004Exchange.Answer tpsLatency(Chain004Exchange.Ask ask, NodeInfo self) {
        long[] range = range(ask, "start", "end");
        long tps = 0;
        long txLatency = 0;
        long blockLatency = 0;
        if (null != range) {
            List<Chain004Ledger.SealedBlock> blocks = blocksIn(range);
            long txs = 0;
            long delays = 0;
            for (Chain004Ledger.SealedBlock block : blocks) {
                for (TransactionDO tx : block.transactions) {
                    txs++;
                    delays += block.timestamp - tx.getTimestamp();
                }
            }
            tps = txs * 1000 / Math.max(1, range[1] - range[0]);
            txLatency = txs == 0 ? 0 : delays / txs;
            blockLatency = blocks.size() < 2 ? 0
                : (blocks.get(blocks.size() - 1).timestamp - blocks.get(0).timestamp) / (blocks.size() - 1);
        }
        JSONObject json = new JSONObject();
        json.put("tps", tps);
        json.put("tx_latency", txLatency);
        json.put("block_latency", blockLatency);
        return new Chain004Exchange.Answer(MessageType.MSG_TYPE_STATUS_RESP_TPS_LATENCY_METRICS,
            null != range && isSelf(ask, self) ? Chain004Exchange.SUCCESS : Chain004Exchange.SERVICE_INVALID_PARAMETER,
            json, RLP.encodeList(RLP.encodeBigInteger(BigInteger.valueOf(tps)),
                RLP.encodeBigInteger(BigInteger.valueOf(txLatency)), RLP.encodeBigInteger(BigInteger.valueOf(blockLatency))));
    }

    /**
     * {start, end} of fields 2 and 3, or null when start is after end.
     */
    private static long[] range(Chain004Exchange.Ask ask, String startKey, String endKey) {
        long start = ask.number(2, startKey).longValue();
        long end = ask.number(3, endKey).longValue();
        return start > end ? null : new long[] {start, end};
    }

    private List<Chain004Ledger.SealedBlock> blocksIn(long[] range) {
        List<Chain004Ledger.SealedBlock> found = new ArrayList<Chain004Ledger.SealedBlock>();
        for (Chain004Ledger.SealedBlock block : ledger.blocks(0, Long.MAX_VALUE, false)) {
            if (block.timestamp >= range[0] && block.timestamp <= range[1]) {
                found.add(block);
            }
        }
        return found;
    }

    /**
     * The node itself: its id is the hash of its TLS public key, its end point the link's local
     * address.
     */
    static NodeInfo self(NodeSession session) {
        byte[] key = session.getChannel().pipeline().get(SslHandler.class).engine().getSession()
            .getLocalCertificates()[0].getPublicKey().getEncoded();
        InetSocketAddress local = (InetSocketAddress) session.getChannel().localAddress();
        EndPoint endPoint = new EndPoint();
        endPoint.setIp(local.getAddress().getHostAddress());
        endPoint.setPort(local.getPort());
        return NodeInfo.builder(new Hash(Chain004Ledger.sha256(key)), Collections.singletonList(endPoint),
            new PublicKey(key), NodeRoleEnum.NODE_ROLE_CONSENSUS, ContractNodeStatusEnum.NODE_STATE_NORMAL);
    }

    /**
     * Field 1 names a node: 32 zero bytes, or the node's own id.
     */
    private static boolean isSelf(Chain004Exchange.Ask ask, NodeInfo self) {
        byte[] id = ask.bytes(1, "node_id");
        return id.length == 0 || new Identity(id).equals(new Identity())
            || new Identity(id).equals(new Identity(self.getNodeId().getValue()));
    }

    private static Chain004Exchange.Answer one(MessageType type, boolean found, String key, MychainObject object) {
        JSONObject inner = new JSONObject();
        object.toJson(inner);
        JSONObject json = new JSONObject();
        json.put(key, inner);
        return new Chain004Exchange.Answer(type, found ? Chain004Exchange.SUCCESS : Chain004Exchange.SERVICE_QUERY_NO_RESULT,
            json, object.toRlp());
    }

    /**
     * A list payload; found false means a mistaken request (SERVICE_INVALID_PARAMETER).
     */
    private static Chain004Exchange.Answer many(MessageType type, boolean found, String key,
                                                List<? extends MychainObject> objects) {
        List<byte[]> items = new ArrayList<byte[]>();
        JSONArray array = new JSONArray();
        for (MychainObject object : objects) {
            items.add(object.toRlp());
            JSONObject inner = new JSONObject();
            object.toJson(inner);
            array.add(inner);
        }
        JSONObject json = new JSONObject();
        json.put(key, array);
        return new Chain004Exchange.Answer(type, found ? Chain004Exchange.SUCCESS
            : Chain004Exchange.SERVICE_INVALID_PARAMETER, json, RLP.encodeList(items));
    }
}
