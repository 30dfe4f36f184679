/*
 * Drives admin jobs and chain queries against a chain node that is started on loopback with an
 * ECDSA admin key and a dump directory under one temporary work directory. First, over TLS, each
 * admin job runs once, and some are tried a second time with a repeated key, a wrong signer or a
 * missing argument to show the error path. Next, two deposit transactions are submitted straight
 * to the node's ledger with its clock moved forward one minute each time, then read back with
 * timestamp, header, related-transaction, transaction and receipt queries. Finally the same client
 * types run in relay mode: the node joins a relay as node 0c03, and a relay client carries the
 * admin calls. Teardown goes in reverse order of setup.
 */
import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.api.service.AdminService;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.signer.ECDSASigner;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.admin.AdminTaskType;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.domain.transaction.Extension;
import com.alipay.mychain.sdk.domain.transaction.Transaction;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.admin.DumpDbRequest;
import com.alipay.mychain.sdk.message.query.QueryBlockHeaderByTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryBlockHeaderByTimestampResponse;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionDepositFlagRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionDepositFlagResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListResponse;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListSizeRequest;
import com.alipay.mychain.sdk.message.query.QueryRelatedTransactionListSizeResponse;
import com.alipay.mychain.sdk.message.query.QueryTransactionReceiptRequest;
import com.alipay.mychain.sdk.message.query.QueryTransactionReceiptResponse;
import com.alipay.mychain.sdk.message.query.QueryTransactionRequest;
import com.alipay.mychain.sdk.message.query.QueryTransactionResponse;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.RelayLink;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.RelayFixture;
import com.ralralin.unionsdk.btn.api.env.ChainConfig;
import com.ralralin.unionsdk.stub.StubRelayServer;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * The 001/002 chain client's admin jobs, signed with an ECDSA admin key, and the 002 chain queries
 * against the stand-in chain node (started here on free loopback ports); then the same client in
 * relay mode, through the stand-in relay the node has joined as chain node bid_chain/0c03.
 */
public class ChainAdminJobsExample {

