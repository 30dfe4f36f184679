/*
 * Repeats the transaction, block, account, status, metrics, proof and event checks over the HTTPS
 * client from fixture.httpsClient(). Expected values are read through fixture.tcpService over TLS
 * frames, so both channels must see one ledger. A single fixture, client and QueryService serve
 * every test of the class; they are built once and closed once, so blocks and accounts made by one
 * test remain for the others. The event test registers a block handler, subscribes with raw
 * requests, and checks that two deposits give exactly two chained block pushes and that a PULL
 * account filter returns two accounts on fetch.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.Block;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.domain.status.VMTypeEnum;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventAccount;
import com.alipay.mychain.sdk.message.event.EventBlock;
import com.alipay.mychain.sdk.message.event.EventBlockMessage;
import com.alipay.mychain.sdk.message.event.EventModelType;
import com.alipay.mychain.sdk.message.event.FetchEvent;
import com.alipay.mychain.sdk.message.event.ReplyEvent;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventAccount;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.request.transaction.DeployContractTransaction;
import com.alipay.mychain.sdk.message.response.CommonTransactionResponse;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.MychainClient;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Transactions, the same queries and events over HTTPS (NettyHttpClient): JSON replies paired by sequence, and
 * block pushes streamed on the push channel.
 */
public class HttpsQueryServiceTest {

    private static Chain004Fixture fixture;
    private static MychainClient client;
    private static QueryService service;

    @BeforeClass
    public static void start() throws Exception {
        fixture = new Chain004Fixture();
        client = fixture.httpsClient();
        service = new QueryService(client, fixture.env);
    }

    @AfterClass
    public static void stop() {
        fixture.close();
    }

    /**
     * Sends an event request directly on the HTTPS client and waits up to the env's sync timeout
     * for its reply.
     */
    private static Response send(BaseRequest request) {
        return client.queryMessage(request, fixture.env.getSendSyncTimeout());
    }

    @Test
    public void statusMetricsAndProofQueriesOverHttps() {
        // Node clock readings taken around the deposit bound the window given to the metrics
        // query, so the deposit's account falls inside it.
        long start = fixture.node.now();
        String txHash = fixture.deposit("over https").getTxHash();
        long end = fixture.node.now();

        // Status queries go over HTTPS, while the last block number to compare with is read over
        // TLS.
        Assert.assertEquals(1, service.queryP2PStatus().getData().getP2PStatus().getTotalNodeCount());
        long last = fixture.tcpService.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue();
        // The sync target must equal the last block the TLS query reports.
        Assert.assertEquals(BigInteger.valueOf(last), service.querySyncStatus().getData().getSyncStatus().getTarget());
        Assert.assertEquals(fixture.admin,
            service.queryNodeMetricsStatus(start, end).getData().getAccInfoDetails().get(0).getAccount());
        // The window is passed end before start, the reverse of the metrics call above, and the
        // node's code 419 is expected back.
        Assert.assertEquals(419, service.queryTpsLatency(end, start).getErrorCode().getErrorCode());

        MerkleProof proof = service.queryTransactionProof(new Identity(txHash)).getData().getProof();
        // fold rebuilds the Merkle root from the proof's path; it must equal the transaction root
        // of the header at the proof's block number.
        Assert.assertEquals(fixture.tcpService.queryBlockHeaderByNumber(proof.getBlockNumber().longValue()).getData()
            .getBlockHeader().getTransactionRoot(), ProofQueryServiceTest.fold(proof));
        // For block 0 the later headers run up to the newest block, so the final one's number
        // equals last.
        java.util.List<com.alipay.mychain.sdk.domain.block.BlockHeader> later =
            service.queryBlockProofByBlockNumber(BigInteger.ZERO).getData().getBlockProofInfo().getLaterHeaders();
        Assert.assertEquals(last, later.get(later.size() - 1).getNumber().longValue());
    }

