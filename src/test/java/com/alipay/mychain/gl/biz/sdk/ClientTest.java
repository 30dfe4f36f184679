/*
 * Runs Client calls against one NotaryNodeStub that is started once for the whole class, on a port
 * the system picks. Because the node and client are shared, the chain height grows from test to
 * test. No test assumes an order: each reads the current height or finds its own block by
 * transaction hash. The node reports fixed PBFT numbers and pages results by 2, so range queries
 * cross several pages. The tests cover sending, lookups by height, hash and transaction hash,
 * simplified blocks, event subscriptions, and error responses for bad input.
 */
package com.alipay.mychain.gl.biz.sdk;

import com.alipay.mychain.gl.biz.common.Response;
import com.alipay.mychain.gl.biz.common.body.NewBlockEventBody;
import com.alipay.mychain.gl.biz.common.body.NewTransactionEventBody;
import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;
import com.alipay.mychain.gl.biz.common.body.content.response.NodeStateContent;
import com.alipay.mychain.gl.biz.common.body.content.response.PBFTStateContent;
import com.alipay.mychain.gl.common.crypto.ECDSANumberKeySpec;
import com.alipay.mychain.gl.common.crypto.PrivateKey;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.model.builder.TransactionBuilder;
import com.alipay.mychain.gl.common.model.entity.ByteArrayPayloadDO;
import com.alipay.mychain.gl.common.model.entity.SimplifiedBlock;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;
import com.alipay.mychain.gl.common.model.pojo.Block;
import com.alipay.mychain.gl.common.model.pojo.BlockHeader;
import com.alipay.mychain.gl.stub.NotaryNodeStub;

import org.apache.commons.codec.binary.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Client's jobs against the notary node stand-in on a free loopback port.
 */
public class ClientTest {
    private static NotaryNodeStub node;
    private static Client client;
    /**
     * Its private part signs every transaction that signedNotary builds, whichever key is named as
     * committer.
     */
    private static ECDSANumberKeySpec keyPair;

    @BeforeClass
    public static void setUp() throws Exception {
        Properties nodeSettings = new Properties();
        nodeSettings.setProperty("stub.node.node_version", "test-node");
        nodeSettings.setProperty("stub.node.pbft_n", "7");
        nodeSettings.setProperty("stub.node.pbft_f", "2");
        // With pages of 2, any range query over more than two blocks needs more than one page.
        nodeSettings.setProperty("stub.node.page_size", "2");
        node = new NotaryNodeStub(nodeSettings);
        int port = node.start().getPort();

        Properties properties = new Properties();
        properties.setProperty("biz.sdk.primary", "127.0.0.1:" + port);
        properties.setProperty("biz.sdk.wait_response_timeout", "5000");
        client = new Client(new ClientPropertyConfig(properties));
        keyPair = ECDSANumberKeySpec.genECKeyPair();
    }

    @AfterClass
    public static void tearDown() {
        client.shutdown();
        node.stop();
    }

