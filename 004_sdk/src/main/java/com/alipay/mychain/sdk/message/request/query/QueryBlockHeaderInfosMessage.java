/*
 * Builds the range query for block header infos. Each constructor picks the mode and fills only
 * the start field that mode needs. The unused start field keeps its default: zero for the number,
 * a default Identity for the hash. encode always sends all five parameters in a fixed order after
 * the AbstractQueryRequest header, and toJson sends the same five under snake_case keys. The mode
 * therefore tells the node which start field to read.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.math.BigInteger;
import java.util.LinkedList;

/**
 * Asks for up to maxAmount block header infos starting at a block given by number, by hash, or at
 * the last block: [mode, blockNumber, hash, maxAmount, reverse]. A reverse of 0 walks to higher
 * numbers, any other value to lower ones.
 */
public class QueryBlockHeaderInfosMessage extends AbstractQueryRequest {

    /**
     * What the start block is given by.
     */
    public static final int MODE_BY_NUMBER = 0;
    public static final int MODE_BY_HASH = 1;
    public static final int MODE_FROM_LAST = 2;

    private int mode;

    /**
     * Stays zero outside MODE_BY_NUMBER, so encodeBigInteger always receives a value.
     */
    private BigInteger blockNumber = BigInteger.ZERO;

    /**
     * The default Identity gives encode bytes to send when the mode is not MODE_BY_HASH.
     */
    private Identity hash = new Identity();

    private long maxAmount;

    private int reverse;

    public QueryBlockHeaderInfosMessage(BigInteger blockNumber, long maxAmount, int reverse) {
        this.mode = MODE_BY_NUMBER;
        this.blockNumber = blockNumber;
        this.maxAmount = maxAmount;
        this.reverse = reverse;
    }

    /**
     * Neither a number nor a hash is needed here; both defaults are sent and the mode marks them
     * as unused.
     */
    public QueryBlockHeaderInfosMessage(long maxAmount, int reverse) {
        this.mode = MODE_FROM_LAST;
        this.maxAmount = maxAmount;
        this.reverse = reverse;
    }

    public QueryBlockHeaderInfosMessage(Identity hash, long maxAmount, int reverse) {
        this.mode = MODE_BY_HASH;
        this.hash = hash;
        this.maxAmount = maxAmount;
        this.reverse = reverse;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_QUERY_REQ_BLOCK_HEADER_INFOS;
    }

    @Override
    public byte[] encode() {
        LinkedList<byte[]> data = new LinkedList<>();
        data.add(RLP.encodeInt(mode));
        data.add(RLP.encodeBigInteger(blockNumber));
        data.add(RLP.encodeElement(hash.getValue()));
        // maxAmount passes through BigInteger, so a long beyond the int range is sent whole. For
        // example, maxAmount 10 and reverse 1 from block 100 ask for up to ten headers walking to
        // lower numbers.
        data.add(RLP.encodeBigInteger(BigInteger.valueOf(maxAmount)));
        data.add(RLP.encodeInt(reverse));
        return super.encode(data);
    }

    @Override
    public JSONObject toJson() {
        JSONObject paraObject = new JSONObject();
        paraObject.put("mode", mode);
        paraObject.put("block_number", blockNumber);
        paraObject.put("hash", hash.hexStrValue());
        paraObject.put("max_amount", maxAmount);
        paraObject.put("reverse", reverse);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("params", paraObject);
        return super.toJson(jsonObject);
    }
}