    @Test
    public void transactionsBlocksAndAccountsOverHttps() {
        // Passing client sends this deposit over HTTPS.
        CommonTransactionResponse deposited = fixture.deposit("deposited over https", client);
        Assert.assertTrue(String.valueOf(deposited), deposited.isSuccess());
        BlockHeader header = fixture.tcpService.queryLastBlockHeader().getData().getBlockHeader();
        long number = header.getNumber().longValue();

        // Assumes the newest block holds this deposit as its first transaction.
        Block block = service.queryBlockByNumber(number).getData().getBlock();
        Assert.assertEquals(deposited.getTxHash(), block.getTransactions().get(0).getHash());
        Assert.assertEquals(header.getHash(), block.getBlockHeader().getHash());
        Assert.assertEquals(number, service.queryBlockByHash(header.getHash().hexStrValue()).getData().getBlock()
            .getBlockHeader().getNumber().longValue());
        // The block before must hash to this header's parent hash, the link that chains blocks.
        Assert.assertEquals(header.getParentHash(),
            service.queryBlockHeaderByNumber(number - 1).getData().getBlockHeader().getHash());
        // The first header info returned for these arguments must be the header just read.
        Assert.assertEquals(header.getHash(),
            service.queryBlockHeaderInfos(5, 1).getData().getBlockHeaderInfoList().get(0).getBlockHeader().getHash());
        List<Identity> hashes = Collections.singletonList(header.getHash());
        Assert.assertEquals(deposited.getTxHash(), service.queryBlockBodiesMessage(hashes).getData().getBlockBodyInfos()
            .get(0).getTransactions().get(0).getHash());
        Assert.assertEquals(1, service.queryBlockReceiptsMessage(hashes).getData().getBlockReceipts().get(0)
            .getReceipts().size());
        Assert.assertEquals(1000, service.queryAccount(fixture.admin.hexStrValue()).getData().getAccount().getBalance());

        Identity contractId = new Identity(Chain004Fixture.sha256(Chain004Fixture.bytes("https contract")));
        byte[] code = Chain004Fixture.bytes("https contract code");
        // Deployed through the HTTPS client; the code hash is then read back by the contract's
        // address.
        Assert.assertTrue(fixture.send(new DeployContractTransaction.Builder().setFrom(fixture.admin).setTo(contractId)
            .setValue(Fixed64BitUnsignedInteger.ZERO).setGas(Fixed64BitUnsignedInteger.ZERO).setCode(code)
            .setVmTypeEnum(VMTypeEnum.EVM).setEnv(fixture.env).build(), client).isSuccess());
        Assert.assertEquals(new Identity(Chain004Fixture.sha256(code)),
            service.queryContract(contractId.hexStrValue()).getData().getContract().getCodeHash());
    }

    @Test
    public void blockPushesStreamAndAccountEventsAreFetchedOverHttps() throws Exception {
        final BlockingQueue<Message> pushed = new LinkedBlockingQueue<Message>();
        // connect() is asserted first so the handler below is registered on an open link.
        Assert.assertTrue(client.getNetwork().connect());
        client.getNetwork().registerEventHandler(MessageType.MSG_TYPE_EVENT_PUSH_BLOCK, new EventManager() {
            @Override
            public void onEvent(Message message) {
                pushed.add(message);
            }
        });
        // Event ids are taken straight from the replies, without the success check the TLS test
        // makes.
        String blockFilter = ((ReplyEvent) send(new EventBlock(EventModelType.PUSH))).getEventId();
        String accountFilter = ((ReplyEvent) send(new EventAccount(EventModelType.PULL, fixture.admin))).getEventId();

        // Two deposits, so two block pushes are awaited.
        Assert.assertTrue(fixture.deposit("pushed over https 1").isSuccess());
        Assert.assertTrue(fixture.deposit("pushed over https 2").isSuccess());
        // Each chunk of the stream reaches the EventManager once.
        EventBlockMessage first = (EventBlockMessage) pushed.poll(5, TimeUnit.SECONDS);
        EventBlockMessage second = (EventBlockMessage) pushed.poll(5, TimeUnit.SECONDS);
        Assert.assertEquals(blockFilter, first.getId());
        // The second header's parent hash is the first's hash, so the pushes are consecutive
        // blocks in order.
        Assert.assertEquals(first.getBlockHeaders().get(0).getHash(), second.getBlockHeaders().get(0).getParentHash());
        // No third message within 300 ms: a chunk handed on twice would show up here.
        Assert.assertNull(pushed.poll(300, TimeUnit.MILLISECONDS));

        ReplyFetchEventAccount fetched = (ReplyFetchEventAccount) send(new FetchEvent(accountFilter));
        // The PULL filter held an account entry for each of the two deposits.
        Assert.assertEquals(2, fetched.getAccounts().size());
    }
}