    /**
     * bizType and subBizType are the fields the transaction subscription filters on; the body is
     * always the same fixed bytes.
     */
    private static ByteArrayPayloadDO payload(String bizType, String subBizType) {
        return new ByteArrayPayloadDO(bizType, subBizType, System.currentTimeMillis(),
                "record".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The signature always comes from the shared keyPair, while the committer public key comes
     * from the argument. Passing keyPair gives a consistent transaction; passing another pair
     * gives one whose signature does not match its committer.
     */
    private static TransactionDO signedNotary(String content, ECDSANumberKeySpec committer) {
        return TransactionBuilder.getContentOnlyNotaryPayloadBuilder()
                .setContent(content.getBytes(StandardCharsets.UTF_8))
                .setCategory(7)
                .setCommitterPubKey(new PublicKey((byte) 48, committer.getW()))
                .sign(new PrivateKey((byte) 48, keyPair.getS()));
    }

    /**
     * Fails the test, with the node's message, unless the send is accepted, then returns the same
     * object so the caller can use its hash.
     */
    private static TransactionDO send(TransactionDO tx) throws Exception {
        Response<TransactionDO> response = client.sendTransaction(tx);
        assertTrue(response.getErrorMsg(), response.isSuccess());
        return tx;
    }

    @Test
    public void sendTransactionAppendsBlocks() throws Exception {
        // Each accepted send adds one block here, so two sends raise the height by exactly 2, for
        // example from 5 to 7.
        int before = client.getLatestBlockHeader().getData().getHeight();

        Response<TransactionDO> sentPayload = client.sendTransaction(payload("biz", "send"));
        assertTrue(sentPayload.getErrorMsg(), sentPayload.isSuccess());
        TransactionDO notary = signedNotary("send", keyPair);
        Response<TransactionDO> sentNotary = client.sendTransaction(notary);
        assertTrue(sentNotary.getErrorMsg(), sentNotary.isSuccess());

        // A payload passed on its own comes back as a transaction of type 2, while a signed notary
        // transaction comes back equal to what was sent.
        assertEquals(2, sentPayload.getData().getType());
        assertEquals(notary, sentNotary.getData());
        assertEquals(before + 2, (int) client.getLatestBlockHeader().getData().getHeight());
    }

    @Test
    public void getTransactionReturnsTheSignedTransaction() throws Exception {
        TransactionDO notary = send(signedNotary("get", keyPair));

        // Looked up by the hash value form. The returned transaction must carry the same hash and
        // its signature must still verify after the round trip.
        Response<TransactionDO> response = client.getTransaction(notary.getTxHashValue());

        assertTrue(response.isSuccess());
        assertArrayEquals(notary.getTxHash(), response.getData().getTxHash());
        assertTrue(response.getData().verify().isPass());
    }

    @Test
    public void blockQueriesAgreeAndChain() throws Exception {
        TransactionDO tx = send(signedNotary("block", keyPair));

        // The block that holds the transaction is found by its hash, and it holds only that
        // transaction.
        Block block = client.getBlockByTxHash(tx.getTxHash()).getData();
        BlockHeader header = block.getHeader();
        assertEquals(1, block.getTransactions().size());
        assertArrayEquals(tx.getTxHash(), block.getTransactions().get(0).getTxHash());
        // one transaction: the Merkle root is its hash
        assertEquals(tx.getTxHashValue(), header.getTxRootHash());

        // The same header must come back by height and by hash (decoded from hex). The block
        // before it must link to it by hash, and with no send since, it is still the latest.
        assertEquals(header, client.getBlock(header.getHeight()).getData().getHeader());
        assertEquals(header, client.getBlockByHash(Hex.decodeHex(header.getHash())).getData().getHeader());
        BlockHeader previous = client.getBlock(header.getHeight() - 1).getData().getHeader();
        assertEquals(previous.getHash(), header.getPreviousHash());
        assertEquals(header, client.getLatestBlockHeader().getData());
    }

    @Test
    public void getBlocksCollectsARangeOverPages() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Four more sends make sure the chain is long enough that 0..latest spans several
            // pages of 2.
            send(new TransactionDO(1, 2, i, payload("biz", "range")));
        }
        int latest = client.getLatestBlockHeader().getData().getHeight();

        // Both ends are inclusive, so a latest height of 10 gives 11 blocks, returned in height
        // order from 0.
        List<Block> all = client.getBlocks(0, latest).getData();
        assertEquals(latest + 1, all.size());
        for (int h = 0; h <= latest; h++) {
            assertEquals(h, (int) all.get(h).getHeader().getHeight());
        }
    }

    @Test
    public void simplifiedBlockQueriesSummariseTheBlock() throws Exception {
        TransactionDO tx = send(signedNotary("simplified", keyPair));
        Block block = client.getBlockByTxHash(tx.getTxHash()).getData();
        int height = block.getHeader().getHeight();
        byte[] blockHash = Hex.decodeHex(block.getHeader().getHash());

        // The simplified form keeps the header, the size and a transaction count instead of the
        // transactions, and it must agree whether looked up by height, by block hash or by
        // transaction hash.
        SimplifiedBlock byHeight = client.getSimplifiedBlock(height).getData();
        assertEquals(1, byHeight.getTransactionCount());
        assertEquals(block.getBlockSize(), byHeight.getBlockSize());
        assertEquals(height, (int) byHeight.getHeader().getHeight());
        assertEquals(byHeight.getHeader(), client.getSimplifiedBlockByHash(blockHash).getData().getHeader());
        assertEquals(byHeight.getHeader(), client.getSimplifiedBlockByTxHash(tx.getTxHash()).getData().getHeader());

        // The range is inclusive like getBlocks, so the block at this height is the last entry.
        List<SimplifiedBlock> range = client.getSimplifiedBlocks(0, height).getData();
        assertEquals(height + 1, range.size());
        assertEquals(byHeight.getHeader(), range.get(height).getHeader());
    }

