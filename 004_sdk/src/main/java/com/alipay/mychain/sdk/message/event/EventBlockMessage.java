/*
 * Decodes a block event reply, from JSON or RLP, into a subscription id string and a list of
 * BlockHeader objects. Each path sets the id and then stores a newly built header list, which is
 * empty rather than null when there are no headers.
 */
package com.alipay.mychain.sdk.message.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区块订阅返回信息
 */

public class EventBlockMessage extends EventMessage{

    private List<BlockHeader> blockHeaders;

    public  EventBlockMessage() {}

    public EventBlockMessage(String id, List<BlockHeader> blockHeaders) {
        super(id);
        this.blockHeaders = blockHeaders;

    }

    public static Message decode(JSONObject jo) {
        EventBlockMessage blockMessage = new EventBlockMessage();
		// The id comes from filter_id and the headers from the headers array, not from results as
		// in the account and contract replies. A missing array leaves the list empty.
		blockMessage.setId(String.valueOf(jo
				.getBigInteger("filter_id")));
        List<BlockHeader> headers = new ArrayList<BlockHeader>();
        JSONArray headerArray = jo.getJSONArray("headers");
        if(headerArray != null) {
        	for (Object header : headerArray) {
				headers.add(BlockHeader.decodeBlockHeader((JSONObject) header));
        	}
        }
        blockMessage.setBlockHeaders(headers);
        return blockMessage;
    }

    public List<BlockHeader> getBlockHeaders() {
        return blockHeaders;
    }

    public void setBlockHeaders(List<BlockHeader> blockHeaders) {
        this.blockHeaders = blockHeaders;
    }

    public static EventBlockMessage decode(RLPList rlpList) {
        EventBlockMessage eventMessage = new EventBlockMessage();
		// Element 1 becomes a BigInteger, passes through the 64-bit unsigned wrapper and is
		// printed in decimal. Element 2 must be a list whose entries are each RLPLists handed to
		// BlockHeader.decodeBlockHeader.
		eventMessage.setId(String.valueOf(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(
				ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRLPData())).getValue()));

        List<BlockHeader> blockHeaders = new ArrayList<BlockHeader>();

        RLPList list = (RLPList) rlpList.get(2);
        for (RLPElement rlp : list) {
            blockHeaders.add(BlockHeader.decodeBlockHeader((RLPList) rlp));
        }
        eventMessage.setBlockHeaders(blockHeaders);

        return eventMessage;
    }

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("EventBlockMessage{");
		// Prints the header list through List.toString and leaves out the id.
		sb.append("blockHeaders=").append(blockHeaders);
		sb.append('}');
		return sb.toString();
	}
}
