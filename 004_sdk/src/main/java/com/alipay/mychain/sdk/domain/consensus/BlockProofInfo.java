package com.alipay.mychain.sdk.domain.consensus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * The proof of a block: its header and the headers of every later block up to the node's last,
 * each naming the one before as its parent, so the block is linked into the chain the node holds.
 * Over TCP: [header, [laterHeader...]]; over HTTP the keys "header" and "later_headers".
 */
public class BlockProofInfo {

    private BlockHeader header;

    /**
     * Final and filled only by the decoders. The getter hands out this live list.
     */
    private final List<BlockHeader> laterHeaders = new ArrayList<BlockHeader>();

    public static BlockProofInfo decode(RLPList rlpList) {
        BlockProofInfo info = new BlockProofInfo();
        info.header = BlockHeader.decodeBlockHeader((RLPList) rlpList.get(0));
        // Kept in the order of the reply. Nothing here checks that each header names the one
        // before it as parent.
        for (RLPElement element : (RLPList) rlpList.get(1)) {
            info.laterHeaders.add(BlockHeader.decodeBlockHeader((RLPList) element));
        }
        return info;
    }

    public static BlockProofInfo decode(JSONObject jsonObject) {
        BlockProofInfo info = new BlockProofInfo();
        info.header = BlockHeader.decodeBlockHeader(jsonObject.getJSONObject("header"));
        JSONArray array = jsonObject.getJSONArray("later_headers");
        // A missing "later_headers" key gives an empty list, the same as a proof for the node's
        // last block itself.
        for (int i = 0; null != array && i < array.size(); i++) {
            info.laterHeaders.add(BlockHeader.decodeBlockHeader(array.getJSONObject(i)));
        }
        return info;
    }

    public BlockHeader getHeader() {
        return header;
    }

    public List<BlockHeader> getLaterHeaders() {
        return laterHeaders;
    }

    @Override
    public String toString() {
        return "BlockProofInfo{" + "header=" + header + ", laterHeaders=" + laterHeaders + '}';
    }
}
