/*
 * Stand-in for the chain node (part of ChainNodeStub): the 004 client's event subscriptions. The
 * node keeps a filter per subscription (account, contract, topic or block); when it seals a block,
 * each filter the block touches gets its items (the account or contract as it is now, the matching
 * log entries, the block header): pushed at once (130-133) to a PUSH filter's link, or queued for
 * fetch (125) otherwise. Over HTTPS a block subscription is answered with a chunked response that
 * stays open and carries its pushes; other filters there are fetched.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.LogEntry;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventDataType;
import com.alipay.mychain.sdk.message.event.EventModelType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultHttpContent;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Chain004EventHandlers implements Chain004Exchange.SealListener {

    private static final class Filter {
        final long id;
        final EventDataType kind;
        final boolean push;
        final byte[] target;
        final List<String> topics;
        final NodeSession session;
        final boolean json;
        final List<byte[]> pending = new ArrayList<byte[]>();

        Filter(long id, EventDataType kind, boolean push, byte[] target, List<String> topics, NodeSession session,
               boolean json) {
            this.id = id;
            this.kind = kind;
            this.push = push;
            this.target = target;
            this.topics = topics;
            this.session = session;
            this.json = json;
        }
    }

    private final Chain004Ledger ledger;

    private final AtomicLong nextFilterId = new AtomicLong(1);

    private final Map<Long, Filter> filters = new ConcurrentHashMap<Long, Filter>();

    private Chain004EventHandlers(Chain004Ledger ledger) {
        this.ledger = ledger;
    }

    /**
     * Serves the event requests and tells this and the other listeners of every block sealed from
     * now on; call it after the transaction handlers are registered.
     */
    static void register(final ChainNodeStub node, final Chain004Ledger ledger, Chain004Exchange.SealListener... others) {
        final Chain004EventHandlers handlers = new Chain004EventHandlers(ledger);
        final List<Chain004Exchange.SealListener> listeners = new ArrayList<Chain004Exchange.SealListener>(Arrays.asList(others));
        listeners.add(handlers);
        for (MessageType type : MessageType.values()) {
            final NodeHandler inner = node.getHandler(type);
            if (null == inner || !type.name().startsWith("MSG_TYPE_TX_REQ_")) {
                continue;
            }
            Chain004Exchange.register(node, new NodeHandler() {
                @Override
                public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                    long before = ledger.lastBlock().number;
                    return told(before, inner.onFrame(frameBody, envelope, session));
                }

                @Override
                public byte[] onJson(JSONObject request, NodeSession session) {
                    long before = ledger.lastBlock().number;
                    return told(before, inner.onJson(request, session));
                }

                /**
                 * Tells the listeners of each block sealed after before; returns the reply.
                 */
                private byte[] told(long before, byte[] reply) {
                    for (long n = before + 1; n <= ledger.lastBlock().number; n++) {
                        for (Chain004Exchange.SealListener listener : listeners) {
                            listener.sealed(ledger.block(n));
                        }
                    }
                    return reply;
                }
            }, type);
        }
        final Chain004Exchange exchange = new Chain004Exchange() {
            @Override
            Answer answer(Ask ask, NodeSession session) {
                return handlers.answer(ask, session);
            }
        };
        Chain004Exchange.register(node, exchange, MessageType.MSG_TYPE_EVENT_REQ_ACCOUNT,
            MessageType.MSG_TYPE_EVENT_REQ_CONTRACT, MessageType.MSG_TYPE_EVENT_REQ_TOPICS,
            MessageType.MSG_TYPE_EVENT_REQ_FETCH, MessageType.MSG_TYPE_EVENT_REQ_CANCEL);
        Chain004Exchange.register(node, new NodeHandler() {
            /**
             * The block request is flat, [123, [[123], model, seq, groupId]]: it is read as the
             * others, [123, [[[123], seq, groupId], model]].
             */
            @Override
            public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                RLPList flat = (RLPList) ((RLPList) RLP.decode2(frameBody).get(0)).get(1);
                byte[] type = RLP.encodeInt(MessageType.MSG_TYPE_EVENT_REQ_BLOCK.getValue());
                byte[] body = RLP.encodeList(type, RLP.encodeList(RLP.encodeList(RLP.encodeList(type),
                    RLP.encodeElement(flat.get(2).getRLPData()), RLP.encodeElement(flat.get(3).getRLPData())),
                    RLP.encodeElement(flat.get(1).getRLPData())));
                return exchange.onFrame(body, (RlpList) Rlp.decode2(body).get(0), session);
            }

            /**
             * Opens a chunked response whose first chunk is the filter id reply; the pushes follow
             * as chunks.
             */
            @Override
            public byte[] onJson(JSONObject request, NodeSession session) {
                byte[] reply = exchange.onJson(request, session);
                HttpResponse head = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
                HttpUtil.setTransferEncodingChunked(head, true);
                head.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON);
                session.getChannel().write(head);
                session.getChannel().writeAndFlush(new DefaultHttpContent(Unpooled.wrappedBuffer(reply)));
                return null;
            }
        }, MessageType.MSG_TYPE_EVENT_REQ_BLOCK);
    }

    private Chain004Exchange.Answer answer(Chain004Exchange.Ask ask, NodeSession session) {
        switch (ask.type) {
            case MSG_TYPE_EVENT_REQ_ACCOUNT:
                return subscribe(ask, session, EventDataType.ACCOUNT, ask.bytes(2, "id"), null);
            case MSG_TYPE_EVENT_REQ_CONTRACT:
                return subscribe(ask, session, EventDataType.CONTRACT, ask.bytes(2, "id"), null);
            case MSG_TYPE_EVENT_REQ_TOPICS: {
                List<String> topics = new ArrayList<String>();
                for (byte[] topic : ask.list(2, "topics")) {
                    topics.add(new String(topic, StandardCharsets.UTF_8));
                }
                return subscribe(ask, session, EventDataType.TOPIC, null, topics);
            }
            case MSG_TYPE_EVENT_REQ_BLOCK:
                return subscribe(ask, session, EventDataType.BLOCK, null, null);
            case MSG_TYPE_EVENT_REQ_FETCH:
                return fetch(ask);
            case MSG_TYPE_EVENT_REQ_CANCEL: {
                for (byte[] id : ask.list(1, "filter_ids")) {
                    filters.remove(ask.isJson() ? Long.parseLong(new String(id, StandardCharsets.UTF_8))
                        : ByteUtils.byteArrayToLong(id));
                }
                // The cancel reply carries its sequence id after the header.
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_EVENT_RESP_CANCEL, Chain004Exchange.SUCCESS,
                    new JSONObject(), RLP.encodeInt((int) ask.sequenceId));
            }
            default:
                return null;
        }
    }

    /**
     * [model, target] (a block subscription has no target) to [filterId].
     */
    private Chain004Exchange.Answer subscribe(Chain004Exchange.Ask ask, NodeSession session, EventDataType kind,
                                              byte[] target, List<String> topics) {
        long id = nextFilterId.getAndIncrement();
        boolean push = ask.number(1, "event_type").intValue() == EventModelType.PUSH.getCode();
        filters.put(id, new Filter(id, kind, push, target, topics, session, ask.isJson()));
        JSONObject json = new JSONObject();
        json.put("filter_id", id);
        return new Chain004Exchange.Answer(MessageType.MSG_TYPE_EVENT_RESP_FILTER_ID, Chain004Exchange.SUCCESS, json,
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(id)));
    }

    /**
     * [filterId] to [dataType, RLP[[item...]]], the items queued since the last fetch (empty bytes
     * when none); an unknown filter gives "no result".
     */
    private Chain004Exchange.Answer fetch(Chain004Exchange.Ask ask) {
        Filter filter = filters.get(ask.number(1, "filter_id").longValue());
        List<byte[]> items = new ArrayList<byte[]>();
        if (null != filter) {
            synchronized (filter.pending) {
                items.addAll(filter.pending);
                filter.pending.clear();
            }
        }
        byte[] data = items.isEmpty() ? new byte[0] : RLP.encodeList(RLP.encodeList(items));
        int kind = null == filter ? EventDataType.Default.getCode() : filter.kind.getCode();
        JSONObject json = new JSONObject();
        json.put("event_type", kind);
        json.put("event_data", ByteUtils.toHexString(data));
        return new Chain004Exchange.Answer(MessageType.MSG_TYPE_EVENT_RESP_FETCH,
            null == filter ? Chain004Exchange.SERVICE_QUERY_NO_RESULT : Chain004Exchange.SUCCESS, json,
            RLP.encodeInt(kind), RLP.encodeElement(data));
    }

    @Override
    public void sealed(Chain004Ledger.SealedBlock block) {
        for (Filter filter : filters.values()) {
            if (!filter.session.getChannel().isActive()) {
                filters.remove(filter.id);
                continue;
            }
            List<byte[]> items = items(filter, block);
            if (items.isEmpty()) {
                continue;
            }
            if (!filter.push || (filter.json && EventDataType.BLOCK != filter.kind)) {
                synchronized (filter.pending) {
                    filter.pending.addAll(items);
                }
            } else if (filter.json) {
                JSONObject params = new JSONObject();
                params.put("filter_id", filter.id);
                params.put("headers", new JSONArray(new ArrayList<Object>(Arrays.asList(
                    (Object) Chain004ProofHandlers.headerJson(block)))));
                JSONObject push = new JSONObject();
                push.put("method", MessageType.MSG_TYPE_EVENT_PUSH_BLOCK.getMethodName());
                push.put("params", params);
                filter.session.getChannel().writeAndFlush(new DefaultHttpContent(
                    Unpooled.wrappedBuffer(push.toJSONString().getBytes(StandardCharsets.UTF_8))));
            } else {
                byte[] type = RLP.encodeInt(pushType(filter.kind).getValue());
                filter.session.getChannel().writeAndFlush(RLP.encodeList(type, RLP.encodeList(
                    RLP.encodeList(RLP.encodeList(type)), RLP.encodeBigInteger(java.math.BigInteger.valueOf(filter.id)),
                    RLP.encodeList(items))));
            }
        }
    }

    private static MessageType pushType(EventDataType kind) {
        switch (kind) {
            case ACCOUNT:
                return MessageType.MSG_TYPE_EVENT_PUSH_ACCOUNT;
            case CONTRACT:
                return MessageType.MSG_TYPE_EVENT_PUSH_CONTRACT;
            case TOPIC:
                return MessageType.MSG_TYPE_EVENT_PUSH_TOPICS;
            default:
                return MessageType.MSG_TYPE_EVENT_PUSH_BLOCK;
        }
    }

    /**
     * What of the block concerns the filter: the block's header; the account or contract a
     * transaction sent from or to it (as it is after the block); or [topic, data, contractId,
     * txHash] per matching topic of the receipts' log entries.
     */
    private List<byte[]> items(Filter filter, Chain004Ledger.SealedBlock block) {
        List<byte[]> items = new ArrayList<byte[]>();
        if (EventDataType.BLOCK == filter.kind) {
            items.add(block.encodeHeader());
            return items;
        }
        for (int i = 0; i < block.transactions.size(); i++) {
            TransactionDO tx = block.transactions.get(i);
            if (EventDataType.TOPIC == filter.kind) {
                TransactionReceipt receipt = TransactionReceipt.decode((RLPList) RLP.decode2(block.receipts.get(i)).get(0));
                for (LogEntry log : receipt.getLogs()) {
                    for (String topic : log.getTopics()) {
                        if (filter.topics.contains(topic)) {
                            items.add(RLP.encodeList(RLP.encodeString(topic), RLP.encodeElement(log.getLogData()),
                                RLP.encodeElement(new Identity(log.getTo()).getValue()),
                                RLP.encodeElement(ByteUtils.hexStringToBytes(tx.getHash()))));
                        }
                    }
                }
                continue;
            }
            Identity target = new Identity(filter.target);
            if (target.equals(new Identity(tx.getFrom())) || target.equals(new Identity(tx.getTo()))) {
                Account account = ledger.account(target.hexStrValue());
                if (null != account && (EventDataType.ACCOUNT == filter.kind || account instanceof Contract)) {
                    items.add(account.encode());
                }
            }
        }
        return items;
    }
}
