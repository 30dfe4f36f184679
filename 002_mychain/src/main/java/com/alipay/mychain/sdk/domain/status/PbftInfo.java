/*
 * Carries a node's PBFT consensus state on top of the ConsensusInfo base: the phase, the n and f
 * values, the leader and own ids as Hash values, the current view, the last executed sequence, the
 * proposal size, three timeout intervals and a proposal status. Both encodings handle the base
 * first. The RLP list puts super.toRlp() at position 0 and the PBFT fields at positions 1 to 12,
 * while JSON writes the base keys into the same object before its own. Instances come from four
 * builder overloads: two decode input and two take the values directly. The proposal status is
 * optional on input in both formats and falls back to CONSENSUS_UNKNOWN.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

public class PbftInfo extends ConsensusInfo {
    private String phase;
    private long n;
    private long f;

    private Hash currentLeader;

    private Hash myId;

    private long currentView;

    private long lastExecSeq;

    private long proposeSize;

    private long proposeTimeoutInterval;

    private long normalTimeoutInterval;

    private long viewchangeTimeoutInterval;

    /**
     * Starts as CONSENSUS_UNKNOWN so that the 11-argument builder, and inputs that lack the
     * status, still hold a non-null value; toRlp and toJson both call getCode on it.
     */
    private ConsensusProposalStatusEnum consensusProposalStatus =
            ConsensusProposalStatusEnum.CONSENSUS_UNKNOWN;

    /**
     * The 004 client's decoders: the same fields from a 004 RLP list or a JSON object.
     */
    public static PbftInfo builder(com.alipay.mychain.sdk.tools.codec.rlp.RLPList rlpList) {
        PbftInfo info = new PbftInfo();
        // Bridges from the other RLP type through its raw bytes. getRLPData is decoded with
        // Rlp.decode2, and element 0 of that result is taken as the PBFT list, which must have the
        // layout fromRlp expects.
        info.fromRlp((RlpList) Rlp.decode2(rlpList.getRLPData()).get(0));
        return info;
    }

    public static PbftInfo builder(JSONObject jsonObject) {
        PbftInfo info = new PbftInfo();
        info.fromJson(jsonObject);
        return info;
    }

    /**
     * Leaves consensusProposalStatus at its CONSENSUS_UNKNOWN default; the next overload is the
     * same but also takes that status.
     */
    public static PbftInfo builder(String phase,
                                   long n,
                                   long f,
                                   Hash currentLeader,
                                   Hash myId,
                                   long currentView,
                                   long lastExecSeq,
                                   long proposeSize,
                                   long proposeTimeoutInterval,
                                   long normalTimeoutInterval,
                                   long viewchangeTimeoutInterval) {
        PbftInfo pbftInfo = new PbftInfo();
        pbftInfo.phase = phase;
        pbftInfo.n = n;
        pbftInfo.f = f;
        pbftInfo.currentLeader = currentLeader;
        pbftInfo.myId = myId;
        pbftInfo.currentView = currentView;
        pbftInfo.lastExecSeq = lastExecSeq;
        pbftInfo.proposeSize = proposeSize;
        pbftInfo.proposeTimeoutInterval = proposeTimeoutInterval;
        pbftInfo.normalTimeoutInterval = normalTimeoutInterval;
        pbftInfo.viewchangeTimeoutInterval = viewchangeTimeoutInterval;
        return pbftInfo;
    }

    /**
     * The status is stored as given, so the argument must be non-null for toRlp and toJson, which
     * call getCode on it.
     */
    public static PbftInfo builder(String phase,
                                   long n,
                                   long f,
                                   Hash currentLeader,
                                   Hash myId,
                                   long currentView,
                                   long lastExecSeq,
                                   long proposeSize,
                                   long proposeTimeoutInterval,
                                   long normalTimeoutInterval,
                                   long viewchangeTimeoutInterval,
                                   ConsensusProposalStatusEnum consensusProposalStatusEnum) {
        PbftInfo pbftInfo = new PbftInfo();
        pbftInfo.phase = phase;
        pbftInfo.n = n;
        pbftInfo.f = f;
        pbftInfo.currentLeader = currentLeader;
        pbftInfo.myId = myId;
        pbftInfo.currentView = currentView;
        pbftInfo.lastExecSeq = lastExecSeq;
        pbftInfo.proposeSize = proposeSize;
        pbftInfo.proposeTimeoutInterval = proposeTimeoutInterval;
        pbftInfo.normalTimeoutInterval = normalTimeoutInterval;
        pbftInfo.viewchangeTimeoutInterval = viewchangeTimeoutInterval;
        pbftInfo.consensusProposalStatus = consensusProposalStatusEnum;
        return pbftInfo;
    }

    public String getPhase() {
        return phase;
    }

    public long getN() {
        return n;
    }

    public long getF() {
        return f;
    }

    public Hash getCurrentLeader() {
        return currentLeader;
    }

    public Hash getMyId() {
        return myId;
    }

    public long getCurrentView() {
        return currentView;
    }

    public long getLastExecSeq() {
        return lastExecSeq;
    }

    public long getProposeSize() {
        return proposeSize;
    }

    public long getProposeTimeoutInterval() {
        return proposeTimeoutInterval;
    }

    public long getNormalTimeoutInterval() {
        return normalTimeoutInterval;
    }

    public long getViewchangeTimeoutInterval() {
        return viewchangeTimeoutInterval;
    }

    public ConsensusProposalStatusEnum getConsensusProposalStatus() {
        return consensusProposalStatus;
    }

    /**
     * Tags the object as the PBFT kind of consensus info.
     */
    @Override
    public ConsensusInfoEnum getConsensusInfoEnum() {
        return ConsensusInfoEnum.CONSENSUS_INFO_TYPE_PBFT;
    }

    @Override
    public byte[] toRlp() {
        // currentLeader, myId and consensusProposalStatus must be non-null here. The two Hash
        // values are written as their raw bytes and the status as its integer code.
        byte[] phaseBytes = Rlp.encodeString(this.phase);
        byte[] nBytes = Rlp.encodeLong(this.n);
        byte[] fBytes = Rlp.encodeLong(this.f);
        byte[] currentLeaderBytes = Rlp.encodeElement(this.currentLeader.getValue());
        byte[] myIdBytes = Rlp.encodeElement(this.myId.getValue());
        byte[] currentViewBytes = Rlp.encodeLong(this.currentView);
        byte[] lastExecSeqBytes = Rlp.encodeLong(this.lastExecSeq);
        byte[] proposeSizeBytes = Rlp.encodeLong(this.proposeSize);
        byte[] proposeTimeoutIntervalBytes = Rlp.encodeLong(this.proposeTimeoutInterval);
        byte[] normalTimeoutIntervalBytes = Rlp.encodeLong(this.normalTimeoutInterval);
        byte[] viewchangeTimeoutIntervalBytes = Rlp.encodeLong(this.viewchangeTimeoutInterval);
        byte[] consensusProposalStatusBytes = Rlp.encodeInt(this.consensusProposalStatus.getCode());

        // The base encoding goes first as a nested element, giving a 13-element list whose
        // positions fromRlp reads one for one.
        return Rlp.encodeList(super.toRlp(),
                phaseBytes,
                nBytes,
                fBytes,
                currentLeaderBytes,
                myIdBytes,
                currentViewBytes,
                lastExecSeqBytes,
                proposeSizeBytes,
                proposeTimeoutIntervalBytes,
                normalTimeoutIntervalBytes,
                viewchangeTimeoutIntervalBytes,
                consensusProposalStatusBytes);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Element 0 must be a nested list holding the base fields; the PBFT fields follow at fixed
        // positions 1 to 11.
        super.fromRlp((RlpList) rlpList.get(0));
        this.phase = ByteUtils.byteArrayToString(rlpList.get(1).getRlpData());
        this.n = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
        this.f = ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData());
        this.currentLeader = new Hash(rlpList.get(4).getRlpData());
        this.myId = new Hash(rlpList.get(5).getRlpData());
        this.currentView = ByteUtils.byteArrayToLong(rlpList.get(6).getRlpData());
        this.lastExecSeq = ByteUtils.byteArrayToLong(rlpList.get(7).getRlpData());
        this.proposeSize = ByteUtils.byteArrayToLong(rlpList.get(8).getRlpData());
        this.proposeTimeoutInterval = ByteUtils.byteArrayToLong(rlpList.get(9).getRlpData());
        this.normalTimeoutInterval = ByteUtils.byteArrayToLong(rlpList.get(10).getRlpData());
        this.viewchangeTimeoutInterval = ByteUtils.byteArrayToLong(rlpList.get(11).getRlpData());
        // A 12-element list, one without the trailing status code, is still accepted and gets
        // CONSENSUS_UNKNOWN. A list with a 13th element maps that integer code through
        // getConsensusProposalStatusEnum.
        if (rlpList.size() >= 13) {
            this.consensusProposalStatus = ConsensusProposalStatusEnum.getConsensusProposalStatusEnum(
                    ByteUtils.byteArrayToInt(rlpList.get(12).getRlpData()));
        } else {
            this.consensusProposalStatus = ConsensusProposalStatusEnum.CONSENSUS_UNKNOWN;
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        // The base fields go into the same flat object rather than a nested one, so their keys
        // share one namespace with the PBFT keys below.
        super.toJson(jsonObject);
        jsonObject.put("phase", this.phase);
        jsonObject.put("n", this.n);
        jsonObject.put("f", this.f);
        // The Hash ids are written as hex strings, and fromJson passes these strings to the Hash
        // string constructor.
        jsonObject.put("current_leader", ByteUtils.toHexString(this.currentLeader.getValue()));
        jsonObject.put("my_id", ByteUtils.toHexString(this.myId.getValue()));
        jsonObject.put("current_view", this.currentView);
        jsonObject.put("last_exec_seq", this.lastExecSeq);
        jsonObject.put("propose_size", this.proposeSize);
        jsonObject.put("propose_timeout_interval", this.proposeTimeoutInterval);
        jsonObject.put("normal_timeout_interval", this.normalTimeoutInterval);
        jsonObject.put("viewchange_timeout_interval", this.viewchangeTimeoutInterval);
        jsonObject.put("consensus_proposal_status", this.consensusProposalStatus.getCode());
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.phase = jsonObject.getString("phase");
        // The numeric keys are read with getLong and unboxed into long fields, so each of them
        // must be present.
        this.n = jsonObject.getLong("n");
        this.f = jsonObject.getLong("f");
        this.currentLeader = new Hash(jsonObject.getString("current_leader"));
        this.myId = new Hash(jsonObject.getString("my_id"));
        this.currentView = jsonObject.getLong("current_view");
        this.lastExecSeq = jsonObject.getLong("last_exec_seq");
        this.proposeSize = jsonObject.getLong("propose_size");
        this.proposeTimeoutInterval = jsonObject.getLong("propose_timeout_interval");
        this.normalTimeoutInterval = jsonObject.getLong("normal_timeout_interval");
        this.viewchangeTimeoutInterval = jsonObject.getLong("viewchange_timeout_interval");
        // An absent or null "consensus_proposal_status" gives CONSENSUS_UNKNOWN. Otherwise the
        // integer code is mapped to the enum, which matches what toJson writes with getCode.
        this.consensusProposalStatus = jsonObject.getInteger("consensus_proposal_status") == null ? ConsensusProposalStatusEnum.CONSENSUS_UNKNOWN :
                ConsensusProposalStatusEnum.getConsensusProposalStatusEnum(jsonObject.getInteger("consensus_proposal_status"));
    }
}
