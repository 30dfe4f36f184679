package com.alipay.mychain.sdk.domain.consensus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A Merkle path from one leaf (a transaction, a receipt or an account) to a root of the block's
 * header (transaction, receipt or state root). Each level hashes left || right with the chain's
 * hash; the bits of index, lowest first, tell whether the running hash is the right one (1) or
 * the left one (0), and a last odd node is paired with itself. leafData is the leaf's own
 * encoding, whose hash (a transaction's hash for a transaction) is leafHash.
 * Over TCP: [blockNumber, blockHash, root, index, leafHash, leafData, [sibling...]]; over HTTP the
 * keys "block_number", "block_hash", "root", "index", "leaf_hash", "leaf_data" and "siblings" (hex).
 */
public class MerkleProof {

    private BigInteger blockNumber;

    private Identity blockHash;

    private Identity root;

    /**
     * One bit per level, lowest bit first. Example: index 5 is binary 101. The running hash is the
     * right one at level 0, the left one at level 1 and the right one at level 2.
     */
    private long index;

    private Identity leafHash;

    private byte[] leafData;

    /**
     * One sibling per level. With 3 siblings the index must be below 8.
     */
    private final List<Identity> siblings = new ArrayList<Identity>();

    public static MerkleProof decode(RLPList rlpList) {
        MerkleProof proof = new MerkleProof();
        proof.blockNumber = ByteUtils.byteArrayToBigInteger(rlpList.get(0).getRLPData());
        proof.blockHash = new Identity(rlpList.get(1).getRLPData());
        proof.root = new Identity(rlpList.get(2).getRLPData());
        proof.index = ByteUtils.byteArrayToLong(rlpList.get(3).getRLPData());
        proof.leafHash = new Identity(rlpList.get(4).getRLPData());
        // Kept as raw bytes, because its hash must equal leafHash and any re-encoding could change
        // it.
        proof.leafData = rlpList.get(5).getRLPData();
        for (RLPElement sibling : (RLPList) rlpList.get(6)) {
            proof.siblings.add(new Identity(sibling.getRLPData()));
        }
        return proof;
    }

    public static MerkleProof decode(JSONObject jsonObject) {
        MerkleProof proof = new MerkleProof();
        proof.blockNumber = jsonObject.getBigInteger("block_number");
        proof.blockHash = new Identity(jsonObject.getString("block_hash"));
        proof.root = new Identity(jsonObject.getString("root"));
        // getLongValue turns a missing "index" into 0. That is also a valid index, so a missing
        // key reads as the first leaf.
        proof.index = jsonObject.getLongValue("index");
        proof.leafHash = new Identity(jsonObject.getString("leaf_hash"));
        proof.leafData = ByteUtils.hexStringToBytes(jsonObject.getString("leaf_data"));
        JSONArray array = jsonObject.getJSONArray("siblings");
        for (int i = 0; null != array && i < array.size(); i++) {
            proof.siblings.add(new Identity(array.getString(i)));
        }
        return proof;
    }

    public BigInteger getBlockNumber() {
        return blockNumber;
    }

    public Identity getBlockHash() {
        return blockHash;
    }

    public Identity getRoot() {
        return root;
    }

    public long getIndex() {
        return index;
    }

    public Identity getLeafHash() {
        return leafHash;
    }

    public byte[] getLeafData() {
        return leafData;
    }

    public List<Identity> getSiblings() {
        return siblings;
    }

    @Override
    public String toString() {
        // leafData is left out of the output.
        return "MerkleProof{" + "blockNumber=" + blockNumber + ", blockHash=" + blockHash + ", root=" + root
            + ", index=" + index + ", leafHash=" + leafHash + ", siblings=" + siblings + '}';
    }
}
