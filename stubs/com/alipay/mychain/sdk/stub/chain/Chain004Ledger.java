/*
 * Stand-in for the chain node (part of ChainNodeStub): the 004 client's chain state. Accounts,
 * contracts and encryption keys live here; every accepted transaction is applied and
 * sealed in a block of its own, whose hashes the project's own RLP codec and SHA-256 compute.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Contract;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.SignTypeEnum;
import com.alipay.mychain.sdk.tools.sign.SignatureData;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECSignUtils;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Chain004Ledger {

    /**
     * Outcome of a transaction the ledger refused: the node's error code and why.
     */
    public static class Rejected extends Exception {
        private final int code;

        Rejected(int code, String reason) {
            super(reason);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * A sealed block: its header fields, transactions and their receipts.
     */
    public static class SealedBlock {
        final long number;
        final byte[] parentHash;
        final long timestamp;
        final List<TransactionDO> transactions;
        final List<byte[]> receipts;
        final byte[] transactionRoot;
        final byte[] receiptRoot;
        final byte[] stateRoot;
        final BigInteger gasUsed;
        final byte[] hash;

        SealedBlock(long number, byte[] parentHash, long timestamp, List<TransactionDO> transactions,
                    List<byte[]> receipts, byte[] stateRoot) {
            this.number = number;
            this.parentHash = parentHash;
            this.timestamp = timestamp;
            this.transactions = transactions;
            this.receipts = receipts;
            List<byte[]> txHashes = new ArrayList<byte[]>();
            for (TransactionDO tx : transactions) {
                txHashes.add(ByteUtils.hexStringToBytes(tx.getHash()));
            }
            List<byte[]> receiptHashes = new ArrayList<byte[]>();
            for (byte[] receipt : receipts) {
                receiptHashes.add(sha256(receipt));
            }
            this.transactionRoot = merkleRoot(txHashes);
            this.receiptRoot = merkleRoot(receiptHashes);
            this.stateRoot = stateRoot;
            // Gas used is always zero in this stub; a mychain node fills it with the gas the
            // block's transactions spent.
            this.gasUsed = BigInteger.ZERO;
            this.hash = sha256(RLP.encodeList(headerFields()));
        }

        private List<byte[]> headerFields() {
            List<byte[]> fields = new ArrayList<byte[]>();
            fields.add(RLP.encodeBigInteger(BigInteger.valueOf(number)));
            fields.add(RLP.encodeElement(parentHash));
            fields.add(RLP.encodeBigInteger(BigInteger.valueOf(timestamp)));
            fields.add(RLP.encodeElement(transactionRoot));
            fields.add(RLP.encodeElement(receiptRoot));
            fields.add(RLP.encodeElement(stateRoot));
            fields.add(RLP.encodeBigInteger(gasUsed));
            return fields;
        }

        /**
         * [hash, number, parentHash, timestamp, transactionRoot, receiptRoot, stateRoot, gasUsed]
         */
        byte[] encodeHeader() {
            List<byte[]> fields = headerFields();
            fields.add(0, RLP.encodeElement(hash));
            return RLP.encodeList(fields);
        }

        byte[] encodeTransactions() {
            List<byte[]> txs = new ArrayList<byte[]>();
            for (TransactionDO tx : transactions) {
                txs.add(tx.encode());
            }
            return RLP.encodeList(txs);
        }

        byte[] encodeReceipts() {
            return RLP.encodeList(receipts);
        }

        /**
         * [header, [transaction...], [receipt...]]
         */
        byte[] encode() {
            return RLP.encodeList(encodeHeader(), encodeTransactions(), encodeReceipts());
        }
    }

    private static final int SERVICE_QUERY_NO_RESULT = 404;
    private static final int SERVICE_TX_VERIFY_FAILED = 408;
    private static final int SERVICE_INVALID_PARAMETER = 419;

    /**
     * The hash type of every hash the ledger computes, and the signature type it checks (the
     * signer ECSignUtils recovers).
     */
    static final HashTypeEnum HASH_TYPE = HashTypeEnum.SHA256;
    static final SignTypeEnum SIGN_TYPE = SignTypeEnum.ECDSA;

    private final Map<String, Account> accounts = new TreeMap<String, Account>();

    private final List<SealedBlock> blocks = new ArrayList<SealedBlock>();

    /**
     * Transaction hash to {block number, index in the block}.
     */
    private final Map<String, long[]> transactionIndex = new TreeMap<String, long[]>();

    private final ChainNodeStub node;

    public Chain004Ledger(ChainNodeStub node) {
        this.node = node;
        blocks.add(new SealedBlock(0, new byte[32], node.now(), Collections.<TransactionDO>emptyList(),
            Collections.<byte[]>emptyList(), stateRoot()));
    }

    static byte[] sha256(byte[] data) {
        return HashToolFactory.getHashToolByType(HASH_TYPE).hash(data);
    }

    /**
     * Pairwise SHA-256 up to one root; an odd last node is paired with itself, no leaves give 32
     * zero bytes.
     */
    static byte[] merkleRoot(List<byte[]> leaves) {
        if (leaves.isEmpty()) {
            return new byte[32];
        }
        List<byte[]> level = leaves;
        while (level.size() > 1) {
            level = merkleLevel(level);
        }
        return level.get(0);
    }

    /**
     * The level above: each pair hashed, left || right.
     */
    static List<byte[]> merkleLevel(List<byte[]> level) {
        List<byte[]> next = new ArrayList<byte[]>();
        for (int i = 0; i < level.size(); i += 2) {
            byte[] left = level.get(i);
            byte[] right = i + 1 < level.size() ? level.get(i + 1) : left;
            byte[] pair = Arrays.copyOf(left, left.length + right.length);
            System.arraycopy(right, 0, pair, left.length, right.length);
            next.add(sha256(pair));
        }
        return next;
    }

    private byte[] stateRoot() {
        List<byte[]> leaves = new ArrayList<byte[]>();
        for (Account account : accounts.values()) {
            leaves.add(sha256(account.encode()));
        }
        return merkleRoot(leaves);
    }

    /**
     * An account that exists from the start, e.g. the one that creates the others.
     */
    public synchronized void addGenesisAccount(Account account) {
        accounts.put(account.getIdentity().hexStrValue(), account);
    }

    /**
     * Checks the transaction's signature against a key of the sender's account, applies it and
     * seals it in a new block; returns its hash. A refused transaction changes nothing.
     */
    public synchronized byte[] submit(TransactionDO tx) throws Rejected {
        byte[] signed = tx.buildData();
        byte[] hash = sha256(signed);
        tx.setHash(ByteUtils.toHexString(hash));
        if (transactionIndex.containsKey(tx.getHash())) {
            throw new Rejected(SERVICE_INVALID_PARAMETER, "transaction already on chain");
        }
        Account sender = accounts.get(new Identity(tx.getFrom()).hexStrValue());
        Account created = null;
        if (TransactionType.CREATE_ACCOUNT.equals(tx.getTxType())) {
            created = Account.decode((RLPList) RLP.decode2(tx.getData()).get(0));
            // An account may create itself: then its own key signs.
            if (null == sender && created.getIdentity().equals(new Identity(tx.getFrom()))) {
                sender = created;
            }
        }
        if (null == sender) {
            throw new Rejected(SERVICE_TX_VERIFY_FAILED, "unknown sender " + tx.getFrom());
        }
        verifySignature(tx, signed, sender);
        // Only a new account or contract takes a value; other transactions move none.
        boolean creates = TransactionType.CREATE_ACCOUNT.equals(tx.getTxType())
            || TransactionType.DEPLOY_CONTRACT.equals(tx.getTxType());
        long value = !creates || null == tx.getValue() ? 0 : tx.getValue().getValue().longValue();
        if (value > 0 && sender.getBalance() < value) {
            throw new Rejected(SERVICE_INVALID_PARAMETER, "balance of " + tx.getFrom() + " is below " + value);
        }
        byte[] output = apply(tx, created);
        // The value moves from the sender to the new account (whose balance already holds it) or
        // contract.
        if (value > 0 && sender != created) {
            sender.setBalance(sender.getBalance() - value);
        }
        // Every receipt here records zero gas and no logs; a mychain node records the gas and logs
        // of the transaction it ran.
        byte[] receipt = new TransactionReceipt(0, BigInteger.ZERO, new ArrayList<>(), output).toRlp();
        SealedBlock last = blocks.get(blocks.size() - 1);
        SealedBlock block = new SealedBlock(last.number + 1, last.hash, node.now(),
            Collections.singletonList(tx), Collections.singletonList(receipt), stateRoot());
        blocks.add(block);
        transactionIndex.put(tx.getHash(), new long[] {block.number, 0});
        return hash;
    }

    private void verifySignature(TransactionDO tx, byte[] signed, Account sender) throws Rejected {
        if (tx.getSignatureList() == null || tx.getSignatureList().isEmpty()) {
            throw new Rejected(SERVICE_TX_VERIFY_FAILED, "transaction is not signed");
        }
        for (byte[] signature : tx.getSignatureList()) {
            if (signature == null || signature.length != 65) {
                throw new Rejected(SERVICE_TX_VERIFY_FAILED, "signature is not r|s|v");
            }
            try {
                BigInteger key = ECSignUtils.signedMessageToKey(signed, new SignatureData(signature[64],
                    Arrays.copyOfRange(signature, 0, 32), Arrays.copyOfRange(signature, 32, 64)));
                String hexKey = ByteUtils.toHexString(toFixed64(key));
                if (!sender.getAuthMap().containsKey(hexKey)) {
                    throw new Rejected(SERVICE_TX_VERIFY_FAILED, "signature is not by a key of " + tx.getFrom());
                }
            } catch (java.security.SignatureException e) {
                throw new Rejected(SERVICE_TX_VERIFY_FAILED, e.getMessage());
            }
        }
    }

    static byte[] toFixed64(BigInteger key) {
        byte[] raw = key.toByteArray();
        byte[] fixed = new byte[64];
        int length = Math.min(raw.length, 64);
        System.arraycopy(raw, raw.length - length, fixed, 64 - length, length);
        return fixed;
    }

    private byte[] apply(TransactionDO tx, Account created) throws Rejected {
        String to = new Identity(tx.getTo()).hexStrValue();
        TransactionType type = tx.getTxType();
        if (TransactionType.CREATE_ACCOUNT.equals(type)) {
            if (accounts.containsKey(created.getIdentity().hexStrValue())) {
                throw new Rejected(SERVICE_INVALID_PARAMETER, "account exists");
            }
            accounts.put(created.getIdentity().hexStrValue(), created);
            return new byte[0];
        }
        if (TransactionType.DEPLOY_CONTRACT.equals(type)) {
            if (accounts.containsKey(to)) {
                throw new Rejected(SERVICE_INVALID_PARAMETER, "account exists");
            }
            RLPList deploy = (RLPList) RLP.decode2(tx.getData()).get(0);
            RLPList vmTypeWithPara = (RLPList) deploy.get(0);
            byte[] code = vmTypeWithPara.get(1).getRLPData();
            Contract contract = new Contract(new Identity(tx.getTo()), code, new Identity(sha256(code)));
            contract.setBalance(tx.getValue().getValue().longValue());
            accounts.put(to, contract);
            return new byte[0];
        }
        if (TransactionType.UPDATE_ENCRYPTION_KEY.equals(type)) {
            Account account = accounts.get(to);
            if (null == account) {
                throw new Rejected(SERVICE_QUERY_NO_RESULT, "no account " + tx.getTo());
            }
            account.setEncryptionKey(tx.getData());
            return new byte[0];
        }
        if (TransactionType.TX_DEPOSIT_DATA.equals(type) || TransactionType.DEPOSIT_ENVELOP.equals(type)) {
            if (tx.getData() == null || tx.getData().length == 0) {
                throw new Rejected(SERVICE_INVALID_PARAMETER, "nothing to deposit");
            }
            return new byte[0];
        }
        throw new Rejected(SERVICE_INVALID_PARAMETER, "transaction type " + type + " is not served");
    }

    public synchronized SealedBlock lastBlock() {
        return blocks.get(blocks.size() - 1);
    }

    /**
     * The block of a number, or null.
     */
    public synchronized SealedBlock block(long number) {
        return number >= 0 && number < blocks.size() ? blocks.get((int) number) : null;
    }

    /**
     * The block of a hash, or null.
     */
    public synchronized SealedBlock block(byte[] hash) {
        for (SealedBlock block : blocks) {
            if (Arrays.equals(block.hash, hash)) {
                return block;
            }
        }
        return null;
    }

    /**
     * The block made at the time, or the last one before it; null before the first block.
     */
    public synchronized SealedBlock blockAt(long timestamp) {
        SealedBlock found = null;
        for (SealedBlock block : blocks) {
            if (block.timestamp <= timestamp) {
                found = block;
            }
        }
        return found;
    }

    /**
     * Up to count blocks from start, to higher numbers or, when reverse, to lower ones.
     */
    public synchronized List<SealedBlock> blocks(long start, long count, boolean reverse) {
        List<SealedBlock> result = new ArrayList<SealedBlock>();
        for (long n = start; n >= 0 && n < blocks.size() && result.size() < count; n += reverse ? -1 : 1) {
            result.add(blocks.get((int) n));
        }
        return result;
    }

    /**
     * {block number, index} of a transaction, or null.
     */
    public synchronized long[] locate(String txHash) {
        return transactionIndex.get(txHash);
    }

    /**
     * The accounts in id order, as the state root takes them.
     */
    public synchronized List<Account> accounts() {
        return new ArrayList<Account>(accounts.values());
    }

    public synchronized Account account(String id) {
        return accounts.get(id);
    }
}
