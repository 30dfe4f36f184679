/*
 * Starts a ChainNodeStub on a TLS port and an HTTPS port with a genesis admin account. It builds
 * one QueryService over a TCP client and another over an HTTPS client whose HttpNetwork is
 * initialised by hand. It subscribes to account pushes over TCP, block pushes over HTTPS and
 * account pulls over TCP, sends a signed deposit, takes up to two pushed messages from a shared
 * queue, fetches the pull event and cancels the two TCP filters. Each service in turn then reports
 * P2P, sync, consensus, metrics, TPS and the deposit's Merkle proof, plus the error for a reversed
 * time range. Last, a second deposit goes over HTTPS and is found again with its block and the
 * admin's balance.
 */
import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.api.service.QueryService;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.consensus.MerkleProof;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventAccount;
import com.alipay.mychain.sdk.message.event.EventBlock;
import com.alipay.mychain.sdk.message.event.EventCancel;
import com.alipay.mychain.sdk.message.event.EventModelType;
import com.alipay.mychain.sdk.message.event.FetchEvent;
import com.alipay.mychain.sdk.message.event.ReplyEvent;
import com.alipay.mychain.sdk.message.request.transaction.DepositDataTransaction;
import com.alipay.mychain.sdk.message.response.CommonTransactionResponse;
import com.alipay.mychain.sdk.network.MychainClient;
import com.alipay.mychain.sdk.network.client.network.HttpNetwork;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECKeyPair;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDSASignTool;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The 004 client's status, metrics and proof queries and its events, over TCP/TLS and over HTTPS,
 * then a signed deposit, its block and the sender's account over HTTPS, against the stand-in chain
 * node that this example starts on free loopback ports.
 */
public class StatusEventsExample {

