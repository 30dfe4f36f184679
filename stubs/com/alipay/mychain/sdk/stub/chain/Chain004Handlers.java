/*
 * Stand-in for the chain node (part of ChainNodeStub): the 004 client's handshake, transaction
 * requests and block, transaction, receipt and account queries, answered from Chain004Ledger. The
 * frames are the shared ones: [type, [[[type], seq, groupId], fields...]] in, [type, [[[type], seq,
 * code, groupId], payload...]] out.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPItem;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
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
        for (MessageType type : new MessageType[] {MessageType.MSG_TYPE_TX_REQ_ACCOUNT_CREATE,
            MessageType.MSG_TYPE_TX_REQ_CONTRACT_DEPLOY, MessageType.MSG_TYPE_TX_REQ_UPDATE_ENCRYPTION_KEY,
            MessageType.MSG_TYPE_TX_REQ_DEPOSIT_ENVELOPE, MessageType.MSG_TYPE_TX_REQ_NATIVE_DEPOSIT_DATA}) {
            node.register(type, handlers.new Handler() {
                @Override
                byte[] answer(Request request) {
                    return handlers.transaction(request);
                }
            });
        }
        for (MessageType type : new MessageType[] {MessageType.MSG_TYPE_QUERY_REQ_LAST_BLOCK,
            MessageType.MSG_TYPE_QUERY_REQ_LAST_BLOCK_HEADER, MessageType.MSG_TYPE_QUERY_REQ_BLOCK,
            MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER, MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS,
            MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_INFOS, MessageType.MSG_TYPE_QUERY_REQ_BLOCK_RECEIPTS,
            MessageType.MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS, MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION,
            MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT, MessageType.MSG_TYPE_QUERY_REQ_ACCOUNT}) {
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

    private byte[] transaction(Request request) {
        MessageType requestType = MessageType.forNumber(request.type);
        int value = requestType.getValue();
        MessageType responseType = MessageType.forNumber(value < 12 ? value + 12 : value + 1);
        try {
            TransactionDO tx = TransactionDO.decode((RLPList) request.body.get(1));
            if (tx.getTxType().getValue() != value) {
                return request.reply(responseType, SERVICE_INVALID_PARAMETER, RLP.encodeElement(new byte[32]));
            }
            return request.reply(responseType, SUCCESS, RLP.encodeElement(ledger.submit(tx)));
        } catch (Chain004Ledger.Rejected e) {
            return request.reply(responseType, e.getCode(), RLP.encodeElement(new byte[32]));
        }
    }
    private byte[] query(Request request) {
        MessageType type = MessageType.forNumber(request.type);
        switch (type) {
            case MSG_TYPE_QUERY_REQ_LAST_BLOCK:
                return request.reply(MessageType.MSG_TYPE_QUERY_RESP_LAST_BLOCK, SUCCESS, ledger.lastBlock().encode());
            case MSG_TYPE_QUERY_REQ_LAST_BLOCK_HEADER:
                return request.reply(MessageType.MSG_TYPE_QUERY_RESP_LAST_BLOCK_HEADER, SUCCESS,
                    ledger.lastBlock().encodeHeader());
            case MSG_TYPE_QUERY_REQ_BLOCK: {
                Chain004Ledger.SealedBlock block = blockByNumberOrHash(request);
                return null == block
                    ? request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK, SERVICE_QUERY_NO_RESULT, emptyBlock().encode())
                    : request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK, SUCCESS, block.encode());
            }
            case MSG_TYPE_QUERY_REQ_BLOCK_HEADER: {
                Chain004Ledger.SealedBlock block = blockByNumberOrHash(request);
                return null == block
                    ? request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER, SERVICE_QUERY_NO_RESULT,
                        emptyBlock().encodeHeader())
                    : request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER, SUCCESS, block.encodeHeader());
            }
            case MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS: {
                Chain004Ledger.SealedBlock block = ledger.blockAt(ByteUtils.byteArrayToLong(request.field(1)));
                return null == block
                    ? request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS, SERVICE_QUERY_NO_RESULT,
                        emptyBlock().encodeHeader())
                    : request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS, SUCCESS, block.encodeHeader());
            }
            case MSG_TYPE_QUERY_REQ_BLOCK_HEADER_INFOS:
                return headerInfos(request);
            case MSG_TYPE_QUERY_REQ_BLOCK_RECEIPTS:
            case MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS:
                return blockBodies(request, type == MessageType.MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS);
            case MSG_TYPE_QUERY_REQ_TRANSACTION:
            case MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT:
                return transactionQuery(request, type == MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION);
            case MSG_TYPE_QUERY_REQ_ACCOUNT: {
                Account account = ledger.account(new Identity(request.field(1)).hexStrValue());
                byte[] number = RLP.encodeBigInteger(BigInteger.valueOf(ledger.lastBlock().number));
                if (null == account) {
                    Account blank = new Account();
                    blank.setIdentity(new Identity());
                    return request.reply(MessageType.MSG_TYPE_QUERY_RESP_ACCOUNT, SERVICE_QUERY_NO_RESULT,
                        blank.encode(), number);
                }
                return request.reply(MessageType.MSG_TYPE_QUERY_RESP_ACCOUNT, SUCCESS, account.encode(), number);
            }
            default:
                return request.reply(MessageType.MSG_TYPE_INVALID, SERVICE_INVALID_PARAMETER);
        }
    }

    /**
     * [blockNumber, hash]: by hash when the hash is not all zeros.
     */
    private Chain004Ledger.SealedBlock blockByNumberOrHash(Request request) {
        byte[] hash = request.field(2);
        if (!new Identity(hash).equals(new Identity())) {
            return ledger.block(hash);
        }
        return ledger.block(ByteUtils.byteArrayToLong(request.field(1)));
    }

    /**
     * A block of zeros, the payload of a "not found" answer (the client decodes it all the same).
     */
    private static Chain004Ledger.SealedBlock emptyBlock() {
        return new Chain004Ledger.SealedBlock(0, new byte[32], 0, Collections.<TransactionDO>emptyList(),
            Collections.<byte[]>emptyList(), new byte[32]);
    }

    /**
     * [mode, blockNumber, hash, maxAmount, reverse] to [[header, transactionCount]...].
     */
    private byte[] headerInfos(Request request) {
        int mode = ByteUtils.byteArrayToInt(request.field(1));
        long count = ByteUtils.byteArrayToLong(request.field(4));
        boolean reverse = ByteUtils.byteArrayToInt(request.field(5)) != 0;
        Chain004Ledger.SealedBlock start;
        if (mode == 1) {
            start = ledger.block(request.field(3));
        } else if (mode == 2) {
            start = ledger.lastBlock();
        } else {
            start = ledger.block(ByteUtils.byteArrayToLong(request.field(2)));
        }
        List<byte[]> infos = new ArrayList<byte[]>();
        if (null != start) {
            for (Chain004Ledger.SealedBlock block : ledger.blocks(start.number, count, reverse)) {
                infos.add(RLP.encodeList(block.encodeHeader(),
                    RLP.encodeBigInteger(BigInteger.valueOf(block.transactions.size()))));
            }
        }
        return request.reply(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_INFOS,
            null == start ? SERVICE_QUERY_NO_RESULT : SUCCESS, RLP.encodeList(infos));
    }

    /**
     * [[hash...]] to [[blockHash, [receipt...]]...] or, for bodies, [[blockHash, [tx...],
     * [receipt...]]...]; a hash that is not on chain makes the answer "no result".
     */
    private byte[] blockBodies(Request request, boolean bodies) {
        List<byte[]> items = new ArrayList<byte[]>();
        int code = SUCCESS;
        for (RLPElement hash : (RLPList) request.body.get(1)) {
            Chain004Ledger.SealedBlock block = ledger.block(hash.getRLPData());
            if (null == block) {
                code = SERVICE_QUERY_NO_RESULT;
                continue;
            }
            items.add(bodies
                ? RLP.encodeList(RLP.encodeElement(block.hash), block.encodeTransactions(), block.encodeReceipts())
                : RLP.encodeList(RLP.encodeElement(block.hash), block.encodeReceipts()));
        }
        return request.reply(bodies ? MessageType.MSG_TYPE_QUERY_RESP_BLOCK_BODY_INFOS
            : MessageType.MSG_TYPE_QUERY_RESP_BLOCK_RECEIPTS, code, RLP.encodeList(items));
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