    public static void main(String[] args) throws Exception {
        ILogger logger = new Slf4jLogger(LoggerFactory.getLogger(ChainAdminJobsExample.class));
        Path work = Files.createTempDirectory("chain-node");
        TestTlsMaterial tls = TestTlsMaterial.generate();
        // The profiler directory must exist before the node is built, so it is created here under
        // the shared work directory.
        ChainNodeStub node = new ChainNodeStub(tls, Files.createDirectories(work.resolve("profiler")), logger);
        ECDSASigner adminKey = new ECDSASigner(new ECKeyPair());
        // Only the admin key's public key is registered, which is why calls signed with otherKey
        // below return an error code. The dump directory is the place where dumpDB writes
        // node.json.
        node.getAdmin().configure(Collections.singleton(adminKey.getKeyPair().getPublicKey()), work.resolve("dump"));
        node.start(0, -1);
        TimerTaskManager timerTaskManager = new TimerTaskManager();
        timerTaskManager.startTimerTask();

        NetworkOption option = new NetworkOption();
        option.setSocketAddressList(Collections.singletonList(new InetSocketAddress("127.0.0.1", node.getTlsPort())));
        SslBytesOption ssl = new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
            .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build();
        ClientNetwork network = new ClientNetwork();
        System.out.println("TLS startup: " + network.startup(option, ssl, timerTaskManager, logger));
        // Every admin call below goes through this network, and one ClientEnv is created just for
        // it.
        AdminService admin = new AdminService(network, timerTaskManager, new ClientEnv());

        // admin jobs
        System.out.println("set log level: " + admin.setLogLevel(LogLevel.DEBUG).isSuccess()
            + ", query: " + admin.queryLogLevel().getLogLevel());
        Hash groupKey = new Hash(new byte[32]);
        // The same group key is added twice; the second call's error code is printed to show that
        // a repeated key is refused.
        System.out.println("add group chain: " + admin.addGroupChain(groupKey).isSuccess()
            + ", again: error " + admin.addGroupChain(groupKey).getErrorCode().getErrorCode());
        Identity from = new Identity(new byte[32]);
        // The dump file is read from work/dump/node.json, which depends on the dump directory
        // configured on the node above, so both paths must change together.
        System.out.println("dump db: " + admin.dumpDB(DumpDbRequest.DumpDBType.DUMP_ALL, "node.json", from, adminKey)
            .isSuccess() + ", file: " + new String(Files.readAllBytes(work.resolve("dump/node.json")), StandardCharsets.UTF_8));
        ECDSASigner otherKey = new ECDSASigner(new ECKeyPair());
        System.out.println("black list: " + admin.updateBlackList(Collections.singletonList(from), adminKey).isSuccess()
            + ", signed with another key: error "
            + admin.updateBlackList(Collections.<Identity>emptyList(), otherKey).getErrorCode().getErrorCode());
        System.out.println("crl: " + admin.updateCrl(AdminTaskType.ADMIN_UPDATE_CRL, new byte[] {0x30, 0}, adminKey).isSuccess()
            + ", serial numbers: " + admin.updateCertSerialNumber(Arrays.asList(new byte[] {1}, new byte[] {2}), adminKey)
            .isSuccess() + ", regex: " + admin.updateCertRegex("node-.*".getBytes(), "ops".getBytes(), adminKey).isSuccess());
        // The conf text carries two key=value lines, and the query then asks for just one key,
        // log.dir, signed with the same admin key.
        System.out.println("local conf: " + admin.updateLocalConf("rpc.port=18130\nlog.dir=/var/log", adminKey).isSuccess()
            + ", log.dir = " + admin.queryLocalConf("log.dir", adminKey).getData());
        byte[] chainId = new byte[20];
        // Only the first of the 20 bytes is set, giving a chain id that differs from the default
        // of all zeros.
        chainId[0] = 1;
        System.out.println("twin with a chain id: " + admin.queryLogLevel(Fixed20ByteArray.valueOf(chainId)).getLogLevel());
        System.out.println("no log level given: error " + admin.setLogLevel(null).getErrorCode().getErrorCode()
            + " (not sent)");

        // 002 queries over the node's chain: two deposits from a genesis account, each sealed in a block
        Identity receiver = new Identity("0x" + String.join("", Collections.nCopies(32, "02")));
        ECDSASigner userKey = new ECDSASigner(new ECKeyPair());
        // The sender must exist as a genesis account holding userKey's public key before any of
        // its transactions are submitted.
        node.getChain004Ledger().addGenesisAccount(new Account(from, 100, userKey.getKeyPair().getHexStringPublicKey(), 100));
        long start = System.currentTimeMillis();
        List<Transaction> txs = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Transaction i carries the timestamp start + i * 60000 ms, so the first is one minute
            // after start and the second two minutes after, and it uses i as its numeric value.
            Transaction tx = Transaction.builder(TransactionType.TX_DEPOSIT_DATA, ("pay " + i).getBytes(),
                new ArrayList<byte[]>(), new Hash(), from, receiver, start + i * 60_000L, 0L,
                Fixed64BitUnsignedInteger.valueOf(i), 0L, Fixed64BitUnsignedInteger.ZERO,
                new ArrayList<Extension>(), Fixed20ByteArray.defaultValue());
            // The hash is computed first and the signature second, matching the order the
            // transaction's builder methods expect here.
            tx.calcHash();
            tx.calcSignature(Collections.<SignerBase>singletonList(userKey));
            // The node's clock is moved to match each transaction's time before it is submitted,
            // so the blocks line up about one and two minutes after start.
            node.setClockOffsetMs(i * 60_000L);
            // The transaction goes through its RLP form and back, and the first element of the
            // decoded list is what TransactionDO.decode reads, so the ledger receives the same
            // shape the wire would deliver.
            node.getChain004Ledger().submit(TransactionDO.decode((RLPList) RLP.decode2(tx.toRlp()).get(0)));
            txs.add(tx);
        }
        // The last offset set was 120000 ms, so the node reports a time about two minutes ahead of
        // local time.
        QueryNodeTimestampResponse ts = (QueryNodeTimestampResponse) network.sendSyncRequest(
            new QueryNodeTimestampRequest(), new Hash(), 3000);
        System.out.println("node time: " + ts.getTimestamp());
        // start + 90000 ms falls between the first block, about start + 60 s, and the second,
        // about start + 120 s.
        BlockHeader header = ((QueryBlockHeaderByTimestampResponse) network.sendSyncRequest(
            new QueryBlockHeaderByTimestampRequest(start + 90_000L), new Hash(), 3000)).getBlockHeader();
        System.out.println("header a minute and a half on: block " + header.getNumber() + " " + header.getHash().hexStrValue());
        // All three related-transaction queries key on the receiver and use flag 1; the deposit
        // flag is asked for the second transaction's hash.
        System.out.println("related with flag 1: " + ((QueryRelatedTransactionListSizeResponse) network.sendSyncRequest(
            new QueryRelatedTransactionListSizeRequest(receiver, 1), new Hash(), 3000)).getSize() + ", list "
            + ((QueryRelatedTransactionListResponse) network.sendSyncRequest(
            new QueryRelatedTransactionListRequest(receiver, 1, 0, 10), new Hash(), 3000)).getTransactionHashes().size()
            + ", deposit flag of the second: " + ((QueryRelatedTransactionDepositFlagResponse) network.sendSyncRequest(
            new QueryRelatedTransactionDepositFlagRequest(receiver, txs.get(1).getHash()), new Hash(), 3000)).getDepositFlag());
        // The transaction and its receipt are both looked up by the second transaction's hash.
        QueryTransactionResponse tx = (QueryTransactionResponse) network.sendSyncRequest(
            new QueryTransactionRequest(txs.get(1).getHash()), new Hash(), 3000);
        QueryTransactionReceiptResponse receipt = (QueryTransactionReceiptResponse) network.sendSyncRequest(
            new QueryTransactionReceiptRequest(txs.get(1).getHash()), new Hash(), 3000);
        System.out.println("transaction: block " + tx.getBlockNumber() + " index " + tx.getIndex() + ", receipt gas used "
            + receipt.getTransactionReceipt().getGasUsed());
        // Only the TLS network closes here; the timer manager and the node stay running for relay
        // mode.
        network.shutDown();

