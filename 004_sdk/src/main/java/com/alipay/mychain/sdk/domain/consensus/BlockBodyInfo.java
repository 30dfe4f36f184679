/*
 * Decodes a list of block bodies from a node reply, each holding a block hash and the transactions
 * and receipts of that block. Both decodeList forms build one BlockBodyInfo per item and append
 * the decoded transactions and receipts to that instance's pre-made lists.
 */
package com.alipay.mychain.sdk.domain.consensus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of one block: [blockHash, [transaction...], [receipt...]].
 */
public class BlockBodyInfo {

    private Identity blockHash;

    /**
     * Created empty so the decoders can append straight into them; the getters hand out these same
     * lists, not copies.
     */
    private List<TransactionDO> transactions = new ArrayList<TransactionDO>();

    private List<TransactionReceipt> receipts = new ArrayList<TransactionReceipt>();

    /**
     * Each item must be an RLP list of at least three items: the hash bytes at 0 and lists at 1
     * and 2, otherwise a cast throws ClassCastException. An empty outer list returns an empty
     * result.
     */
    public static List<BlockBodyInfo> decodeList(RLPList rlpList) {
        List<BlockBodyInfo> bodies = new ArrayList<BlockBodyInfo>();
        for (RLPElement element : rlpList) {
            RLPList item = (RLPList) element;
            BlockBodyInfo body = new BlockBodyInfo();
            body.blockHash = new Identity(item.get(0).getRLPData());
            for (RLPElement tx : (RLPList) item.get(1)) {
                body.transactions.add(TransactionDO.decode((RLPList) tx));
            }
            for (RLPElement receipt : (RLPList) item.get(2)) {
                body.receipts.add(TransactionReceipt.decode((RLPList) receipt));
            }
            bodies.add(body);
        }
        return bodies;
    }

    /**
     * A null outer array returns an empty list, and a body whose transactions or receipts key is
     * absent keeps the matching list empty.
     */
    public static List<BlockBodyInfo> decodeList(JSONArray jsonArray) {
        List<BlockBodyInfo> bodies = new ArrayList<BlockBodyInfo>();
        for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            BlockBodyInfo body = new BlockBodyInfo();
            body.blockHash = new Identity(item.getString("block_hash"));
            JSONArray txs = item.getJSONArray("transactions");
            for (int j = 0; txs != null && j < txs.size(); j++) {
                body.transactions.add(TransactionDO.decode(txs.getJSONObject(j)));
            }
            JSONArray receipts = item.getJSONArray("receipts");
            for (int j = 0; receipts != null && j < receipts.size(); j++) {
                body.receipts.add(TransactionReceipt.decode(receipts.getJSONObject(j)));
            }
            bodies.add(body);
        }
        return bodies;
    }

    public Identity getBlockHash() {
        return blockHash;
    }

    public List<TransactionDO> getTransactions() {
        return transactions;
    }

    public List<TransactionReceipt> getReceipts() {
        return receipts;
    }

    @Override
    public String toString() {
        return "BlockBodyInfo{" +
                "blockHash=" + blockHash +
                ", transactions=" + transactions.size() +
                ", receipts=" + receipts.size() +
                '}';
    }
}
