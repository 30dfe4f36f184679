/*
 * Wraps the block headers delivered by an event fetch whose type is BLOCK. decode maps each child
 * of an RLP list to a BlockHeader through BlockHeader.decodeBlockHeader, keeping list order, and
 * stores the result as a new list. toString joins the headers for logging.
 */
package com.alipay.mychain.sdk.message.event;

import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyFetchEventBlock extends Response implements IReplyEventType {
    /**
     * Null after the no-argument constructor until it is set; decode always supplies a non-null
     * list.
     */
    private List<BlockHeader> blockHeaders;

    public ReplyFetchEventBlock() {
    }

    @Override
    public EventDataType getType() {
        return EventDataType.BLOCK;
    }


    public ReplyFetchEventBlock(List<BlockHeader> blockHeaders) {
        this.blockHeaders = blockHeaders;
    }

    public List<BlockHeader> getBlockHeaders() {
        return blockHeaders;
    }

    public void setBlockHeaders(List<BlockHeader> blockHeaders) {
        this.blockHeaders = blockHeaders;
    }

    public static ReplyFetchEventBlock decode(RLPList block) {

        ReplyFetchEventBlock replyFetchEventBlockHeaders = new ReplyFetchEventBlock();
        List<BlockHeader> blockList = new ArrayList<>();
        // No size check is needed here, because an empty list gives an iterator with no items and
        // the result is an empty header list. Each child must be an RLP list, or the cast throws
        // ClassCastException.
        Iterator iterator = block.iterator();
        while (iterator.hasNext()) {
            RLPElement element = (RLPElement) iterator.next();
            blockList.add(BlockHeader.decodeBlockHeader((RLPList) element));
        }
        replyFetchEventBlockHeaders.setBlockHeaders(blockList);
        return replyFetchEventBlockHeaders;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each header is followed by a comma, so two headers print as blockHeaders=A,B, and a null
        // list prints blockHeaders= alone.
        if (blockHeaders != null) {
            for (BlockHeader blockHeader : blockHeaders) {
                stringBuilder.append(blockHeader.toString());
                stringBuilder.append(",");
            }

        }

        return "ReplyFetchEventBlock{" +
            "blockHeaders=" + stringBuilder.toString() +
            '}';
    }
}
