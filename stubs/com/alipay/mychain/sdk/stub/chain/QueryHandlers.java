/*
 * Stand-in for the chain node (part of ChainNodeStub): the 002 chain queries (types 50-93 of
 * message.query). The chain is held here: blocks appended with their transactions, a receipt per
 * transaction and the index of related transactions by receiver; every answer is looked up in it.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.transaction.Transaction;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.query.QueryBlockHeaderByTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryBlockHeaderByTimestampResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionDepositFlagRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionDepositFlagResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListSizeRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListSizeResponse;
import com.alipay.mychain.sdk.message.query.QueryTransactionReceiptRequest;
import com.alipay.mychain.sdk.message.query.QueryTransactionReceiptResponse;
import com.alipay.mychain.sdk.message.query.QueryTransactionRequest;
import com.alipay.mychain.sdk.message.query.QueryTransactionResponse;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A block header's hash is SHA-256 over [number, parentHash, timestamp, transactionRoot,
 * receiptRoot]; the roots are SHA-256 over the concatenated transaction hashes and receipt
 * encodings. The header for a timestamp is the last block at or before it.
 */
public final class QueryHandlers {

    private final List<BlockHeader> blocks = new ArrayList<>();

    private final Map<Hash, Stored> transactions = new HashMap<>();

    /** receiver -> related transactions in the order they were applied */
    private final Map<Identity, List<Related>> related = new HashMap<>();

    private QueryHandlers() {
    }

    private static final class Stored {
        final Transaction transaction;
        final TransactionReceipt receipt;
        final BigInteger blockNumber;
        final int index;

        Stored(Transaction transaction, TransactionReceipt receipt, BigInteger blockNumber, int index) {
            this.transaction = transaction;
            this.receipt = receipt;
            this.blockNumber = blockNumber;
            this.index = index;
        }
    }

    private static final class Related {
        final Hash txHash;
        final long depositFlag;

        Related(Hash txHash, long depositFlag) {
            this.txHash = txHash;
            this.depositFlag = depositFlag;
        }
    }

    /**
     * Appends a block of the given transactions at the given time. Each transaction's hash must be
     * its own (recomputed here), each gets the receipt of a successful run using all its gas, and
     * each is related to its receiver ("to") under depositFlag. Returns the new header.
     */
    public synchronized BlockHeader appendBlock(long timestamp, List<Transaction> txs, long depositFlag) {
        BigInteger number = BigInteger.valueOf(blocks.size());
        Hash parentHash = blocks.isEmpty() ? new Hash() : blocks.get(blocks.size() - 1).getHash();
        ByteArrayOutputStream txHashes = new ByteArrayOutputStream();
        ByteArrayOutputStream receipts = new ByteArrayOutputStream();
        List<Stored> stored = new ArrayList<>();
        for (int i = 0; i < txs.size(); i++) {
            Transaction tx = copy(txs.get(i));
            Hash claimed = tx.getHash();
            tx.calcHash();
            if (!tx.getHash().equals(claimed)) {
                throw new IllegalArgumentException("transaction " + i + " does not carry its own hash");
            }
            TransactionReceipt receipt = new TransactionReceipt(0, BigInteger.valueOf(tx.getGas()),
                new ArrayList<>(), new byte[0]);
            txHashes.write(tx.getHash().getValue(), 0, 32);
            byte[] receiptRlp = receipt.toRlp();
            receipts.write(receiptRlp, 0, receiptRlp.length);
            stored.add(new Stored(tx, receipt, number, i));
        }
        Hash txRoot = sha256(txHashes.toByteArray());
        Hash receiptRoot = sha256(receipts.toByteArray());
        Hash hash = sha256(Rlp.encodeList(Rlp.encodeBigInteger(number), Rlp.encodeElement(parentHash.getValue()),
            Rlp.encodeLong(timestamp), Rlp.encodeElement(txRoot.getValue()), Rlp.encodeElement(receiptRoot.getValue())));
        BlockHeader header = new BlockHeader(hash, number, parentHash, timestamp, txRoot, receiptRoot);
        blocks.add(header);
        for (Stored s : stored) {
            transactions.put(s.transaction.getHash(), s);
            related.computeIfAbsent(s.transaction.getTo(), k -> new ArrayList<>())
                .add(new Related(s.transaction.getHash(), depositFlag));
        }
        return header;
    }

