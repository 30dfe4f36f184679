/*
 * Decodes the node's transaction cache limits and usage into one TransactionCacheInfo, from the
 * TCP list or from the JSON object. Each decode returns a new reply.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.status.TransactionCacheInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The limits and usage of the node's transaction queues. Over TCP the payload is the
 * TransactionCacheInfo list, over HTTP the object under "tx_cache_info".
 */
public class ReplyTransactionCacheStatus extends Response {

    private TransactionCacheInfo transactionCacheInfo;

    public static ReplyTransactionCacheStatus decode(RLPList rlpList) {
        ReplyTransactionCacheStatus reply = new ReplyTransactionCacheStatus();
        // Unlike the list-of-entries replies, the bytes of the payload list itself, not of one
        // element, fill a single TransactionCacheInfo.
        reply.transactionCacheInfo = MychainObject.fromRlpData(new TransactionCacheInfo(), rlpList.getRLPData());
        return reply;
    }

    public static ReplyTransactionCacheStatus decode(JSONObject jsonObject) {
        ReplyTransactionCacheStatus reply = new ReplyTransactionCacheStatus();
        // fastjson's getJSONObject returns null when "tx_cache_info" is absent, and that null is
        // what fromJsonObject then receives.
        reply.transactionCacheInfo = MychainObject.fromJsonObject(new TransactionCacheInfo(), jsonObject.getJSONObject("tx_cache_info"));
        return reply;
    }

    public TransactionCacheInfo getTransactionCacheInfo() {
        return transactionCacheInfo;
    }

    @Override
    public String toString() {
        return "ReplyTransactionCacheStatus{" + "transactionCacheInfo=" + transactionCacheInfo + ", super=" + super.toString() + '}';
    }
}
