/*
 * The hash list starts empty, so a response made with the no-arg constructor encodes as an empty
 * list. The list constructor keeps the caller's list itself and the getter returns that same list,
 * so later changes by either side show in what is encoded. Each decoder replaces the field with a
 * new list built from its input.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the hashes of a receiver's related transactions, as one list after the base
 * response fields.
 */
public class QueryRelatedTransactionListResponse extends Response {
    private List<Hash> transactionHashes = new ArrayList<>();

    public QueryRelatedTransactionListResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_RELATED_TX_LIST);
    }

    public QueryRelatedTransactionListResponse(List<Hash> transactionHashes) {
        super(MessageType.MSG_TYPE_QUERY_RESP_RELATED_TX_LIST);
        this.transactionHashes = transactionHashes;
    }

    public List<Hash> getTransactionHashes() {
        return transactionHashes;
    }

    @Override
    public byte[] toRlp() {
        List<byte[]> hashes = new ArrayList<>();
        for (Hash hash : this.transactionHashes) {
            hashes.add(Rlp.encodeElement(hash.getValue()));
        }
        // Hashes go in a nested list as the second item: two hashes give [base, [h1, h2]], none
        // gives [base, []].
        return Rlp.encodeList(super.toRlp(), Rlp.encodeList(hashes));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.transactionHashes = new ArrayList<>();
        for (RlpElement element : (RlpList) rlpList.get(1)) {
            this.transactionHashes.add(new Hash(element.getRlpData()));
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONArray hashes = new JSONArray();
        for (Hash hash : this.transactionHashes) {
            hashes.add(hash.hexStrValue());
        }
        jsonObject.put("tx_hashes", hashes);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.transactionHashes = new ArrayList<>();
        // Each entry is cast to String, so entries must be hex strings, as toJson writes them
        // under "tx_hashes".
        for (Object hash : jsonObject.getJSONArray("tx_hashes")) {
            this.transactionHashes.add(new Hash((String) hash));
        }
    }
}