    /**
     * Deterministic, so the same text gives the same key and identity on every run.
     */
    private static byte[] sha256(String text) {
        return HashToolFactory.getHashToolByType(HashTypeEnum.SHA256).hash(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Both clients share one client key, certificate and trust store; only the port differs.
     */
    private static MychainEnv env(TestTlsMaterial tls, int port) throws Exception {
        return new MychainEnv(new InetSocketAddress("127.0.0.1", port), Collections.<SocketAddress>emptyList(),
            new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
                .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build());
    }

    /**
     * A deposit of text from admin to itself, signed with key (r|s|v over buildData()).
     */
    private static DepositDataTransaction deposit(Identity admin, ECKeyPair key, String text, MychainEnv env)
        throws Exception {
        // Sender and receiver are both the admin, so the genesis account is the only one needed.
        DepositDataTransaction tx = new DepositDataTransaction.Builder().setFrom(admin).setTo(admin)
            .setValue(Fixed64BitUnsignedInteger.ZERO).setGas(Fixed64BitUnsignedInteger.ZERO)
            .setData(text.getBytes(StandardCharsets.UTF_8)).setEnv(env).build();
        // Signed after build, over buildData(), so the signature covers the finished transaction.
        tx.getTxDO().getSignatureList().add(ECDSASignTool.getInstance().sign(key.getEcPrivateKey(), tx.getTxDO().buildData()));
        // Not sent here: the caller decides whether it goes over TCP or HTTPS.
        return tx;
    }

    public static void main(String[] args) throws Exception {
        TestTlsMaterial tls = TestTlsMaterial.generate();
        ChainNodeStub node = new ChainNodeStub(tls, Files.createTempDirectory("profiler"),
            new Slf4jLogger(org.slf4j.LoggerFactory.getLogger("stubNode")));
        ECKeyPair adminKey = new ECKeyPair(new BigInteger(1, sha256("admin")));
        Identity admin = new Identity(sha256("admin-id"));
        node.getChain004Ledger().addGenesisAccount(new Account(admin, 1000, adminKey.getHexStringPublicKey(), 100));
        // Port 0 lets the node choose a free TLS port, read back with getTlsPort.
        node.start(0, -1);
        // Port 0 again; the chosen HTTPS port is read back with getHttpsPort.
        node.startHttps(0);

        MychainEnv env = env(tls, node.getTlsPort());
        MychainClient tcp = MychainClient.tcp(env);
        QueryService service = new QueryService(tcp, env);
        MychainEnv httpsEnv = env(tls, node.getHttpsPort());
        // Unlike MychainClient.tcp, the HTTPS network is created and initialised here and only
        // then wrapped in a client.
        HttpNetwork httpNetwork = new HttpNetwork(httpsEnv);
        httpNetwork.init();
        MychainClient https = new MychainClient(httpNetwork);
        QueryService httpsService = new QueryService(https, httpsEnv);
        try {
            // Both handlers add to this one queue, and main drains it with a timed poll. A
            // thread-safe queue keeps the hand-off sound when handlers run on network threads.
            final BlockingQueue<Message> pushed = new LinkedBlockingQueue<Message>();
            EventManager print = new EventManager() {
                @Override
                public void onEvent(Message message) {
                    pushed.add(message);
                }
            };
            // Each network is connected before its handler is registered for one push type:
            // account pushes on TCP, block pushes on HTTPS.
            tcp.getNetwork().connect();
            tcp.getNetwork().registerEventHandler(MessageType.MSG_TYPE_EVENT_PUSH_ACCOUNT, print);
            https.getNetwork().connect();
            https.getNetwork().registerEventHandler(MessageType.MSG_TYPE_EVENT_PUSH_BLOCK, print);
            // The event id in the ReplyEvent is the filter's handle, needed later for FetchEvent
            // and EventCancel.
            String accountFilter = ((ReplyEvent) tcp.queryMessage(new EventAccount(EventModelType.PUSH, admin),
                env.getSendSyncTimeout())).getEventId();
            String blockFilter = ((ReplyEvent) https.queryMessage(new EventBlock(EventModelType.PUSH),
                httpsEnv.getSendSyncTimeout())).getEventId();
            // A PULL filter registers no handler. Its events are read on request with FetchEvent.
            String pullFilter = ((ReplyEvent) tcp.queryMessage(new EventAccount(EventModelType.PULL, admin),
                env.getSendSyncTimeout())).getEventId();
            System.out.println("subscribed: account push " + accountFilter + " (TCP), block push " + blockFilter
                + " (HTTPS), account pull " + pullFilter + " (TCP)");

            // start and end bracket the deposit and later set the time window for the metrics and
            // TPS queries.
            long start = node.now();
            CommonTransactionResponse deposited = (CommonTransactionResponse) tcp.queryMessage(
                deposit(admin, adminKey, "hello events", env), env.getSendSyncTimeout());
            long end = node.now();
            System.out.println("deposit: " + deposited.getErrorCode() + " tx " + deposited.getTxHash());
            // Two pushes are expected, one per subscribed push type. Each poll gives up after 5
            // seconds and yields null, so a missing push never blocks the loop.
            for (int i = 0; i < 2; i++) {
                System.out.println("pushed: " + pushed.poll(5, TimeUnit.SECONDS));
            }
            System.out.println("fetched: " + tcp.queryMessage(new FetchEvent(pullFilter), env.getSendSyncTimeout()));
            // Only the two TCP filters are cancelled, by their ids, in a single request.
            System.out.println("cancel: " + tcp.queryMessage(new EventCancel(Arrays.asList(accountFilter, pullFilter)),
                env.getSendSyncTimeout()).getErrorCode());

            // The same queries run over both transports. via is chosen by comparing with service
            // by identity.
            for (QueryService each : new QueryService[] {service, httpsService}) {
                String via = each == service ? "TCP" : "HTTPS";
                System.out.println(via + " p2p: " + each.queryP2PStatus().getData().getP2PStatus().getTotalNodeCount()
                    + " node(s), sync: " + each.querySyncStatus().getData().getSyncStatus().getMyBest()
                    + ", consensus: " + each.queryConsensusStatus().getData().getPbftInfo().getLastExecSeq());
                // Reads the first counter of the first account detail within [start, end].
                System.out.println(via + " account metrics: " + each.queryNodeMetricsStatus(start, end).getData()
                    .getAccInfoDetails().get(0).getAccountCounterList().get(0).getCounter().getValue()
                    + " transaction(s), tps " + each.queryTpsLatency(start, end).getData().getTps());
                // The deposit's transaction hash is wrapped as an Identity for the proof query.
                MerkleProof proof = each.queryTransactionProof(new Identity(deposited.getTxHash())).getData().getProof();
                System.out.println(via + " transaction proof: block " + proof.getBlockNumber() + " root "
                    + proof.getRoot().hexStrValue());
                // Passing end as start and start as end gives a window that starts after it ends,
                // so only the error code is printed.
                System.out.println(via + " metrics with start after end: "
                    + each.queryMetricsMessage(end, start).getErrorCode().getErrorCode());
            }

            // A deposit over HTTPS, then its block (the last) and the sender's account over HTTPS.
            CommonTransactionResponse httpsDeposit = (CommonTransactionResponse) https.queryMessage(
                deposit(admin, adminKey, "hello https", httpsEnv), httpsEnv.getSendSyncTimeout());
            // Only the first entry of the returned header list is read. Its number selects the
            // block whose first transaction hash is printed.
            long number = httpsService.queryBlockHeaderInfos(1, 0).getData().getBlockHeaderInfoList().get(0)
                .getBlockHeader().getNumber().longValue();
            System.out.println("HTTPS deposit: " + httpsDeposit.getErrorCode() + " tx " + httpsDeposit.getTxHash()
                + ", block " + number + " holds tx "
                + httpsService.queryBlockByNumber(number).getData().getBlock().getTransactions().get(0).getHash());
            // Balance of the admin account that sent both deposits, read over HTTPS.
            System.out.println("HTTPS account " + admin.hexStrValue() + ": balance "
                + httpsService.queryAccount(admin.hexStrValue()).getData().getAccount().getBalance());
        } finally {
            // Both clients shut down before the node stops, so no connection outlives the node.
            tcp.shutDown();
            https.shutDown();
            node.stop();
        }
    }
}
