/*
 * Holds the chain's bid and its node nids, and derives full node IDs by joining the normalized bid
 * and each nid with '/'. getChainBid adds the "bid_" prefix when it is missing, so "mychain" and
 * "bid_mychain" both give "bid_mychain". getTotalChainNodeIdList builds its list on first use and
 * then keeps it, so later changes to chainBid or chainNids do not show up while that list is
 * non-empty.
 */
package com.ralralin.unionsdk.btn.api.env;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

// 与主链相关的配置
public class ChainConfig {

    // 主链bid
    private String chainBid;
    private final static String bidPre = "bid_";

    // 主链的nid数组
    private List<String> chainNids = new ArrayList<>();

    // 动态获取的链上节点数量
    private int dynamicGetChainNodeNums = 10;

    // 存储主链的所有链上节点ID，如 bid_mychain/nid_1; bid_mychain/nid_2; bid_mychain/nid_3;....
    private List<String> totalChainNodeIdList = new ArrayList<>();

    /**
     * A null or blank bid gives "", so derived IDs then begin with "/".
     */
    public String getChainBid() {
        if (StringUtils.isBlank(chainBid)) {
            return "";
        }
        if (chainBid.startsWith(bidPre)) {
            return chainBid;
        }
        return bidPre + chainBid;
    }

    public void setChainBid(String chainBid) {
        this.chainBid = chainBid;
    }

    public List<String> getChainNids() {
        return chainNids;
    }

    public void setChainNids(List<String> chainNids) {
        this.chainNids = chainNids;
    }

    public int getDynamicGetChainNodeNums() {
        return dynamicGetChainNodeNums;
    }

    public void setDynamicGetChainNodeNums(int dynamicGetChainNodeNums) {
        this.dynamicGetChainNodeNums = dynamicGetChainNodeNums;
    }

    public List<String> getTotalChainNodeIdList() {
        // Filled only while the kept list is empty; bid "mychain" with nids [nid_1, nid_2] gives
        // [bid_mychain/nid_1, bid_mychain/nid_2].
        if (totalChainNodeIdList.isEmpty() && !chainNids.isEmpty()) {
            for (String toNid : chainNids) {
                totalChainNodeIdList.add(getChainBid() + "/" + toNid);
            }
        }
        return totalChainNodeIdList;
    }

    public void setTotalChainNodeIdList(List<String> totalChainNodeIdList) {
        this.totalChainNodeIdList = totalChainNodeIdList;
    }

    /**
     * Uses the same normalized bid plus "/" prefix as the node IDs, applied to a single
     * subChainId.
     */
    public String getPreHeadChainNode(String subChainId) {
        return getChainBid() + "/" + subChainId;
    }
}
