/*
 * Describes one node by id, public key, role, contract status and a list of endpoints, with
 * equality over all five. toRlp and fromRlp use a five-slot list whose last slot is itself a list
 * of per-endpoint lists, each handled by EndPoint's own RLP methods. toJson and fromJson mirror
 * this with hex strings, integer codes and a JSON array. Both decoders replace the endpoint list
 * with a fresh one rather than appending to the old one.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * node info
 *
 */
public class NodeInfo extends MychainObject {

    /**
     * node id
     */
    private Hash nodeId;

    /**
     * endpoints
     */
    private List<EndPoint> endPoints = new ArrayList<>();

    /**
     * public key
     */
    private PublicKey publicKey;

    /**
     * roles
     */
    private NodeRoleEnum nodeRoleEnum;

    /**
     * state
     */
    private ContractNodeStatusEnum contractNodeStatusEnum;

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * node's endpoints, equality and hash code.
     */
    public static NodeInfo builder(Hash nodeId, List<EndPoint> endPoints, PublicKey publicKey, NodeRoleEnum nodeRoleEnum, ContractNodeStatusEnum contractNodeStatusEnum) {
        NodeInfo nodeInfo = new NodeInfo();
        nodeInfo.nodeId = nodeId;
        nodeInfo.endPoints = endPoints;
        nodeInfo.publicKey = publicKey;
        nodeInfo.nodeRoleEnum = nodeRoleEnum;
        nodeInfo.contractNodeStatusEnum = contractNodeStatusEnum;
        return nodeInfo;
    }

    public Hash getNodeId() {
        return nodeId;
    }

    public List<EndPoint> getEndPoints() {
        return endPoints;
    }

    public void setEndPoints(List<EndPoint> endPoints) {
        this.endPoints = endPoints;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public NodeRoleEnum getNodeRoleEnum() {
        return nodeRoleEnum;
    }

    public ContractNodeStatusEnum getContractNodeStatusEnum() {
        return contractNodeStatusEnum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NodeInfo nodeInfo = (NodeInfo)o;

        // Object fields are compared null-aware, where two nulls count as equal. Roles and
        // statuses are enums, so comparing references is enough for them.
        if (nodeId != null ? !nodeId.equals(nodeInfo.nodeId) : nodeInfo.nodeId != null) {
            return false;
        }
        if (endPoints != null ? !endPoints.equals(nodeInfo.endPoints) : nodeInfo.endPoints != null) {
            return false;
        }
        if (publicKey != null ? !publicKey.equals(nodeInfo.publicKey) : nodeInfo.publicKey != null) {
            return false;
        }
        if (nodeRoleEnum != nodeInfo.nodeRoleEnum) {
            return false;
        }
        return contractNodeStatusEnum == nodeInfo.contractNodeStatusEnum;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals in a multiply-by-31 chain, with a null field
        // adding 0, so nodes that are equal get equal hash codes.
        int result = nodeId != null ? nodeId.hashCode() : 0;
        result = 31 * result + (endPoints != null ? endPoints.hashCode() : 0);
        result = 31 * result + (publicKey != null ? publicKey.hashCode() : 0);
        result = 31 * result + (nodeRoleEnum != null ? nodeRoleEnum.hashCode() : 0);
        result = 31 * result + (contractNodeStatusEnum != null ? contractNodeStatusEnum.hashCode() : 0);
        return result;
    }

    @Override
    public byte[] toRlp() {
        // nodeId, publicKey, nodeRoleEnum and contractNodeStatusEnum must all be non-null here,
        // and so must endPoints for the loop below. toJson guards only the list.
        byte[] nodeId = Rlp.encodeElement(this.nodeId.getValue());
        byte[] publicKey = Rlp.encodeElement(this.publicKey.getValue());
        byte[] nodeRole = Rlp.encodeInt(this.nodeRoleEnum.getCode());
        byte[] nodeState = Rlp.encodeInt(this.contractNodeStatusEnum.getCode());

        List<byte[]> data = new ArrayList<>();
        for (EndPoint item : this.endPoints) {
            data.add(item.toRlp());
        }
        byte[] endPoints = Rlp.encodeList(data);

        // Endpoints go last in the RLP list although they are second among the fields, and fromRlp
        // relies on slot 4 being that nested list.
        return Rlp.encodeList(nodeId, publicKey, nodeRole, nodeState, endPoints);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        this.nodeId = new Hash(rlpList.get(0).getRlpData());
        this.publicKey = new PublicKey(rlpList.get(1).getRlpData());
        this.nodeRoleEnum = NodeRoleEnum.getNodeRoleEnumByCode(ByteUtils.byteArrayToInt(rlpList.get(2).getRlpData()));
        this.contractNodeStatusEnum = ContractNodeStatusEnum.getContractNodeStatusEnumByCode(ByteUtils.byteArrayToInt(rlpList.get(3).getRlpData()));
        // A fresh list replaces any earlier endpoints, so decoding twice never doubles them. Every
        // element of slot 4 must itself be a list for the cast to succeed.
        this.endPoints = new ArrayList<EndPoint>();
        RlpList data = (RlpList) rlpList.get(4);
        for (RlpElement element : data) {
            EndPoint item = new EndPoint();
            item.fromRlp((RlpList) element);
            this.endPoints.add(item);
        }
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("node_id", ByteUtils.toHexString(nodeId.getValue()));
        jsonObject.put("public_key", ByteUtils.toHexString(publicKey.getValue()));
        jsonObject.put("node_role", nodeRoleEnum.getCode());
        jsonObject.put("node_state", contractNodeStatusEnum.getCode());
        // A null endpoint list is written as an empty array, which fromJson reads back as an empty
        // list rather than null.
        JSONArray jsonArray = new JSONArray();
        if (this.endPoints != null) {
            for (EndPoint item : this.endPoints) {
                JSONObject object = new JSONObject();
                item.toJson(object);
                jsonArray.add(object);
            }
        }
        jsonObject.put("endpoints", jsonArray);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.nodeId = new Hash(jsonObject.getString("node_id"));
        this.publicKey = new PublicKey(jsonObject.getString("public_key"));
        // getIntValue gives 0 for an absent role or state key, and that 0 goes to the enum lookups
        // as is.
        this.nodeRoleEnum = NodeRoleEnum.getNodeRoleEnumByCode(jsonObject.getIntValue("node_role"));
        this.contractNodeStatusEnum = ContractNodeStatusEnum.getContractNodeStatusEnumByCode(jsonObject.getIntValue("node_state"));
        this.endPoints = new ArrayList<EndPoint>();
        JSONArray jsonArray = jsonObject.getJSONArray("endpoints");
        // An absent "endpoints" key leaves the list empty. Each array entry must be a JSON object,
        // or the cast fails.
        if (jsonArray != null) {
            for (Object object : jsonArray) {
                EndPoint item = new EndPoint();
                item.fromJson((JSONObject) object);
                this.endPoints.add(item);
            }
        }
    }
}
