/*
 * Response carrying a full transaction, the number of the block that holds it, and its position in
 * that block. The transaction encodes itself and is nested as the second RLP element after the
 * base Response, or as a JSON object under the transaction key. The block number and index follow
 * it. Decoders create a new Transaction and let it parse its own nested part.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.transaction.Transaction;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class QueryTransactionResponse extends Response {
    private Transaction transaction;
    private BigInteger  blockNumber = BigInteger.ZERO;
    /**
     * Set from the constructor's indexOfBlock argument and carried in JSON as transaction_index.
     * It is 0 until set.
     */
    private int           index;

    public QueryTransactionResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION);
    }

    public QueryTransactionResponse(Transaction transaction, BigInteger blockNumber,
                                    int indexOfBlock) {
        super(MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION);
        this.transaction = transaction;
        this.blockNumber = blockNumber;
        this.index = indexOfBlock;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public byte[] toRlp() {
        // Needs a non-null transaction, which is set by the full constructor, by setTransaction or
        // by a decode.
        byte[] transactionRlp = this.transaction.toRlp();
        byte[] blockNumberRlp = Rlp.encodeBigInteger(this.blockNumber);
        byte[] indexRlp = Rlp.encodeInt(this.index);
        // The element order is 0 base, 1 transaction list, 2 block number and 3 index, and it must
        // match fromRlp.
        return Rlp.encodeList(super.toRlp(), transactionRlp, blockNumberRlp, indexRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.transaction = new Transaction();
        this.transaction.fromRlp((RlpList) rlpList.get(1));
        this.blockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRlpData());
        // The index was written by encodeInt, so it is read back as an int.
        this.index = ByteUtils.byteArrayToInt(rlpList.get(3).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONObject transactionJson = new JSONObject();
        this.transaction.toJson(transactionJson);
        jsonObject.put("transaction", transactionJson);
        jsonObject.put("block_number", this.blockNumber);
        jsonObject.put("transaction_index", this.index);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.transaction = new Transaction();
        // The new Transaction decodes the nested object that toJson wrote under the transaction
        // key.
        this.transaction.fromJson(jsonObject.getJSONObject("transaction"));
        this.blockNumber = jsonObject.getBigInteger("block_number");
        // getIntValue gives 0 when the key is absent.
        this.index = jsonObject.getIntValue("transaction_index");
    }
}
