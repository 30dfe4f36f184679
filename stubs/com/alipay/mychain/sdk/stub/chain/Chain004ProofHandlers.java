/*
 * Stand-in for the chain node (part of ChainNodeStub): the 004 client's proof queries. A block is
 * proved by the headers that follow it up to the last; a transaction, a receipt or an account by
 * its Merkle path (Chain004Ledger's tree) to its block's transaction, receipt or state root. The
 * state of each sealed block is kept as it was, so older blocks can prove their accounts.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Chain004ProofHandlers implements Chain004Exchange.SealListener {

    private final Chain004Ledger ledger;

    /**
     * Per block number, the accounts at its sealing: their ids and encodings, in id order.
     */
    private final Map<Long, List<byte[][]>> states = new ConcurrentHashMap<Long, List<byte[][]>>();

    private Chain004ProofHandlers(Chain004Ledger ledger) {
        this.ledger = ledger;
    }

    static Chain004ProofHandlers register(ChainNodeStub node, Chain004Ledger ledger) {
        final Chain004ProofHandlers handlers = new Chain004ProofHandlers(ledger);
        Chain004Exchange.register(node, new Chain004Exchange() {
            @Override
            Answer answer(Ask ask, NodeSession session) {
                return handlers.answer(ask);
            }
        }, MessageType.MSG_TYPE_QUERY_REQ_BLOCK_PROOF, MessageType.MSG_TYPE_QUERY_REQ_TRANSACTION_PROOF,
            MessageType.MSG_TYPE_QUERY_REQ_RECEIPT_PROOF, MessageType.MSG_TYPE_QUERY_REQ_STATE_PROOF,
            MessageType.MSG_TYPE_QUERY_REQ_LATEST_STATE_PROOF);
        return handlers;
    }

    @Override
    public void sealed(Chain004Ledger.SealedBlock block) {
        states.put(block.number, currentState());
    }

    private List<byte[][]> currentState() {
        List<byte[][]> state = new ArrayList<byte[][]>();
        for (Account account : ledger.accounts()) {
            state.add(new byte[][] {account.getIdentity().getValue(), account.encode()});
        }
        return state;
    }

    private Chain004Exchange.Answer answer(Chain004Exchange.Ask ask) {
        switch (ask.type) {
            case MSG_TYPE_QUERY_REQ_BLOCK_PROOF:
                return blockProof(ask);
            case MSG_TYPE_QUERY_REQ_TRANSACTION_PROOF:
            case MSG_TYPE_QUERY_REQ_RECEIPT_PROOF: {
                boolean receipt = ask.type == MessageType.MSG_TYPE_QUERY_REQ_RECEIPT_PROOF;
                MessageType reply = receipt ? MessageType.MSG_TYPE_QUERY_RESP_RECEIPT_PROOF
                    : MessageType.MSG_TYPE_QUERY_RESP_TRANSACTION_PROOF;
                long[] location = ledger.locate(ByteUtils.toHexString(ask.bytes(1, "hash")));
                if (null == location) {
                    return proof(reply, null, 0, new ArrayList<byte[]>(), new ArrayList<byte[]>(), new byte[32]);
                }
                Chain004Ledger.SealedBlock block = ledger.block(location[0]);
                List<byte[]> leaves = new ArrayList<byte[]>();
                List<byte[]> data = new ArrayList<byte[]>();
                for (int i = 0; i < block.transactions.size(); i++) {
                    TransactionDO tx = block.transactions.get(i);
                    data.add(receipt ? block.receipts.get(i) : tx.encode());
                    leaves.add(receipt ? Chain004Ledger.sha256(block.receipts.get(i))
                        : ByteUtils.hexStringToBytes(tx.getHash()));
                }
                return proof(reply, block, (int) location[1], leaves, data,
                    receipt ? block.receiptRoot : block.transactionRoot);
            }
            case MSG_TYPE_QUERY_REQ_STATE_PROOF: {
                byte[] hash = ask.bytes(3, "hash");
                Chain004Ledger.SealedBlock block = hash.length > 0 && !Arrays.equals(hash, new byte[hash.length])
                    ? ledger.block(hash) : ledger.block(ask.number(2, "block_number").longValue());
                return stateProof(MessageType.MSG_TYPE_QUERY_RESP_STATE_PROOF, ask.bytes(1, "id"), block,
                    null == block ? null : states.get(block.number));
            }
            case MSG_TYPE_QUERY_REQ_LATEST_STATE_PROOF:
                return stateProof(MessageType.MSG_TYPE_QUERY_RESP_LATEST_STATE_PROOF, ask.bytes(1, "id"),
                    ledger.lastBlock(), currentState());
            default:
                return null;
        }
    }

    /**
     * [blockNumber, hash]: by hash unless it is all zeros.
     */
    private Chain004Exchange.Answer blockProof(Chain004Exchange.Ask ask) {
        byte[] hash = ask.bytes(2, "hash");
        Chain004Ledger.SealedBlock block = hash.length > 0 && !Arrays.equals(hash, new byte[hash.length])
            ? ledger.block(hash) : ledger.block(ask.number(1, "block_number").longValue());
        Chain004Ledger.SealedBlock last = ledger.lastBlock();
        List<byte[]> later = new ArrayList<byte[]>();
        JSONArray laterJson = new JSONArray();
        for (long n = null == block ? last.number + 1 : block.number + 1; n <= last.number; n++) {
            later.add(ledger.block(n).encodeHeader());
            laterJson.add(headerJson(ledger.block(n)));
        }
        Chain004Ledger.SealedBlock shown = null == block ? last : block;
        JSONObject info = new JSONObject();
        info.put("header", headerJson(shown));
        info.put("later_headers", laterJson);
        JSONObject json = new JSONObject();
        json.put("block_proof_info", info);
        return new Chain004Exchange.Answer(MessageType.MSG_TYPE_QUERY_RESP_BLOCK_PROOF,
            null == block ? Chain004Exchange.SERVICE_QUERY_NO_RESULT : Chain004Exchange.SUCCESS, json,
            RLP.encodeList(shown.encodeHeader(), RLP.encodeList(later)));
    }

    /**
     * The path of the account id in a state (no result when the block or the account is unknown).
     */
    private Chain004Exchange.Answer stateProof(MessageType reply, byte[] id, Chain004Ledger.SealedBlock block,
                                               List<byte[][]> state) {
        List<byte[]> leaves = new ArrayList<byte[]>();
        List<byte[]> data = new ArrayList<byte[]>();
        int index = -1;
        for (int i = 0; null != state && i < state.size(); i++) {
            if (new Identity(state.get(i)[0]).equals(new Identity(id))) {
                index = i;
            }
            data.add(state.get(i)[1]);
            leaves.add(Chain004Ledger.sha256(state.get(i)[1]));
        }
        return index < 0 ? proof(reply, null, 0, new ArrayList<byte[]>(), new ArrayList<byte[]>(), new byte[32])
            : proof(reply, block, index, leaves, data, Chain004Ledger.merkleRoot(leaves));
    }

    /**
     * [blockNumber, blockHash, root, index, leafHash, leafData, [sibling...]]; a null block gives
     * an empty proof with "no result".
     */
    private static Chain004Exchange.Answer proof(MessageType reply, Chain004Ledger.SealedBlock block, int index,
                                                 List<byte[]> leaves, List<byte[]> data, byte[] root) {
        boolean found = null != block;
        List<byte[]> siblings = new ArrayList<byte[]>();
        List<byte[]> level = leaves;
        for (int i = index; level.size() > 1; i /= 2) {
            siblings.add(level.get(i % 2 == 1 ? i - 1 : Math.min(i + 1, level.size() - 1)));
            level = Chain004Ledger.merkleLevel(level);
        }
        byte[] blockHash = found ? block.hash : new byte[32];
        byte[] leafHash = found ? leaves.get(index) : new byte[32];
        byte[] leafData = found ? data.get(index) : new byte[0];
        long number = found ? block.number : 0;
        List<byte[]> rlpSiblings = new ArrayList<byte[]>();
        JSONArray jsonSiblings = new JSONArray();
        for (byte[] sibling : siblings) {
            rlpSiblings.add(RLP.encodeElement(sibling));
            jsonSiblings.add(ByteUtils.toHexString(sibling));
        }
        JSONObject proof = new JSONObject();
        proof.put("block_number", number);
        proof.put("block_hash", ByteUtils.toHexString(blockHash));
        proof.put("root", ByteUtils.toHexString(root));
        proof.put("index", index);
        proof.put("leaf_hash", ByteUtils.toHexString(leafHash));
        proof.put("leaf_data", ByteUtils.toHexString(leafData));
        proof.put("siblings", jsonSiblings);
        JSONObject json = new JSONObject();
        json.put("proof", proof);
        return new Chain004Exchange.Answer(reply, found ? Chain004Exchange.SUCCESS
            : Chain004Exchange.SERVICE_QUERY_NO_RESULT, json, RLP.encodeList(
                RLP.encodeBigInteger(BigInteger.valueOf(number)), RLP.encodeElement(blockHash), RLP.encodeElement(root),
                RLP.encodeInt(index), RLP.encodeElement(leafHash), RLP.encodeElement(leafData),
                RLP.encodeList(rlpSiblings)));
    }

    /**
     * The header as BlockHeader.decodeBlockHeader(JSONObject) reads it.
     */
    static JSONObject headerJson(Chain004Ledger.SealedBlock block) {
        JSONObject header = new JSONObject();
        header.put("hash", ByteUtils.toHexString(block.hash));
        header.put("number", block.number);
        header.put("parent_hash", ByteUtils.toHexString(block.parentHash));
        header.put("timestamp", block.timestamp);
        header.put("transaction_root", ByteUtils.toHexString(block.transactionRoot));
        header.put("receipt_root", ByteUtils.toHexString(block.receiptRoot));
        header.put("state_root", ByteUtils.toHexString(block.stateRoot));
        header.put("gas_used", block.gasUsed);
        return header;
    }
}
