/*
 * Stand-in for the chain node (part of ChainNodeStub): the 004 client's handshake, transaction
 * requests and block, transaction, receipt and account queries, answered from Chain004Ledger. The
 * frames are the shared ones: [type, [[[type], seq, groupId], fields...]] in, [type, [[[type], seq,
 * code, groupId], payload...]] out. The transactions and the queries whose replies have a JSON form
 * are also answered over HTTPS (Chain004Exchange); the last block and header, the header by
 * timestamp and the transaction and receipt by hash are not, as their replies have none.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPItem;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Chain004Handlers {

    private static final int SUCCESS = 0;
    private static final int SERVICE_QUERY_NO_RESULT = 404;
    private static final int SERVICE_INVALID_PARAMETER = 419;

    private static final int NONCE_LENGTH = 32;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Chain004Ledger ledger;

    private Chain004Handlers(Chain004Ledger ledger) {
        this.ledger = ledger;
    }

    /**
     * Adds the 004 handlers to node over a new ledger, which it returns (ChainNodeStub keeps it,
     * e.g. to add genesis accounts).
     */
    static Chain004Ledger register(ChainNodeStub node) {
        Chain004Ledger ledger = new Chain004Ledger(node);
        Chain004Handlers handlers = new Chain004Handlers(ledger);
        handlers.registerHandshake(node);
        registerPayloadLess(node, MessageType.MSG_TYPE_QUERY_REQ_TS);
        registerPayloadLess(node, MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT);
        Chain004Exchange.register(node, new Chain004Exchange() {
            @Override
            Answer answer(Ask ask, NodeSession session) {
                return ask.type.name().startsWith("MSG_TYPE_TX_REQ_") ? handlers.transaction(ask) : handlers.query(ask);
            }
        }, MessageType.MSG_TYPE_TX_REQ_ACCOUNT_CREATE, MessageType.MSG_TYPE_TX_REQ_CONTRACT_DEPLOY,
            MessageType.MSG_TYPE_TX_REQ_UPDATE_ENCRYPTION_KEY, MessageType.MSG_TYPE_TX_REQ_DEPOSIT_ENVELOPE,
            MessageType.MSG_TYPE_TX_REQ_NATIVE_DEPOSIT_DATA, MessageType.MSG_TYPE_QUERY_REQ_BLOCK,
            MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER, MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_INFOS,
            MessageType.MSG_TYPE_QUERY_REQ_BLOCK_RECEIPTS, MessageType.MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS,
            MessageType.MSG_TYPE_QUERY_REQ_ACCOUNT);
        for (MessageType type : new MessageType[] {MessageType.MSG_TYPE_QUERY_REQ_LAST_BLOCK,
            MessageType.MSG_TYPE_QUERY_REQ_LAST_BLOCK_HEADER, MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS,
            MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION, MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT}) {
            node.register(type, handlers.new Handler() {
                @Override
                byte[] answer(Request request) {
                    return handlers.query(request);
                }
            });
        }
        Chain004StatusHandlers status = Chain004StatusHandlers.register(node, ledger);
        Chain004EventHandlers.register(node, ledger, Chain004ProofHandlers.register(node, ledger));
        status.countQueries(node);
        return ledger;
    }

    /**
     * A request as the node reads it.
     */
    static final class Request {
        final int type;
        final int sequenceId;
        final byte[] groupId;
        final RLPList body;

        Request(byte[] frameBody) {
            RLPList envelope = (RLPList) RLP.decode2(frameBody).get(0);
            this.type = ByteUtils.byteArrayToInt(envelope.get(0).getRLPData());
            this.body = (RLPList) envelope.get(1);
            RLPList base = (RLPList) body.get(0);
            this.sequenceId = ByteUtils.byteArrayToInt(base.get(1).getRLPData());
            this.groupId = base.get(2).getRLPData();
        }

        byte[] field(int index) {
            return body.get(index).getRLPData();
        }

        /**
         * [respType, [[[respType], seq, code, groupId], payload...]]
         */
        byte[] reply(MessageType responseType, int code, byte[]... payload) {
            byte[] type = RLP.encodeInt(responseType.getValue());
            byte[] header = RLP.encodeList(RLP.encodeList(type), RLP.encodeInt(sequenceId), RLP.encodeInt(code),
                RLP.encodeElement(groupId));
            List<byte[]> biz = new ArrayList<byte[]>();
            biz.add(header);
            Collections.addAll(biz, payload);
            return RLP.encodeList(type, RLP.encodeList(biz));
        }
    }

    private abstract class Handler implements NodeHandler {
        @Override
        public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
            return answer(new Request(frameBody));
        }

        abstract byte[] answer(Request request);
    }

    /**
     * The 004 handshake carries a 32-byte nonce where the 001/002 one has a session flag; it is
     * answered with [[sessionId]], any other goes to the handshake handler already there.
     */
    private void registerHandshake(ChainNodeStub node) {
        final NodeHandler other = node.getHandler(MessageType.MSG_TYPE_HAND_SHAKE);
        node.register(MessageType.MSG_TYPE_HAND_SHAKE, new NodeHandler() {
            @Override
            public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                Request request = new Request(frameBody);
                if (request.body.size() == 2 && request.body.get(1) instanceof RLPItem
                    && request.field(1).length == NONCE_LENGTH) {
                    byte[] sessionId = new byte[NONCE_LENGTH];
                    RANDOM.nextBytes(sessionId);
                    session.getAttributes().put("sessionId", sessionId);
                    return RLP.encodeList(RLP.encodeList(RLP.encodeElement(sessionId)));
                }
                return null == other ? null : other.onFrame(frameBody, envelope, session);
            }

            @Override
            public byte[] onJson(JSONObject request, NodeSession session) {
                return null == other ? null : other.onJson(request, session);
            }
        });
    }

    /**
     * A 004 request without fields wraps its base, [type, [base]], where the 001/002 one sends
     * [type, base]; the 004 form is unwrapped and answered by the handler already there (their
     * replies, [respType, [base, payload...]], have the same shape for both clients).
     */
    private static void registerPayloadLess(ChainNodeStub node, MessageType type) {
        final NodeHandler other = node.getHandler(type);
        node.register(type, new NodeHandler() {
            @Override
            public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
                RLPList body = (RLPList) ((RLPList) RLP.decode2(frameBody).get(0)).get(1);
                if (body.size() == 1 && body.get(0) instanceof RLPList
                    && ((RLPList) body.get(0)).get(0) instanceof RLPList) {
                    frameBody = RLP.encodeList(RLP.encodeInt(type.getValue()), body.get(0).getRLPData());
                    envelope = (RlpList) Rlp.decode2(frameBody).get(0);
                }
                return null == other ? null : other.onFrame(frameBody, envelope, session);
            }

            @Override
            public byte[] onJson(JSONObject request, NodeSession session) {
                return null == other ? null : other.onJson(request, session);
            }
        });
    }

    private Chain004Exchange.Answer transaction(Chain004Exchange.Ask ask) {
        int value = ask.type.getValue();
        MessageType responseType = MessageType.forNumber(value < 12 ? value + 12 : value + 1);
        try {
            TransactionDO tx = ask.transaction();
            if (tx.getTxType().getValue() != value) {
                return hash(responseType, SERVICE_INVALID_PARAMETER, new byte[32]);
            }
            return hash(responseType, SUCCESS, ledger.submit(tx));
        } catch (Chain004Ledger.Rejected e) {
            return hash(responseType, e.getCode(), new byte[32]);
        }
    }

    /**
     * [hash], or {"hash"} as CommonTransactionResponse reads it.
     */
    private static Chain004Exchange.Answer hash(MessageType type, int code, byte[] hash) {
        return new Chain004Exchange.Answer(type, code, json("hash", ByteUtils.toHexString(hash)), RLP.encodeElement(hash));
    }

    private static JSONObject json(String key, Object value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json;
    }

    private byte[] query(Request request) {
        MessageType type = MessageType.forNumber(request.type);
        switch (type) {
            case MSG_TYPE_QUERY_REQ_LAST_BLOCK:
                return request.reply(MessageType.MSG_TYPE_QUERY_RESP_LAST_BLOCK, SUCCESS, ledger.lastBlock().encode());
            case MSG_TYPE_QUERY_REQ_LAST_BLOCK_HEADER:
                return request.reply(MessageType.MSG_TYPE_QUERY_RESP_LAST_BLOCK_HEADER, SUCCESS,
                    ledger.lastBlock().encodeHeader());
            case MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS: {
                Chain004Ledger.SealedBlock block = ledger.blockAt(ByteUtils.byteArrayToLong(request.field(1)));
                return null == block
                    ? request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS, SERVICE_QUERY_NO_RESULT,
                        emptyBlock().encodeHeader())
                    : request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS, SUCCESS, block.encodeHeader());
            }
            case MSG_TYPE_QUERY_REQ_TRANSACTION:
            case MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT:
                return transactionQuery(request, type == MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION);
            default:
                return request.reply(MessageType.MSG_TYPE_INVALID, SERVICE_INVALID_PARAMETER);
        }
    }

    /**
     * The queries whose replies have a JSON form: the block {"block": {"header", "transactions",
     * "receipts"}}, the header {"header"}, and the account {"account", "block_number"}.
     */
    private Chain004Exchange.Answer query(Chain004Exchange.Ask ask) {
        switch (ask.type) {
            case MSG_TYPE_QUERY_REQ_BLOCK: {
                Chain004Ledger.SealedBlock block = blockByNumberOrHash(ask);
                Chain004Ledger.SealedBlock shown = null == block ? emptyBlock() : block;
                JSONObject json = json("header", Chain004ProofHandlers.headerJson(shown));
                json.put("transactions", transactionsJson(shown));
                json.put("receipts", receiptsJson(shown));
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_QUERY_RESP_BLOCK,
                    null == block ? SERVICE_QUERY_NO_RESULT : SUCCESS, json("block", json), shown.encode());
            }
            case MSG_TYPE_QUERY_REQ_BLOCK_HEADER: {
                Chain004Ledger.SealedBlock block = blockByNumberOrHash(ask);
                Chain004Ledger.SealedBlock shown = null == block ? emptyBlock() : block;
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER,
                    null == block ? SERVICE_QUERY_NO_RESULT : SUCCESS,
                    json("header", Chain004ProofHandlers.headerJson(shown)), shown.encodeHeader());
            }
            case MSG_TYPE_QUERY_REQ_BLOCK_HEADER_INFOS:
                return headerInfos(ask);
            case MSG_TYPE_QUERY_REQ_BLOCK_RECEIPTS:
            case MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS:
                return blockBodies(ask, ask.type == MessageType.MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS);
            case MSG_TYPE_QUERY_REQ_ACCOUNT: {
                Account account = ledger.account(new Identity(ask.bytes(1, "id")).hexStrValue());
                long number = ledger.lastBlock().number;
                Account shown = account;
                if (null == account) {
                    shown = new Account();
                    shown.setIdentity(new Identity());
                }
                JSONObject json = json("account", accountJson(shown));
                json.put("block_number", number);
                return new Chain004Exchange.Answer(MessageType.MSG_TYPE_QUERY_RESP_ACCOUNT,
                    null == account ? SERVICE_QUERY_NO_RESULT : SUCCESS, json, shown.encode(),
                    RLP.encodeBigInteger(BigInteger.valueOf(number)));
            }
            default:
                return null;
        }
    }

    /**
     * The account as Account.decodeJson reads it; a contract adds the code, storage root and code
     * hash that Contract.decode(JSONObject) reads.
     */
    private static JSONObject accountJson(Account account) {
        JSONObject json = new JSONObject();
        account.toJson(json);
        if (account instanceof Contract) {
            Contract contract = (Contract) account;
            json.put("code", ByteUtils.toHexString(contract.getCode()));
            json.put("storage_root", contract.getStorageRoot().hexStrValue());
            json.put("code_hash", contract.getCodeHash().hexStrValue());
        }
        return json;
    }

    /**
     * The block's transactions as TransactionDO.decode(JSONObject) reads them.
     */
    private static JSONArray transactionsJson(Chain004Ledger.SealedBlock block) {
        JSONArray array = new JSONArray();
        for (TransactionDO tx : block.transactions) {
            array.add(tx.toJson());
        }
        return array;
    }

    /**
     * The block's receipts as TransactionReceipt.decode(JSONObject) reads them.
     */
    private static JSONArray receiptsJson(Chain004Ledger.SealedBlock block) {
        JSONArray array = new JSONArray();
        for (byte[] receipt : block.receipts) {
            JSONObject json = new JSONObject();
            TransactionReceipt.decode((RLPList) RLP.decode2(receipt).get(0)).toJson(json);
            array.add(json);
        }
        return array;
    }

    /**
     * [blockNumber, hash]: by hash when the hash is not all zeros.
     */
    private Chain004Ledger.SealedBlock blockByNumberOrHash(Chain004Exchange.Ask ask) {
        byte[] hash = ask.bytes(2, "hash");
        if (!new Identity(hash).equals(new Identity())) {
            return ledger.block(hash);
        }
        return ledger.block(ask.number(1, "block_number").longValue());
    }

    /**
     * A block of zeros, the payload of a "not found" answer (the client decodes it all the same).
     */
    private static Chain004Ledger.SealedBlock emptyBlock() {
        return new Chain004Ledger.SealedBlock(0, new byte[32], 0, Collections.<TransactionDO>emptyList(),
            Collections.<byte[]>emptyList(), new byte[32]);
    }

    /**
     * [mode, blockNumber, hash, maxAmount, reverse] to [[header, transactionCount]...], or
     * {"header_infos": [{"header", "transaction_count"}...]}.
     */
    private Chain004Exchange.Answer headerInfos(Chain004Exchange.Ask ask) {
        int mode = ask.number(1, "mode").intValue();
        long count = ask.number(4, "max_amount").longValue();
        boolean reverse = ask.number(5, "reverse").intValue() != 0;
        Chain004Ledger.SealedBlock start;
        if (mode == 1) {
            start = ledger.block(ask.bytes(3, "hash"));
        } else if (mode == 2) {
            start = ledger.lastBlock();
        } else {
            start = ledger.block(ask.number(2, "block_number").longValue());
        }
        List<byte[]> infos = new ArrayList<byte[]>();
        JSONArray array = new JSONArray();
        if (null != start) {
            for (Chain004Ledger.SealedBlock block : ledger.blocks(start.number, count, reverse)) {
                infos.add(RLP.encodeList(block.encodeHeader(),
                    RLP.encodeBigInteger(BigInteger.valueOf(block.transactions.size()))));
                JSONObject info = json("header", Chain004ProofHandlers.headerJson(block));
                info.put("transaction_count", block.transactions.size());
                array.add(info);
            }
        }
        return new Chain004Exchange.Answer(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_INFOS,
            null == start ? SERVICE_QUERY_NO_RESULT : SUCCESS, json("header_infos", array), RLP.encodeList(infos));
    }

    /**
     * [[hash...]] to [[blockHash, [receipt...]]...] or, for bodies, [[blockHash, [tx...],
     * [receipt...]]...] (JSON: {"block_receipts" or "block_bodys": [{"block_hash", "transactions",
     * "receipts"}...]}); a hash that is not on chain makes the answer "no result".
     */
    private Chain004Exchange.Answer blockBodies(Chain004Exchange.Ask ask, boolean bodies) {
        List<byte[]> items = new ArrayList<byte[]>();
        JSONArray array = new JSONArray();
        int code = SUCCESS;
        for (byte[] hash : ask.list(1, "block_hashes")) {
            Chain004Ledger.SealedBlock block = ledger.block(ask.isJson()
                ? ByteUtils.hexStringToBytes(new String(hash, StandardCharsets.UTF_8)) : hash);
            if (null == block) {
                code = SERVICE_QUERY_NO_RESULT;
                continue;
            }
            items.add(bodies
                ? RLP.encodeList(RLP.encodeElement(block.hash), block.encodeTransactions(), block.encodeReceipts())
                : RLP.encodeList(RLP.encodeElement(block.hash), block.encodeReceipts()));
            JSONObject item = json("block_hash", ByteUtils.toHexString(block.hash));
            if (bodies) {
                item.put("transactions", transactionsJson(block));
            }
            item.put("receipts", receiptsJson(block));
            array.add(item);
        }
        return new Chain004Exchange.Answer(bodies ? MessageType.MSG_TYPE_QUERY_RESP_BLOCK_BODY_INFOS
            : MessageType.MSG_TYPE_QUERY_RESP_BLOCK_RECEIPTS, code,
            json(bodies ? "block_bodys" : "block_receipts", array), RLP.encodeList(items));
    }

    /**
     * [hash] to [transaction or receipt, blockNumber, index].
     */
    private byte[] transactionQuery(Request request, boolean transaction) {
        MessageType responseType = transaction ? MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION
            : MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION_RECEIPT;
        long[] location = ledger.locate(ByteUtils.toHexString(request.field(1)));
        if (null == location) {
            TransactionDO blank = new TransactionDO();
            blank.setTxType(TransactionType.TX_UNKNOWN);
            byte[] payload = transaction ? blank.encode()
                : new TransactionReceipt(0, BigInteger.ZERO, new ArrayList<>(), new byte[0]).toRlp();
            return request.reply(responseType, SERVICE_QUERY_NO_RESULT, payload, RLP.encodeInt(0), RLP.encodeInt(0));
        }
        Chain004Ledger.SealedBlock block = ledger.block(location[0]);
        int index = (int) location[1];
        byte[] payload = transaction ? block.transactions.get(index).encode() : block.receipts.get(index);
        return request.reply(responseType, SUCCESS, payload, RLP.encodeBigInteger(BigInteger.valueOf(block.number)),
            RLP.encodeInt(index));
    }
}
