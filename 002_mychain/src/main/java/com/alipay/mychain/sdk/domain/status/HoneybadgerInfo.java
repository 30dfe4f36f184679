/*
 * Extends the base consensus status with Honeybadger details and always reports the Honeybadger
 * type, whatever type field was set or decoded. Builders fill the fields directly. toRlp nests the
 * parent's one-element type list as slot 0 and appends eight values, and fromRlp and fromJson read
 * them back from the same positions and keys. The proposal status is the only optional part: it
 * stays CONSENSUS_UNKNOWN when a builder does not set it or when the RLP list or JSON object lacks
 * it.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * Honeybadger Info
 *
 */
public class HoneybadgerInfo extends ConsensusInfo {

    /**
     * 总的节点数
     */
    private long n;

    /**
     * 拜占庭节点数
     */
    private long f;

    /**
     * 节点的id
     */
    private Hash nodeId;

    /**
     * 当前的视图
     */
    private long currentView;

    private long proposeSize;

    private long threads;

    /**
     * 普通超时间隔
     */
    private long normalTimeoutInterval;

    /**
     * Starts as CONSENSUS_UNKNOWN, and the seven-argument builder leaves it that way. toRlp and
     * toJson always write its code, so it must not be set to null.
     */
    private ConsensusProposalStatusEnum consensusProposalStatus = ConsensusProposalStatusEnum.CONSENSUS_UNKNOWN;


    /**
     * HoneybadgerInfo build
     *
     * @param n n
     * @param f f
     * @param nodeId nodeId
     * @param currentView currentView
     * @param proposeSize proposeSize
     * @param normalTimeoutInterval normalTimeoutInterval
     * @param threads threads
     * @return HoneybadgerInfo
     */
    public static HoneybadgerInfo builder(long n, long f, Hash nodeId, long currentView, long proposeSize,
                                      long normalTimeoutInterval, long threads) {
        // Parameters arrive as proposeSize, normalTimeoutInterval, threads, but the RLP list
        // stores threads before normalTimeoutInterval. The assignments go by name, so the two
        // orders never mix.
        HoneybadgerInfo pbftInfo = new HoneybadgerInfo();
        pbftInfo.n = n;
        pbftInfo.f = f;
        pbftInfo.nodeId = nodeId;
        pbftInfo.currentView = currentView;
        pbftInfo.threads = threads;
        pbftInfo.proposeSize = proposeSize;
        pbftInfo.normalTimeoutInterval = normalTimeoutInterval;
        return pbftInfo;
    }

    /**
     * HoneybadgerInfo build
     *
     * @param n n
     * @param f f
     * @param nodeId nodeId
     * @param currentView currentView
     * @param proposeSize proposeSize
     * @param normalTimeoutInterval normalTimeoutInterval
     * @param threads threads
     * @param consensusProposalStatus consensusProposalStatus
     * @return HoneybadgerInfo
     */
    public static HoneybadgerInfo builder(long n, long f, Hash nodeId, long currentView, long proposeSize,
                                      long normalTimeoutInterval, long threads,
                                      ConsensusProposalStatusEnum consensusProposalStatus) {
        // Same as the seven-argument builder, with an explicit proposal status in place of the
        // CONSENSUS_UNKNOWN default.
        HoneybadgerInfo pbftInfo = new HoneybadgerInfo();
        pbftInfo.n = n;
        pbftInfo.f = f;
        pbftInfo.nodeId = nodeId;
        pbftInfo.currentView = currentView;
        pbftInfo.threads = threads;
        pbftInfo.proposeSize = proposeSize;
        pbftInfo.normalTimeoutInterval = normalTimeoutInterval;
        pbftInfo.consensusProposalStatus = consensusProposalStatus;
        return pbftInfo;
    }

    public long getN() {
        return n;
    }

    public void setN(long n) {
        this.n = n;
    }

    public long getF() {
        return f;
    }

    public void setF(long f) {
        this.f = f;
    }

    public Hash getNodeId() {
        return nodeId;
    }

    public void setNodeId(Hash nodeId) {
        this.nodeId = nodeId;
    }

    public long getCurrentView() {
        return currentView;
    }

    public void setCurrentView(long currentView) {
        this.currentView = currentView;
    }

    public long getProposeSize() {
        return proposeSize;
    }

    public void setProposeSize(long proposeSize) {
        this.proposeSize = proposeSize;
    }

    public long getThreads() {
        return threads;
    }

    public void setThreads(long threads) {
        this.threads = threads;
    }

    public long getNormalTimeoutInterval() {
        return normalTimeoutInterval;
    }

