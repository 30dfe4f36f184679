/*
 * Builds the block-bodies query for TCP and HTTP from one list of block hashes, kept in list
 * order. encode wraps the hashes in a single RLP list, so they count as one parameter after the
 * AbstractQueryRequest header. toJson sends the same hashes as hex strings under "block_hashes".
 * An empty list gives an empty RLP list and an empty JSON array.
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
 * Asks for the bodies (transactions and receipts) of the blocks with these hashes: [[hash...]].
 */
public class QueryBlockBodiesMessage extends AbstractQueryRequest {

    /**
     * The caller's list is stored by reference, so changes made to it later show up in the next
     * encode or toJson.
     */
    private List<Identity> blockHashes;

    public QueryBlockBodiesMessage(List<Identity> blockHashes) {
        this.blockHashes = blockHashes;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_BLOCK_BODY_INFOS;
    }

    public List<Identity> getBlockHashes() {
        return blockHashes;
    }

    @Override
    public byte[] encode() {
        // Each hash becomes one RLP element, and the outer list keeps the parameter count at one
        // for any number of hashes; for example, three hashes still give [header, [h1, h2, h3]].
        List<byte[]> hashes = new ArrayList<>();
        for (Identity identity : blockHashes) {
            hashes.add(RLP.encodeElement(identity.getValue()));
        }
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeList(hashes));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONArray jsonArray = new JSONArray();
        for (Identity identity : blockHashes) {
            jsonArray.add(identity.hexStrValue());
        }
        JSONObject paraObject = new JSONObject();
        paraObject.put("block_hashes", jsonArray);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
