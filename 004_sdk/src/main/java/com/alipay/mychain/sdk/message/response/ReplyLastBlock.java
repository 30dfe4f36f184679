/*
 * Wraps the chain's last block in a reply. The whole payload goes to Block.decode, and only the
 * TCP form is decoded here.
 */
package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.domain.block.Block;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The last block of the chain.
 */
public class ReplyLastBlock extends Response {

    private Block block;

    public static ReplyLastBlock decode(RLPList rlpList) {
        ReplyLastBlock reply = new ReplyLastBlock();
        // Unlike ReplyTransaction, no leading element is skipped; Block.decode gets the list as it
        // is.
        reply.block = Block.decode(rlpList);
        return reply;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return "ReplyLastBlock{" +
                "block=" + block +
                ", super=" + super.toString() +
                '}';
    }
}
