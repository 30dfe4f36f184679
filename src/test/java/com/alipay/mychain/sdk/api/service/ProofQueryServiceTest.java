/*
 * Checks the proof queries of QueryService over TLS frames against headers served by the same
 * node. Each Merkle proof is folded back into a root by fold and compared with the transaction,
 * receipt or state root of the header at the proof's block number, read through header. Block
 * proofs are walked link by link from the proven header up to the newest block. One fixture serves
 * the whole class, so proofs see every account and block made by earlier tests.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.consensus.BlockProofInfo;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * The proof queries of QueryService over TLS frames: each proof, checked the way a client would,
 * leads to a root of a header the node serves.
 */
public class ProofQueryServiceTest {

    /**
     * Shared by every test; ledger state grows across them.
     */
    private static Chain004Fixture fixture;
    private static QueryService service;

    @BeforeClass
    public static void start() throws Exception {
        fixture = new Chain004Fixture();
        service = fixture.tcpService;
    }

    @AfterClass
    public static void stop() {
        fixture.close();
    }

    /**
     * The root the path of the proof leads to: each level hashes left || right, the index bits
     * telling the side.
     */
    static Identity fold(MerkleProof proof) {
        byte[] hash = proof.getLeafHash().getValue();
        long index = proof.getIndex();
        for (Identity sibling : proof.getSiblings()) {
            // An odd index means the current hash is a right child, so the sibling goes on the
            // left; for index 5 the sibling is left, then at index 2 right, then at index 1 left
            // again.
            byte[] left = index % 2 == 1 ? sibling.getValue() : hash;
            byte[] right = index % 2 == 1 ? hash : sibling.getValue();
            // copyOf pads left with zeros to the combined length, and arraycopy fills that tail
            // with right, giving left || right.
            byte[] pair = Arrays.copyOf(left, left.length + right.length);
            System.arraycopy(right, 0, pair, left.length, right.length);
            hash = Chain004Fixture.sha256(pair);
            // Halving the index moves to the parent's position for the next level.
            index /= 2;
        }
        // With no siblings the leaf hash itself comes back as the root.
        return new Identity(hash);
    }

    /**
     * Reads the header of the block the proof names, whose roots fold must match.
     */
    private static BlockHeader header(MerkleProof proof) {
        return service.queryBlockHeaderByNumber(proof.getBlockNumber().longValue()).getData().getBlockHeader();
    }

    @Test
    public void transactionReceiptAndAccountProofsLeadToTheirBlockRoots() throws Exception {
        // Created so the state tree holds more leaves than the admin's alone.
        fixture.createAccount("proof user 1");
        fixture.createAccount("proof user 2");
        String txHash = fixture.deposit("proved").getTxHash();
        Identity tx = new Identity(txHash);

        // The transaction proof's leaf must be the transaction hash itself.
        MerkleProof txProof = service.queryTransactionProof(tx).getData().getProof();
        Assert.assertEquals(tx, txProof.getLeafHash());
        Assert.assertEquals(header(txProof).getTransactionRoot(), fold(txProof));

        MerkleProof receiptProof = service.queryReceiptProof(tx).getData().getProof();
        // The receipt's leaf hash must be the SHA-256 of the leaf data the proof carries.
        Assert.assertEquals(new Identity(Chain004Fixture.sha256(receiptProof.getLeafData())), receiptProof.getLeafHash());
        Assert.assertEquals(header(receiptProof).getReceiptRoot(), fold(receiptProof));

        // Three accounts: the admin's path has siblings.
        MerkleProof latest = service.queryLatestStateProof(fixture.admin).getData().getProof();
        Assert.assertFalse(latest.getSiblings().isEmpty());
        // The leaf data is an RLP list whose first item decodes as the admin's Account.
        Assert.assertEquals(fixture.admin, Account.decode((RLPList) RLP.decode2(latest.getLeafData()).get(0)).getIdentity());
        Assert.assertEquals(header(latest).getStateRoot(), fold(latest));

        // The state of an older block: the account created first, as it was then.
        long older = txProof.getBlockNumber().longValue() - 1;
        MerkleProof then = service.queryStateProofByBlockNumber(
            new Identity(Chain004Fixture.sha256(Chain004Fixture.bytes("proof user 1"))), BigInteger.valueOf(older))
            .getData().getProof();
        Assert.assertEquals(header(then).getStateRoot(), fold(then));
        // The proof must come from the block asked for, not the newest one.
        Assert.assertEquals(older, header(then).getNumber().longValue());
    }

    @Test
    public void blockProofChainsTheBlockToTheLastOne() {
        fixture.deposit("block proof 1");
        long number = service.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue();
        fixture.deposit("block proof 2");
        BlockProofInfo proof = service.queryBlockProofByBlockNumber(BigInteger.valueOf(number)).getData()
            .getBlockProofInfo();
        // Starts at the proven header and follows each later header's parent hash; a gap or a
        // reordering fails the equals.
        Identity parent = proof.getHeader().getHash();
        for (BlockHeader later : proof.getLaterHeaders()) {
            Assert.assertEquals(parent, later.getParentHash());
            parent = later.getHash();
        }
        // The walk must end at the current newest block, which includes the second deposit made
        // after the proven block.
        Assert.assertEquals(service.queryLastBlockHeader().getData().getBlockHeader().getHash(), parent);
        // Looking up the same proof by block hash gives the same header number.
        Assert.assertEquals(proof.getHeader().getNumber(),
            service.queryBlockProofByBlockHash(proof.getHeader().getHash()).getData().getBlockProofInfo().getHeader()
                .getNumber());
    }

    @Test
    public void proofOfWhatIsNotOnChainFails() {
        // Neither hash names a transaction sent or an account created here, so both queries must
        // fail.
        Assert.assertFalse(service.queryTransactionProof(new Identity(Chain004Fixture.sha256(new byte[3]))).isSuccess());
        Assert.assertFalse(service.queryLatestStateProof(new Identity(Chain004Fixture.sha256(new byte[4]))).isSuccess());
    }
}