    public void setNormalTimeoutInterval(long normalTimeoutInterval) {
        this.normalTimeoutInterval = normalTimeoutInterval;
    }

    public ConsensusProposalStatusEnum getConsensusProposalStatus() {
        return consensusProposalStatus;
    }

    public void setConsensusProposalStatus(ConsensusProposalStatusEnum consensusProposalStatus) {
        this.consensusProposalStatus = consensusProposalStatus;
    }

    @Override
    public ConsensusInfoEnum getConsensusInfoEnum() {
        // Ignores the inherited field, so even after super.fromRlp or super.fromJson decodes
        // another code, this object still reports and encodes the Honeybadger type.
        return ConsensusInfoEnum.CONSENSUS_INFO_TYPE_HONEYBADGER;
    }

    @Override
    public byte[] toRlp() {
        byte[] n = Rlp.encodeLong(this.n);
        byte[] f = Rlp.encodeLong(this.f);
        // nodeId must be set before encoding because its raw bytes are taken here, and the
        // builders accept it without a check.
        byte[] myId = Rlp.encodeElement(nodeId.getValue());
        byte[] currentView = Rlp.encodeLong(this.currentView);
        byte[] proposeSize = Rlp.encodeLong(this.proposeSize);
        byte[] threads = Rlp.encodeLong(this.threads);
        byte[] normalTimeoutInterval = Rlp.encodeLong(this.normalTimeoutInterval);
        byte[] consensusProposalStatus = Rlp.encodeInt(this.consensusProposalStatus.getCode());

        // Slot 0 is the parent's encoded list, not a scalar, which is why fromRlp casts element 0
        // back to RlpList. Slots 1 to 8 follow in the order shown.
        return Rlp.encodeList(super.toRlp(), n, f, myId, currentView, proposeSize,
                threads, normalTimeoutInterval, consensusProposalStatus);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.n = ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData());
        this.f = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
        this.nodeId = new Hash(rlpList.get(3).getRlpData());
        this.currentView = ByteUtils.byteArrayToLong(rlpList.get(4).getRlpData());
        this.proposeSize = ByteUtils.byteArrayToLong(rlpList.get(5).getRlpData());
        this.threads = ByteUtils.byteArrayToLong(rlpList.get(6).getRlpData());
        this.normalTimeoutInterval = ByteUtils.byteArrayToLong(rlpList.get(7).getRlpData());
        // An eight-element list ending at normalTimeoutInterval still decodes, with the status
        // falling back to CONSENSUS_UNKNOWN. A ninth element is mapped through
        // getConsensusProposalStatusEnum.
        if (rlpList.size() >= 9) {
            this.consensusProposalStatus = ConsensusProposalStatusEnum
                    .getConsensusProposalStatusEnum(ByteUtils.byteArrayToInt(rlpList.get(8).getRlpData()));
        } else {
            this.consensusProposalStatus = ConsensusProposalStatusEnum.CONSENSUS_UNKNOWN;
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("n", this.n);
        jsonObject.put("f", this.f);
        // The node id is written as a hex string of its bytes, and fromJson passes the "my_id"
        // string back to the Hash String constructor.
        jsonObject.put("my_id", ByteUtils.toHexString(nodeId.getValue()));
        jsonObject.put("current_view", this.currentView);
        jsonObject.put("propose_size", this.proposeSize);
        jsonObject.put("threads", this.threads);
        jsonObject.put("normal_timeout_interval", this.normalTimeoutInterval);
        jsonObject.put("consensus_proposal_status", this.consensusProposalStatus.getCode());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // Numeric keys are read with getLong and unboxed, so an absent "n", "f" or other long key
        // throws NullPointerException. Only the proposal status has a null fallback.
        this.n = jsonObject.getLong("n");
        this.f = jsonObject.getLong("f");
        this.nodeId = new Hash(jsonObject.getString("my_id"));
        this.currentView = jsonObject.getLong("current_view");
        this.proposeSize = jsonObject.getLong("propose_size");
        this.threads = jsonObject.getLong("threads");
        this.normalTimeoutInterval = jsonObject.getLong("normal_timeout_interval");
        // The key is looked up twice: first to catch an absent or null status, which maps to
        // CONSENSUS_UNKNOWN, then to pass a present code to the enum lookup.
        this.consensusProposalStatus = jsonObject.getInteger("consensus_proposal_status") == null ? ConsensusProposalStatusEnum.CONSENSUS_UNKNOWN
                : ConsensusProposalStatusEnum.getConsensusProposalStatusEnum(jsonObject.getInteger("consensus_proposal_status"));
    }
}
