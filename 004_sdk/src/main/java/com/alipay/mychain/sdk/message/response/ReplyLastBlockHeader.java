/*
 * Wraps the last block's header in a reply. The TCP payload list is decoded as one header, and
 * there is no JSON form.
 */
package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The header of the last block.
 */
public class ReplyLastBlockHeader extends Response {

    private BlockHeader blockHeader;

    public static ReplyLastBlockHeader decode(RLPList rlpList) {
        ReplyLastBlockHeader reply = new ReplyLastBlockHeader();
        // The list goes to decodeBlockHeader whole. A reply made any other way keeps a null
        // header.
        reply.blockHeader = BlockHeader.decodeBlockHeader(rlpList);
        return reply;
    }

    public BlockHeader getBlockHeader() {
        return blockHeader;
    }

    @Override
    public String toString() {
        return "ReplyLastBlockHeader{" +
                "blockHeader=" + blockHeader +
                ", super=" + super.toString() +
                '}';
    }
}