    private static Transaction copy(Transaction tx) {
        Transaction copy = new Transaction();
        copy.fromRlp((RlpList) Rlp.decode2(tx.toRlp()).get(0));
        return copy;
    }

    private static Hash sha256(byte[] data) {
        return new Hash(HashFactory.getHash(HashTypeEnum.SHA256).hash(data));
    }

    static QueryHandlers register(ChainNodeStub node) {
        final QueryHandlers chain = new QueryHandlers();
        node.register(MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_BY_TS, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                return chain.headerAt(request, ((QueryBlockHeaderByTimestampRequest) request).getTimestamp());
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST_SIZE, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                QueryRelatedTransactionListSizeRequest query = (QueryRelatedTransactionListSizeRequest) request;
                return new QueryRelatedTransactionListSizeResponse(
                    chain.related(query.getReceiverId(), query.getDepositFlag()).size());
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                QueryRelatedTransactionListRequest query = (QueryRelatedTransactionListRequest) request;
                List<Hash> all = chain.related(query.getReceiverId(), query.getDepositFlag());
                int from = (int) Math.min(query.getStartIndex(), all.size());
                int to = (int) Math.min((long) from + query.getSize(), all.size());
                return new QueryRelatedTransactionListResponse(new ArrayList<>(all.subList(from, to)));
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_DEPOSIT_FLAG, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                QueryRelatedTransactionDepositFlagRequest query = (QueryRelatedTransactionDepositFlagRequest) request;
                return chain.depositFlag(request, query.getReceiverId(), query.getTxHash());
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                Stored s = chain.stored(((QueryTransactionRequest) request).getHash());
                return (null == s) ? notFound(request)
                    : new QueryTransactionResponse(s.transaction, s.blockNumber, s.index);
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_RECEIPT, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                Stored s = chain.stored(((QueryTransactionReceiptRequest) request).getHash());
                return (null == s) ? notFound(request)
                    : new QueryTransactionReceiptResponse(s.receipt, s.blockNumber, s.index);
            }
        });
        return chain;
    }

    private static Response notFound(Request request) {
        return ChainNodeStub.errorResponse(request, ErrorCode.of(ChainErrorCode.SERVICE_QUERY_NO_RESULT));
    }

    private synchronized Response headerAt(Request request, long timestamp) {
        if (blocks.isEmpty()) {
            return ChainNodeStub.errorResponse(request, ErrorCode.of(ChainErrorCode.STORAGE_BLOCK_NOT_FOUND));
        }
        if (timestamp < blocks.get(0).getTimestamp()) {
            return ChainNodeStub.errorResponse(request, ErrorCode.of(ChainErrorCode.SERVICE_TIMESTAMP_TOO_SMALL));
        }
        BlockHeader found = blocks.get(0);
        for (BlockHeader header : blocks) {
            if (header.getTimestamp() <= timestamp) {
                found = header;
            }
        }
        return new QueryBlockHeaderByTimestampResponse(found);
    }

    private synchronized List<Hash> related(Identity receiver, long depositFlag) {
        List<Hash> hashes = new ArrayList<>();
        for (Related r : related.getOrDefault(receiver, Collections.<Related>emptyList())) {
            if (r.depositFlag == depositFlag) {
                hashes.add(r.txHash);
            }
        }
        return hashes;
    }

    private synchronized Response depositFlag(Request request, Identity receiver, Hash txHash) {
        for (Related r : related.getOrDefault(receiver, Collections.<Related>emptyList())) {
            if (r.txHash.equals(txHash)) {
                return new QueryRelatedTransactionDepositFlagResponse(r.depositFlag);
            }
        }
        return notFound(request);
    }

    private synchronized Stored stored(Hash hash) {
        return transactions.get(hash);
    }
}