        // relay mode
        StubRelayServer relay = RelayFixture.startRelay(7);
        // The node joins the relay as node 0c03, so it can answer requests that the relay forwards
        // to that id.
        RelayLink link = RelayLink.join(node, RelayFixture.client(relay.getPort(), "0c03", "bid_chain", 3000));
        BtnClient relayClient = RelayFixture.client(relay.getPort(), "0a01", null, 3000);
        // The chain node id list holds "0c03", the id the node joined under, and it must be set
        // before startup.
        ChainConfig chain = new ChainConfig();
        chain.setChainBid("chain");
        chain.setChainNids(Collections.singletonList("0c03"));
        relayClient.setChainConfig(chain);
        relayClient.startup();
        ClientEnv relayEnv = new ClientEnv();
        // Giving the env the relay client makes the network built from it send through the relay
        // rather than through a socket address.
        relayEnv.setBtnClient(relayClient);
        ClientNetwork relayNetwork = new ClientNetwork(relayEnv);
        NetworkOption relayOption = new NetworkOption();
        // No addresses or SSL material are given, because the traffic goes through relayClient.
        relayOption.setNetworkType(NetworkType.TLS);
        System.out.println("relay startup to " + link.getNodeUri() + ": "
            + relayNetwork.startup(relayOption, null, timerTaskManager, logger));
        // The admin service uses relayEnv, the env that holds the relay client, so these profiler
        // and log-level calls go to node 0c03 through the relay.
        AdminService relayAdmin = new AdminService(relayNetwork, timerTaskManager, relayEnv);
        System.out.println("profiler over the relay until " + relayAdmin.requestContractProfile(true, 60,
            BigInteger.TEN, BigInteger.ONE).getEndTimestamp() + ", log level over the relay: "
            + relayAdmin.queryLogLevel().getLogLevel());

        // Teardown reverses setup: relay network, relay client, the node's relay link, relay,
        // timer manager, and node last.
        relayNetwork.shutDown();
        relayClient.shutDown();
        link.leave();
        relay.stop();
        timerTaskManager.shutdown();
        node.stop();
    }
}