    @Test
    public void nodeStateAndPbftComeFromTheNode() throws Exception {
        NodeStateContent state = client.getNodeState().getData();
        PBFTStateContent pbft = client.getPBFTStatic().getData();

        // These values echo the node settings made in setUp.
        assertEquals("test-node", state.getNodeVersion());
        assertEquals("1.0", state.getApiProtocolVersion());
        assertEquals(7, pbft.getN());
        assertEquals(2, pbft.getF());
    }

    @Test
    public void blockEventArrivesAfterASend() throws Exception {
        final BlockingQueue<NewBlockEventBody> events = new ArrayBlockingQueue<>(16);
        // The listener adds each event to a queue of 16. The event for the send below must arrive
        // within 5 seconds, at the height of the block that holds the transaction.
        assertTrue(client.subscribeBlockEvent("blocks", events::add).isSuccess());

        TransactionDO tx = send(new TransactionDO(1, 2, 99, payload("biz", "event")));

        NewBlockEventBody event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no block event", event);
        assertEquals("blocks", event.getKey().getGroupId());
        assertEquals((long) client.getBlockByTxHash(tx.getTxHash()).getData().getHeader().getHeight(),
                event.getHeight());
    }

    @Test
    public void transactionEventArrivesForItsBizType() throws Exception {
        final BlockingQueue<NewTransactionEventBody> events = new ArrayBlockingQueue<>(16);
        // The filter is biz/watched. The "other" send goes first, so if the filter let it through,
        // the first event polled would carry the wrong hash.
        assertTrue(client.subscribeTransactionEvent("txs", "biz", "watched", events::add).isSuccess());

        send(new TransactionDO(1, 2, 7, payload("biz", "other")));
        TransactionDO watched = send(new TransactionDO(1, 2, 8, payload("biz", "watched")));

        NewTransactionEventBody event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no transaction event", event);
        assertArrayEquals(watched.getTxHash(), event.getTxHash());
        assertEquals("watched", event.getKey().getSubBizType());
        assertFalse(event.isBlocked());

        // A blocked transaction's event keeps its reject reason on the wire.
        event.setBlocked(true);
        event.setRejectReason("over limit");
        // A fresh body filled from the marshalled bytes, so the blocked flag and the reason must
        // survive encoding, not just the setters.
        NewTransactionEventBody decoded = new NewTransactionEventBody();
        decoded.unmarshal(event.marshal());
        assertTrue(decoded.isBlocked());
        assertEquals("over limit", decoded.getRejectReason());
    }

    @Test
    public void mistakesComeBackAsErrorResponses() throws Exception {
        // An unknown hash comes back as a BAD_REQUEST response with null data instead of an
        // exception.
        Response<TransactionDO> unknownTx = client.getTransaction(new byte[32]);
        assertFalse(unknownTx.isSuccess());
        assertEquals(ErrorResponseCode.BAD_REQUEST, unknownTx.getError());
        assertNull(unknownTx.getData());

        int latest = client.getLatestBlockHeader().getData().getHeight();
        // Heights past the latest block are refused the same way as unknown hashes.
        assertEquals(ErrorResponseCode.BAD_REQUEST, client.getBlock(latest + 100).getError());
        assertEquals(ErrorResponseCode.BAD_REQUEST, client.getBlockByHash(new byte[32]).getError());

        // signed with one key but naming another as committer: verify() fails at the node
        TransactionDO forged = signedNotary("forged", ECDSANumberKeySpec.genECKeyPair());
        // The node refuses the transaction whose signature does not match its committer, and does
        // not store it, so a later lookup by its hash fails too.
        Response<TransactionDO> rejected = client.sendTransaction(forged);
        assertFalse(rejected.isSuccess());
        assertNull(rejected.getData());
        assertEquals(ErrorResponseCode.BAD_REQUEST, client.getTransaction(forged.getTxHash()).getError());
    }
}
