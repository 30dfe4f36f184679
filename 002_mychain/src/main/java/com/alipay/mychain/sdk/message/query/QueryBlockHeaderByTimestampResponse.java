/*
 * The no-arg constructor leaves the header null for fromRlp or fromJson to fill; the other
 * constructor sets it for encoding. Each decoder first passes the base part to the superclass,
 * then builds a fresh BlockHeader from the rest.
 */
package com.alipay.mychain.sdk.message.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;

/**
 * Response carrying the header of the block found for a timestamp, placed after the base response
 * fields as its own list.
 */
public class QueryBlockHeaderByTimestampResponse extends Response {
    private BlockHeader blockHeader;

    public QueryBlockHeaderByTimestampResponse() {
        super(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS);
    }

    public QueryBlockHeaderByTimestampResponse(BlockHeader blockHeader) {
        super(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS);
        this.blockHeader = blockHeader;
    }

    public BlockHeader getBlockHeader() {
        return blockHeader;
    }

    @Override
    public byte[] toRlp() {
        // Needs blockHeader set; its own RLP list becomes the second item, giving [base, header].
        return Rlp.encodeList(super.toRlp(), this.blockHeader.toRlp());
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.blockHeader = new BlockHeader();
        // Item 1 is cast to a list, matching the nested list toRlp writes.
        this.blockHeader.fromRlp((RlpList) rlpList.get(1));
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        JSONObject headerJson = new JSONObject();
        this.blockHeader.toJson(headerJson);
        // Nested under "header", the key fromJson reads back.
        jsonObject.put("header", headerJson);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.blockHeader = new BlockHeader();
        this.blockHeader.fromJson(jsonObject.getJSONObject("header"));
    }
}
