/*
 * Response to sending a transaction, decoded from either an RLP list or a JSON object. Both decode
 * paths set only the transaction hash and log a success line. The receipt stays null unless
 * setTransactionReceipt is called afterwards.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * 发送交易的响应
 */
public class CommonTransactionResponse extends Response {
    private String txHash;

    private TransactionReceipt transactionReceipt;

    public static CommonTransactionResponse decode(RLPList bussinessResponseRLP) {

        CommonTransactionResponse commonTransactionResponse = new CommonTransactionResponse();

        // Element 1 of the business response list holds the raw hash bytes, which are rendered as
        // a hex string. Element 0 is not read here.
        String txHash = ByteUtils.toHexString(bussinessResponseRLP.get(1).getRLPData());


        commonTransactionResponse.setTxHash(txHash);

        LoggerFactory.getLogger().info("Decode CommonTransactionResponse success");
        return commonTransactionResponse;
    }

    public static Response decode(JSONObject jsonObject) {
        CommonTransactionResponse commonTransactionResponse = new CommonTransactionResponse();
        // The JSON path takes the "hash" string as-is, with no hex conversion, so its format
        // depends on what the node sends.
        commonTransactionResponse.setTxHash(jsonObject.getString("hash"));
        LoggerFactory.getLogger().info("Decode CommonTransactionResponse success");
        return commonTransactionResponse;
    }
    public String getTxHash() {
        return txHash;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    public TransactionReceipt getTransactionReceipt() {
        return transactionReceipt;
    }

    public void setTransactionReceipt(TransactionReceipt transactionReceipt) {
        this.transactionReceipt = transactionReceipt;
    }

    @Override
    public String toString() {
        super.toString();
        return "CommonTransactionResponse{" +
                "txHash='" + txHash + '\'' +
                ", transactionReceipt=" + transactionReceipt +
                '}';
    }
}
