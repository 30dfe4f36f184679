/*
 * Stand-in for the chain node (part of ChainNodeStub): the 002 related-transaction queries (types
 * 88, 90, 92 of message.query), answered from the node's one chain, Chain004Ledger (whose handlers
 * also answer the block header by timestamp and the transaction and receipt by hash, 86/55/56, for
 * both clients).
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionDepositFlagRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionDepositFlagResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListSizeRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListSizeResponse;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * A transaction is related to its receiver ("to"), in chain order. Its deposit flag is 1 for a
 * deposit (data or envelope) and 0 for any other transaction.
 */
final class QueryHandlers {

    private QueryHandlers() {
    }

    static void register(ChainNodeStub node, final Chain004Ledger ledger) {
        node.register(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST_SIZE, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                QueryRelatedTransactionListSizeRequest query = (QueryRelatedTransactionListSizeRequest) request;
                return new QueryRelatedTransactionListSizeResponse(
                    related(ledger, query.getReceiverId(), query.getDepositFlag()).size());
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_LIST, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                QueryRelatedTransactionListRequest query = (QueryRelatedTransactionListRequest) request;
                List<Hash> all = related(ledger, query.getReceiverId(), query.getDepositFlag());
                int from = (int) Math.min(query.getStartIndex(), all.size());
                int to = (int) Math.min((long) from + query.getSize(), all.size());
                return new QueryRelatedTransactionListResponse(new ArrayList<>(all.subList(from, to)));
            }
        });
        node.register(MessageType.MSG_TYPE_QUERY_REQ_RELATED_TX_DEPOSIT_FLAG, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                QueryRelatedTransactionDepositFlagRequest query = (QueryRelatedTransactionDepositFlagRequest) request;
                for (TransactionDO tx : transactions(ledger)) {
                    if (query.getReceiverId().equals(new Identity(tx.getTo()))
                        && query.getTxHash().equals(new Hash(tx.getHash()))) {
                        return new QueryRelatedTransactionDepositFlagResponse(depositFlag(tx));
                    }
                }
                return ChainNodeStub.errorResponse(request, ErrorCode.of(ChainErrorCode.SERVICE_QUERY_NO_RESULT));
            }
        });
    }

    private static List<TransactionDO> transactions(Chain004Ledger ledger) {
        List<TransactionDO> txs = new ArrayList<>();
        for (Chain004Ledger.SealedBlock block : ledger.blocks(0, Integer.MAX_VALUE, false)) {
            txs.addAll(block.transactions);
        }
        return txs;
    }

    private static long depositFlag(TransactionDO tx) {
        return (TransactionType.TX_DEPOSIT_DATA.equals(tx.getTxType())
            || TransactionType.DEPOSIT_ENVELOP.equals(tx.getTxType())) ? 1 : 0;
    }

    private static List<Hash> related(Chain004Ledger ledger, Identity receiver, long depositFlag) {
        List<Hash> hashes = new ArrayList<>();
        for (TransactionDO tx : transactions(ledger)) {
            if (receiver.equals(new Identity(tx.getTo())) && depositFlag(tx) == depositFlag) {
                hashes.add(new Hash(tx.getHash()));
            }
        }
        return hashes;
    }
}
