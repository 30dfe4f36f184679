/*
 * Builds the request for the receipts of blocks given by a list of block hashes. encode turns each
 * hash into an RLP element and wraps them in one RLP list for the base encoder. toJson emits the
 * same hashes as hex strings under "params"."block_hashes". A null list is handled like an empty
 * one in both paths, so it produces an empty RLP list and an empty JSON array instead of failing.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 块内receipt查询消息
 */
public class QueryBlockReceiptsMessage extends AbstractQueryRequest {
    private List<Identity> blockHash = new ArrayList<>();

    public QueryBlockReceiptsMessage(List<Identity> blockHash) {
        this.blockHash = blockHash;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_BLOCK_RECEIPTS;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        List<byte[]> blockHashBytes = new ArrayList<>();
        if(blockHash != null){
            // List order and duplicates are kept as given; for example, the entries [A, A] encode
            // as a two-element list.
            for (Identity identity : blockHash) {
                blockHashBytes.add(RLP.encodeElement(identity.getValue()));
            }
        }
        data.add(RLP.encodeList(blockHashBytes));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject paraObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if(blockHash != null){
            for (Identity identity:blockHash) {
                jsonArray.add(identity.hexStrValue());
            }
        }
        paraObject.put("block_hashes", jsonArray);
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }


    public List<Identity> getBlockHash() {
        return blockHash;
    }

    public void setBlockHash(List<Identity> blockHashes) {
        this.blockHash = blockHashes;
    }

}
