package com.alipay.mychain.sdk.message.query;

import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.Transaction;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.network.ChainNodeFixture;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 002 chain queries against the stand-in node's chain over TLS: each answer is the node's
 * lookup in the blocks the test appended.
 */
public class ChainQueryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ChainNodeFixture fixture;

    private ClientNetwork network;

    private static final Identity RECEIVER = id(2);

    private final List<Transaction> deposits = new ArrayList<>();

    private Transaction plain;

    private List<BlockHeader> headers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fixture = new ChainNodeFixture(folder.newFolder().toPath());
        for (int i = 0; i < 3; i++) {
            deposits.add(tx(i));
        }
        plain = tx(9);
        headers.add(fixture.node.getChain().appendBlock(1000L, deposits.subList(0, 2), 1));
        headers.add(fixture.node.getChain().appendBlock(2000L, Arrays.asList(plain), 0));
        headers.add(fixture.node.getChain().appendBlock(3000L, deposits.subList(2, 3), 1));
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

    private static Transaction tx(int nonce) {
        Transaction tx = Transaction.builder(TransactionType.forNumber(36), ("pay " + nonce).getBytes(),
            new ArrayList<byte[]>(), new Hash(), id(1), RECEIVER, 1700000000000L + nonce, 1700000060000L,
            Fixed64BitUnsignedInteger.valueOf(nonce), 21000L + nonce, Fixed64BitUnsignedInteger.valueOf(5L),
            new ArrayList<Extension>(), Fixed20ByteArray.defaultValue());
        tx.calcHash();
        return tx;
    }

    private Response send(Request request) {
        return network.sendSyncRequest(request, new Hash(), 3000);
    }

    @Test
    public void headerByTimestampIsTheLastBlockAtOrBeforeIt() {
        QueryBlockHeaderByTimestampResponse response =
            (QueryBlockHeaderByTimestampResponse) send(new QueryBlockHeaderByTimestampRequest(2500L));
        assertTrue(response.isSuccess());
        BlockHeader header = response.getBlockHeader();
        assertEquals(BigInteger.ONE, header.getNumber());
        assertEquals(headers.get(1).getHash(), header.getHash());
        assertEquals(headers.get(0).getHash(), header.getParentHash());
        assertEquals(2000L, header.getTimestamp());

        Response early = send(new QueryBlockHeaderByTimestampRequest(500L));
        assertEquals(ChainErrorCode.SERVICE_TIMESTAMP_TOO_SMALL.getErrorCode(), early.getErrorCode().getErrorCode());
    }

    @Test
    public void relatedTransactionsAreCountedListedAndFlaggedByDepositFlag() {
        QueryRelatedTransactionListSizeResponse size =
            (QueryRelatedTransactionListSizeResponse) send(new QueryRelatedTransactionListSizeRequest(RECEIVER, 1));
        assertEquals(3, size.getSize());

        QueryRelatedTransactionListResponse page =
            (QueryRelatedTransactionListResponse) send(new QueryRelatedTransactionListRequest(RECEIVER, 1, 1, 5));
        assertEquals(Arrays.asList(deposits.get(1).getHash(), deposits.get(2).getHash()), page.getTransactionHashes());

        QueryRelatedTransactionDepositFlagResponse flag = (QueryRelatedTransactionDepositFlagResponse)
            send(new QueryRelatedTransactionDepositFlagRequest(RECEIVER, plain.getHash()));
        assertEquals(0L, flag.getDepositFlag());
        Response unrelated = send(new QueryRelatedTransactionDepositFlagRequest(id(7), plain.getHash()));
        assertEquals(ChainErrorCode.SERVICE_QUERY_NO_RESULT.getErrorCode(), unrelated.getErrorCode().getErrorCode());
    }

    @Test
    public void transactionAndReceiptAreFoundByHash() {
        Transaction wanted = deposits.get(1);
        QueryTransactionResponse tx = (QueryTransactionResponse) send(new QueryTransactionRequest(wanted.getHash()));
        assertTrue(tx.isSuccess());
        assertEquals(wanted.getHash(), tx.getTransaction().getHash());
        assertEquals(RECEIVER, tx.getTransaction().getTo());
        assertEquals(BigInteger.ZERO, tx.getBlockNumber());
        assertEquals(1, tx.getIndex());

        QueryTransactionReceiptResponse receipt =
            (QueryTransactionReceiptResponse) send(new QueryTransactionReceiptRequest(plain.getHash()));
        assertEquals(BigInteger.valueOf(plain.getGas()), receipt.getTransactionReceipt().getGasUsed());
        assertEquals(BigInteger.ONE, receipt.getBlockNumber());
        assertEquals(0, receipt.getTxIndex());

        Response missing = send(new QueryTransactionRequest(new Hash(new byte[32])));
        assertEquals(ChainErrorCode.SERVICE_QUERY_NO_RESULT.getErrorCode(), missing.getErrorCode().getErrorCode());
    }
}
