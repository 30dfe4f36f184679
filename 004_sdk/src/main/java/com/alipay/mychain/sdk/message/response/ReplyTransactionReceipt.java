/*
 * Decodes a receipt lookup reply from the TCP list, taking the receipt, its block number and its
 * index by fixed position; no JSON decode exists here.
 */
package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;

/**
 * The receipt of a transaction with the number of its block and its index there. Body: [header,
 * receipt, blockNumber, index].
 */
public class ReplyTransactionReceipt extends Response {

    private TransactionReceipt transactionReceipt;

    private BigInteger blockNumber;

    /**
     * Position of the transaction inside its block.
     */
    private int index;

    public static ReplyTransactionReceipt decode(RLPList rlpList) {
        ReplyTransactionReceipt reply = new ReplyTransactionReceipt();
        // Element 0, the header, is not read here. Element 1 must be a list, or the cast throws
        // ClassCastException before any field is set.
        reply.transactionReceipt = TransactionReceipt.decode((RLPList) rlpList.get(1));
        // The block number is kept as a BigInteger so it is not capped at long's range, while the
        // index in element 3 is read as an int.
        reply.blockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRLPData());
        reply.index = ByteUtils.byteArrayToInt(rlpList.get(3).getRLPData());
        return reply;
    }

    public TransactionReceipt getTransactionReceipt() {
        return transactionReceipt;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "ReplyTransactionReceipt{" +
                "transactionReceipt=" + transactionReceipt +
                ", blockNumber=" + blockNumber +
                ", index=" + index +
                ", super=" + super.toString() +
                '}';
    }
}
