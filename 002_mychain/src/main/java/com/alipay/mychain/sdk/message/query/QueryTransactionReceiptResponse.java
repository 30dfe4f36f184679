/*
 * Response carrying a transaction receipt together with a block number and a transaction index,
 * returned for a receipt query. The receipt encodes itself through its own toRlp and toJson and is
 * nested inside this message. It is the second RLP list element after the base Response, and a
 * JSON object under the receipt key. Decoding builds a fresh TransactionReceipt, lets it parse its
 * own nested part, and then reads the two scalars.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class QueryTransactionReceiptResponse extends Response {
    /**
     * Null after the no-argument constructor until it is set or decoded. toRlp and toJson
     * dereference it, so it must be filled first.
     */
    private TransactionReceipt transactionReceipt;
    /**
     * Kept as a BigInteger and encoded with encodeBigInteger, unlike the int index.
     */
    private BigInteger        blockNumber = BigInteger.ZERO;
    private int               txIndex     = 0;

    public QueryTransactionReceiptResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION_RECEIPT);
    }

    public QueryTransactionReceiptResponse(TransactionReceipt transactionReceipt,
                                           BigInteger blockNumber, int txIndex) {
        super(MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION_RECEIPT);
        this.transactionReceipt = transactionReceipt;
        this.blockNumber = blockNumber;
        this.txIndex = txIndex;
    }

    public TransactionReceipt getTransactionReceipt() {
        return transactionReceipt;
    }

    public void setTransactionReceipt(TransactionReceipt transactionReceipt) {
        this.transactionReceipt = transactionReceipt;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(BigInteger blockNumber) {
        this.blockNumber = blockNumber;
    }

    public int getTxIndex() {
        return txIndex;
    }

    public void setTxIndex(int txIndex) {
        this.txIndex = txIndex;
    }

    @Override
    public byte[] toRlp() {
        // Layout: 0 is the base list, 1 the receipt list, 2 the block number and 3 the index.
        // fromRlp reads these same positions.
        byte[] transactionReceiptRlp = this.transactionReceipt.toRlp();
        byte[] blockNumberRlp = Rlp.encodeBigInteger(this.blockNumber);
        byte[] txIndexRlp = Rlp.encodeInt(this.txIndex);
        return Rlp.encodeList(super.toRlp(), transactionReceiptRlp, blockNumberRlp, txIndexRlp);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.transactionReceipt = new TransactionReceipt();
        // Element 1 is itself a list, so it is cast and handed to the receipt's own decoder.
        this.transactionReceipt.fromRlp((RlpList) rlpList.get(1));
        this.blockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(2).getRlpData());
        this.txIndex = ByteUtils.byteArrayToInt(rlpList.get(3).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONObject transactionReceiptJson = new JSONObject();
        this.transactionReceipt.toJson(transactionReceiptJson);
        jsonObject.put("receipt", transactionReceiptJson);
        // The BigInteger is put into the JSON object as it is and read back with getBigInteger.
        jsonObject.put("block_number", this.blockNumber);
        jsonObject.put("transaction_index", this.txIndex);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.transactionReceipt = new TransactionReceipt();
        this.transactionReceipt.fromJson(jsonObject.getJSONObject("receipt"));
        this.blockNumber = jsonObject.getBigInteger("block_number");
        // transaction_index falls back to 0 when it is absent.
        this.txIndex = jsonObject.getIntValue("transaction_index");
    }
}
