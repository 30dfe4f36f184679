/*
 * Runs two chain nodes on loopback and connects to both as one pool, first with load balancing on
 * and then, after a fresh start, with the optimal link on. With load balancing, six sends that
 * differ only in request hash are counted at each node; node B is then stopped and the same six
 * sends are repeated to count how many still get answers. With the optimal link, node B reports
 * block 500, and one send shows which node receives it. Each count is the number of timestamp
 * queries a node has received.
 */
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.slf4j.LoggerFactory;

/**
 * The 001/002 client's multi-node pool over two stand-in chain nodes (started here on free
 * loopback ports): load-balanced sends, a node going down, and the optimal link moving to the
 * node with the highest block.
 */
public class ChainPoolExample {

    /**
     * The message type counted at each node; it is the type of the timestamp queries sent below.
     */
    private static final MessageType TS = MessageType.MSG_TYPE_QUERY_REQ_TS;

    /**
     * Each i gives a distinct 32-byte hash, with byte 0 set to i and the rest zero, so the six
     * sends carry six different request hashes.
     */
    private static Hash seed(int i) {
        byte[] hash = new byte[32];
        hash[0] = (byte) i;
        return new Hash(hash);
    }

    public static void main(String[] args) throws Exception {
        ILogger logger = new Slf4jLogger(LoggerFactory.getLogger(ChainPoolExample.class));
        TestTlsMaterial tls = TestTlsMaterial.generate();
        ChainNodeStub a = new ChainNodeStub(tls, Files.createTempDirectory("a"), logger);
        ChainNodeStub b = new ChainNodeStub(tls, Files.createTempDirectory("b"), logger);
        a.start(0, -1);
        b.start(0, -1);
        TimerTaskManager timerTaskManager = new TimerTaskManager();
        timerTaskManager.startTimerTask();
        SslBytesOption ssl = new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
            .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build();

        NetworkOption option = new NetworkOption();
        option.setSocketAddressList(Arrays.asList(new InetSocketAddress("127.0.0.1", a.getTlsPort()),
            new InetSocketAddress("127.0.0.1", b.getTlsPort())));
        // Node detection runs every 200 ms, so the 1000 ms sleep after node B stops covers five
        // detection rounds.
        option.getLoadBalanceOption().setEnable(true);
        option.getLoadBalanceOption().setDetectionIntervalMs(200);
        ClientNetwork balanced = new ClientNetwork();
        System.out.println("load-balanced pool startup: " + balanced.startup(option, ssl, timerTaskManager, logger));
        for (int i = 0; i < 6; i++) {
            balanced.sendSyncRequest(new QueryNodeTimestampRequest(), seed(i), 3000);
        }
        System.out.println("6 sends, by request hash: node A got " + a.receivedCount(TS) + ", node B " + b.receivedCount(TS));
        b.stop();
        Thread.sleep(1000);
        int ok = 0;
        for (int i = 0; i < 6; i++) {
            // These sends use a 1000 timeout, shorter than the 3000 above, so a send to the
            // stopped node gives up sooner. Each success counts one.
            ok += balanced.sendSyncRequest(new QueryNodeTimestampRequest(), seed(i), 1000)
                .isSuccess() ? 1 : 0;
        }
        System.out.println("node B down: " + ok + " of 6 sends answered, node A got " + a.receivedCount(TS)
            + ", node B " + b.receivedCount(TS));
        balanced.shutDown();

        // Node B starts again with port 0, which may give it a new port, so the address list is
        // rebuilt from getTlsPort before the second pool starts.
        b.start(0, -1);
        option.setSocketAddressList(Arrays.asList(new InetSocketAddress("127.0.0.1", a.getTlsPort()),
            new InetSocketAddress("127.0.0.1", b.getTlsPort())));
        // Load balancing is switched off so the optimal link alone chooses where each send goes.
        option.getLoadBalanceOption().setEnable(false);
        option.getOptimalNetworkLinkOption().setEnable(true);
        option.getOptimalNetworkLinkOption().setBlockNumIntervalRange(10);
        ClientNetwork optimal = new ClientNetwork();
        System.out.println("optimal-link pool startup: " + optimal.startup(option, ssl, timerTaskManager, logger));
        // Node B now reports block 500, while node A reports block 0; the sleep gives the pool
        // time to read the new heights.
        b.getHostStatus().setLatestBlockNumber(BigInteger.valueOf(500));
        Thread.sleep(1000);
        // Node B's count before the send is compared with its count after, to show which node
        // received the single request.
        int before = b.receivedCount(TS);
        optimal.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000);
        System.out.println("node B reports block 500, node A block 0: the send went to node "
            + (b.receivedCount(TS) > before ? "B" : "A"));
        // Pool and timer manager shut down before both nodes stop.
        optimal.shutDown();
        timerTaskManager.shutdown();
        a.stop();
        b.stop();
    }
}
