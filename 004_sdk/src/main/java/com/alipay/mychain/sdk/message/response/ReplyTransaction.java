/*
 * Decodes a transaction lookup reply from the TCP list, taking the transaction, its block number
 * and its index by fixed position; there is no JSON form.
 */
package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;

/**
 * A transaction with the number of the block that holds it and its index there. Body: [header,
 * transaction, blockNumber, index].
 */
public class ReplyTransaction extends Response {

    private TransactionDO transaction;

    private BigInteger blockNumber;

    /**
     * Position of the transaction inside its block.
     */
    private int index;

    public static ReplyTransaction decode(RLPList rlpList) {
        ReplyTransaction reply = new ReplyTransaction();
        // Element 0 is the header and is not read here. Element 1 must itself be a list, or the
        // cast throws ClassCastException.
        reply.transaction = TransactionDO.decode((RLPList) rlpList.get(1));
        // Read as BigInteger, so a block number is not capped at the range of long. The index is
        // read as an int from element 3.
        reply.blockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRLPData());
        reply.index = ByteUtils.byteArrayToInt(rlpList.get(3).getRLPData());
        return reply;
    }

    public TransactionDO getTransaction() {
        return transaction;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "ReplyTransaction{" +
                "transaction=" + transaction +
                ", blockNumber=" + blockNumber +
                ", index=" + index +
                ", super=" + super.toString() +
                '}';
    }
}
