/*
 * Response to a query of the node's block cache, wrapping one BlockCacheInfo. The JSON decode
 * takes the nested "block_cache_info" object, and the RLP decode passes the whole list. Both go
 * through BlockCacheInfo.decode and then builder.
 */
package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.status.BlockCacheInfo;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * 查询底层缓存的响应
 */
public class ReplyBlockCacheStatus extends Response {

    private BlockCacheInfo blockCacheInfo;

    public ReplyBlockCacheStatus() {
    }

    public ReplyBlockCacheStatus(BlockCacheInfo blockCacheInfo) {
        this.blockCacheInfo = blockCacheInfo;
    }

    public static Response decode(JSONObject jsonObject) {
        return builder(BlockCacheInfo.decode(jsonObject.getJSONObject("block_cache_info")));
    }

    public BlockCacheInfo getBlockCacheInfo() {
        return blockCacheInfo;
    }

    public void setBlockCacheInfo(BlockCacheInfo blockCacheInfo) {
        this.blockCacheInfo = blockCacheInfo;
    }

    /**
     * Builds with the no-argument constructor and the setter, giving the same state as the
     * one-argument constructor.
     */
    public static ReplyBlockCacheStatus builder(BlockCacheInfo blockCacheInfo) {
        ReplyBlockCacheStatus consensusStatus = new ReplyBlockCacheStatus();
        consensusStatus.setBlockCacheInfo(blockCacheInfo);
        return consensusStatus;
    }

    /**
     * The RLP list is handed over unchanged; BlockCacheInfo.decode interprets its elements.
     */
    public static ReplyBlockCacheStatus decode(RLPList rlpList) {
        return builder(BlockCacheInfo.decode(rlpList));
    }

    @Override
    public String toString() {
        return "ReplyBlockCacheStatus{" +
                "blockCacheInfo=" + blockCacheInfo +
                "," + "super=" + super.toString() +
                '}';
    }
}
