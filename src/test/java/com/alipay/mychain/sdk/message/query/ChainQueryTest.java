/*
 * Runs chain queries through a TLS ClientNetwork against a local node whose ledger is filled in
 * setUp. setUp adds two genesis accounts that share one ECDSA key. It then seals three
 * transactions from SENDER to RECEIVER at node times start + 100 s, + 200 s and + 300 s, so blocks
 * 1, 2 and 3 hold depositA, depositB and keyUpdate. The client starts only after the ledger is
 * filled. Each test sends through send and casts the response to the type its query returns. The
 * tests cover header lookup by time, related-transaction counts, paging and deposit flags, and
 * lookup of a transaction and its receipt by hash, each with a not-found case.
 */
package com.alipay.mychain.sdk.message.query;

import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.signer.ECDSASigner;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.Transaction;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.network.ChainNodeFixture;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.alipay.mychain.sdk.stub.chain.Chain004Ledger;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 002 chain queries over TLS against the stand-in node's chain, to which the test adds two
 * deposits and a key update, each signed and sealed in its own block at a later node time.
 */
public class ChainQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These identities are fixed and shared by every test, so the queries can name them directly.
     */
    private static final Identity SENDER = id(1);

    private static final Identity RECEIVER = id(2);

    private ChainNodeFixture fixture;

    private ClientNetwork network;

    /**
     * This is the wall-clock time in milliseconds taken before sealing. Every seal time and every
     * query time is start plus an offset, so the tests do not depend on the absolute time.
     */
    private long start;

    /**
     * The sealed transactions are kept so the tests can query by their hashes and compare results
     * with them.
     */
    private Transaction depositA;

    private Transaction depositB;

    private Transaction keyUpdate;

    @Before
    public void setUp() throws Exception {
        fixture = new ChainNodeFixture(folder.newFolder().toPath());
        // A fixed private scalar gives the same key pair on every run. Its public key is
        // registered for both accounts and it signs all three transactions.
        ECDSASigner key = new ECDSASigner(new ECKeyPair(new BigInteger("5eed", 16)));
        Chain004Ledger ledger = fixture.node.getChain004Ledger();
        // The genesis accounts must be in the ledger before seal submits any transaction from
        // SENDER to RECEIVER.
        ledger.addGenesisAccount(new Account(SENDER, 1000, key.getKeyPair().getHexStringPublicKey(), 100));
        ledger.addGenesisAccount(new Account(RECEIVER, 0, key.getKeyPair().getHexStringPublicKey(), 100));
        // start is read before the first seal because seal adds its offset to it.
        start = System.currentTimeMillis();
        // The offsets increase in call order, so each block is later than the one before and block
        // numbers 1, 2 and 3 follow this order.
        depositA = seal(ledger, 100_000, TransactionType.TX_DEPOSIT_DATA, "a", key);
        depositB = seal(ledger, 200_000, TransactionType.TX_DEPOSIT_DATA, "b", key);
        keyUpdate = seal(ledger, 300_000, TransactionType.UPDATE_ENCRYPTION_KEY, "k", key);
        // The network comes from the fixture so that fixture.close in tearDown shuts it down.
        network = fixture.network();
        assertTrue(network.startup(fixture.option(NetworkType.TLS), ChainNodeFixture.sslBytes(),
            fixture.timerTaskManager, ChainNodeFixture.LOGGER));
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    static Identity id(int b) {
        byte[] v = new byte[32];
        Arrays.fill(v, (byte) b);
        return new Identity(v);
    }

    /**
     * A 002 transaction from SENDER to RECEIVER, hashed and signed, sealed at node time now + offset.
     */
    private Transaction seal(Chain004Ledger ledger, long offsetMs, TransactionType type, String data, SignerBase key)
        throws Exception {
        // The transaction time is start + offsetMs. offsetMs also fills the unsigned 64-bit
        // argument, and the remaining arguments are zero or default.
        Transaction tx = Transaction.builder(type, data.getBytes(), new ArrayList<byte[]>(), new Hash(), SENDER,
            RECEIVER, start + offsetMs, 0L, Fixed64BitUnsignedInteger.valueOf(offsetMs), 0L,
            Fixed64BitUnsignedInteger.ZERO, new ArrayList<Extension>(), Fixed20ByteArray.defaultValue());
        // The hash is computed before calcSignature, in the same order as in the transaction test.
        tx.calcHash();
        tx.calcSignature(Collections.singletonList(key));
        // The node clock is moved before the submit, so the block sealed for this transaction
        // carries a time near start + offsetMs. The header test relies on this when it checks the
        // time is at least start + 200000.
        fixture.node.setClockOffsetMs(offsetMs);
        // The ledger takes a TransactionDO, so the SDK transaction is encoded to RLP and decoded
        // with the tools RLP codec into that type.
        ledger.submit(TransactionDO.decode((RLPList) RLP.decode2(tx.toRlp()).get(0)));
        return tx;
    }

    private Response send(Request request) {
        // Sends synchronously with an empty Hash and a 3 s timeout. The caller casts the Response
        // to the type it expects.
        return network.sendSyncRequest(request, new Hash(), 3000);
    }

    @Test
    public void headerByTimestampIsTheLastBlockAtOrBeforeIt() {
        // start + 150 s falls between block 1 (about + 100 s) and block 2 (about + 200 s), so the
        // last block at or before it is block 1.
        BlockHeader first = ((QueryBlockHeaderByTimestampResponse)
            send(new QueryBlockHeaderByTimestampRequest(start + 150_000))).getBlockHeader();
        assertEquals(BigInteger.ONE, first.getNumber());
        QueryBlockHeaderByTimestampResponse second =
            (QueryBlockHeaderByTimestampResponse) send(new QueryBlockHeaderByTimestampRequest(start + 250_000));
        assertTrue(second.isSuccess());
        assertEquals(BigInteger.valueOf(2), second.getBlockHeader().getNumber());
        // The parent hash of block 2 equals the hash of block 1, linking the two headers this test
        // fetched.
        assertEquals(first.getHash(), second.getBlockHeader().getParentHash());
        assertTrue(second.getBlockHeader().getTimestamp() >= start + 200_000);

        // A time of 1 ms is expected to be earlier than every block, so the node answers with the
        // no-result error instead of a header.
        Response early = send(new QueryBlockHeaderByTimestampRequest(1L));
        assertEquals(ChainErrorCode.SERVICE_QUERY_NO_RESULT.getErrorCode(), early.getErrorCode().getErrorCode());
    }

    @Test
    public void relatedTransactionsAreCountedListedAndFlaggedByDepositFlag() {
        // RECEIVER is the target of all three transactions, yet with argument 1 the count is 2.
        // keyUpdate reports deposit flag 0 below, which fits the two deposits being the ones
        // counted.
        QueryRelatedTransactionListSizeResponse size =
            (QueryRelatedTransactionListSizeResponse) send(new QueryRelatedTransactionListSizeRequest(RECEIVER, 1));
        assertEquals(2, size.getSize());

        QueryRelatedTransactionListResponse page =
            (QueryRelatedTransactionListResponse) send(new QueryRelatedTransactionListRequest(RECEIVER, 1, 1, 5));
        assertEquals(Collections.singletonList(depositB.getHash()), page.getTransactionHashes());

        QueryRelatedTransactionDepositFlagResponse flag = (QueryRelatedTransactionDepositFlagResponse)
            send(new QueryRelatedTransactionDepositFlagRequest(RECEIVER, keyUpdate.getHash()));
        assertEquals(0L, flag.getDepositFlag());
        // depositA was sent by SENDER, yet asking for SENDER gives no result, so being the sender
        // does not make a transaction related for this query.
        Response unrelated = send(new QueryRelatedTransactionDepositFlagRequest(SENDER, depositA.getHash()));
        assertEquals(ChainErrorCode.SERVICE_QUERY_NO_RESULT.getErrorCode(), unrelated.getErrorCode().getErrorCode());
    }

    @Test
    public void transactionAndReceiptAreFoundByHash() {
        QueryTransactionResponse tx = (QueryTransactionResponse) send(new QueryTransactionRequest(depositB.getHash()));
        assertTrue(tx.isSuccess());
        assertEquals(depositB.getHash(), tx.getTransaction().getHash());
        assertEquals(RECEIVER, tx.getTransaction().getTo());
        // depositB was sealed second, so it is in block 2, at index 0 as the only transaction in
        // that block.
        assertEquals(BigInteger.valueOf(2), tx.getBlockNumber());
        assertEquals(0, tx.getIndex());

        QueryTransactionReceiptResponse receipt =
            (QueryTransactionReceiptResponse) send(new QueryTransactionReceiptRequest(keyUpdate.getHash()));
        assertTrue(receipt.isSuccess());
        assertEquals(0L, receipt.getTransactionReceipt().getResult());
        // keyUpdate was sealed third, so it is in block 3, and its receipt result is 0.
        assertEquals(BigInteger.valueOf(3), receipt.getBlockNumber());

        // A hash that matches none of the sealed transactions gives the no-result error code.
        Response missing = send(new QueryTransactionRequest(new Hash(new byte[32])));
        assertEquals(ChainErrorCode.SERVICE_QUERY_NO_RESULT.getErrorCode(), missing.getErrorCode().getErrorCode());
    }
}
