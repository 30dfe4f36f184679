package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The header of the block made at the asked time, or of the last one before it.
 */
public class ReplyQueryBlockHeaderByTimestamap extends Response {

    private BlockHeader blockHeader;

    public static ReplyQueryBlockHeaderByTimestamap decode(RLPList rlpList) {
        ReplyQueryBlockHeaderByTimestamap reply = new ReplyQueryBlockHeaderByTimestamap();
        // The payload list is the header itself and is handed over whole. The name stays as it is
        // spelled.
        reply.blockHeader = BlockHeader.decodeBlockHeader(rlpList);
        return reply;
    }

    public BlockHeader getBlockHeader() {
        return blockHeader;
    }

    @Override
    public String toString() {
        return "ReplyQueryBlockHeaderByTimestamap{" +
                "blockHeader=" + blockHeader +
                ", super=" + super.toString() +
                '}';
    }
}
