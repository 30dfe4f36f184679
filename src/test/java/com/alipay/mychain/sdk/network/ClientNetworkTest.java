/*
 * Exercises ClientNetwork against one node whose clock runs an hour ahead of the host. A client
 * timestamp within 2 s of that hour shows it came from the node and not the local clock. The tests
 * cover TLS startup from in-memory bytes and from classpath files, HTTP startup with compression,
 * pairing async replies by sequence id, timeouts from a silent node, heartbeat detection of a hung
 * node, reconnecting after a node restart on the same port, and a send that succeeds after a
 * failed startup. The node's per-type received counts show what the client actually sent.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.env.SslOption;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampResponse;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClientNetworkTest {

    /**
     * One hour in milliseconds, far larger than the 2 s tolerance in assertNodeClock, so the
     * node's time cannot be mistaken for the local clock.
     */
    private static final long HOUR = 3_600_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ChainNodeFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ChainNodeFixture(folder.newFolder().toPath());
        // The offset is set before any client starts, so the handshake and the first clock sync
        // already see the shifted time.
        fixture.node.setClockOffsetMs(HOUR);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Starts the network over TLS using in-memory PEM bytes and asserts success, so callers begin
     * with a connected network.
     */
    private ClientNetwork startTls() throws Exception {
        ClientNetwork network = fixture.network();
        assertTrue(network.startup(fixture.option(NetworkType.TLS), ChainNodeFixture.sslBytes(),
            fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        return network;
    }

    private static void assertNodeClock(long nodeTime) {
        // For example, a node time of now + 3600000 + 300 gives offset - HOUR = 300, which is
        // under 2000 and passes. A value taken from the local clock would give about -3600000 and
        // fail.
        long offset = nodeTime - System.currentTimeMillis();
        assertTrue("offset " + offset, Math.abs(offset - HOUR) < 2000);
    }

    @Test
    public void tlsStartupTakesTheNodeClockFromTheHandshake() throws Exception {
        ClientNetwork network = startTls();
        assertNodeClock(network.getSystemTimestamp());
        // Exactly one handshake reached the node, so the clock checked above came from TLS startup
        // without a second handshake.
        assertEquals(1, fixture.node.receivedCount(MessageType.MSG_TYPE_HAND_SHAKE));
        Response response = network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000);
        assertTrue(response.isSuccess());
        assertNodeClock(((QueryNodeTimestampResponse) response).getTimestamp());
    }

    @Test
    public void httpStartupSyncsTheNodeClockAndSendsJson() throws Exception {
        NetworkOption option = fixture.option(NetworkType.HTTP);
        // compression on: the client pipeline must still carry requests
        option.setEnableCompress(true);
        ClientNetwork network = fixture.network();
        // HTTP startup takes null for the SSL option.
        assertTrue(network.startup(option, null, fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        assertNodeClock(network.getSystemTimestamp());
        Response response = network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000);
        assertTrue(response.isSuccess());
        assertNodeClock(((QueryNodeTimestampResponse) response).getTimestamp());
        // Two timestamp queries reached the node: the clock sync during startup and the explicit
        // send above.
        assertEquals(2, fixture.node.receivedCount(MessageType.MSG_TYPE_QUERY_REQ_TS));
    }

    @Test
    public void sslOptionReadsItsFilesFromTheClasspath() throws Exception {
        // The test classpath root is resolved as a directory, and the files are written under
        // stub-tls so the SslOption paths starting with /stub-tls resolve on the classpath.
        Path root = Paths.get(getClass().getResource("/").toURI());
        ChainNodeFixture.tls().writeClientFiles(root.resolve("stub-tls"));
        SslOption sslOption = new SslOption.Builder().keyFilePath("/stub-tls/client.key")
            .certFilePath("/stub-tls/client.crt").trustStoreFilePath("/stub-tls/trustCa")
            .trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build();
        ClientNetwork network = fixture.network();
        assertTrue(network.startup(fixture.option(NetworkType.TLS), sslOption, fixture.timerTaskManager,
            ChainNodeFixture.LOGGER));
        assertTrue(network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000).isSuccess());
    }

    @Test
    public void asyncRepliesArePairedBySequenceId() throws Exception {
        ClientNetwork network = startTls();
        int count = 20;
        final CountDownLatch done = new CountDownLatch(count);
        final AtomicInteger paired = new AtomicInteger();
        for (int i = 0; i < count; i++) {
            // Each iteration captures its own request, so the callback compares the reply's
            // sequence id against the request it was sent with.
            final Request request = new QueryNodeTimestampRequest();
            int code = network.sendAsyncRequest(request, new Hash(), (errorCode, response) -> {
                // The latch counts down on every callback but paired increases only on a matching
                // success, so both must reach 20 for the test to pass.
                if (errorCode == 0 && response.isSuccess() && response.getSequenceId() == request.getSequenceId()) {
                    paired.incrementAndGet();
                }
                done.countDown();
            }, 3000);
            // A return code of 0 means the request was accepted for sending.
            assertEquals(0, code);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(count, paired.get());
    }

    @Test
    public void aRequestTheNodeNeverAnswersTimesOut() throws Exception {
        ClientNetwork network = startTls();
        // Silent mode keeps the connection open but stops replies, so the 500 ms wait ends with
        // SDK_TIMED_OUT.
        fixture.node.setSilent(true);
        Response response = network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 500);
        assertEquals(ErrorCode.SDK_TIMED_OUT, response.getErrorCode());
    }

    @Test
    public void heartbeatKeepsTheLinkAndDetectsAHungNode() throws Exception {
        ClientNetwork network = startTls();
        final CountDownLatch lost = new CountDownLatch(1);
        // Only disconnects are counted here, and events accepts a null connect latch.
        network.registerConnectionEventHandler(events(null, lost));
        // interval and reply timeout 1 s, so a loaded machine still answers in time
        fixture.timerTaskManager.registerTask(new HeartBeatTask(network, ChainNodeFixture.LOGGER, 1000, 2));
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 50 ms, for up to 10 s, until the node has received at least two heartbeats.
        while (fixture.node.receivedCount(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT) < 2
            && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(fixture.node.receivedCount(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT) >= 2);
        // a second unanswered heartbeat would drop the link once its 1 s reply timeout ends
        assertFalse("link lost while the node answers", lost.await(1500, TimeUnit.MILLISECONDS));
        // Once the node stops answering, heartbeats go unanswered and a disconnect is expected
        // within 10 s.
        fixture.node.setSilent(true);
        assertTrue(lost.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aNodeThatGoesAwayIsDetectedAndTheNextSendReconnects() throws Exception {
        ClientNetwork network = startTls();
        final CountDownLatch lost = new CountDownLatch(1);
        final CountDownLatch back = new CountDownLatch(1);
        network.registerConnectionEventHandler(events(back, lost));
        // The port is saved so the node restarts on the same TLS port that the client's address
        // list holds.
        int tlsPort = fixture.node.getTlsPort();
        fixture.node.stop();
        assertTrue(lost.await(5, TimeUnit.SECONDS));
        fixture.node.start(tlsPort, -1);
        Response response = network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 5000);
        assertTrue(response.isSuccess());
        assertTrue(back.await(5, TimeUnit.SECONDS));
        // Two handshakes reached the node: the one at startup and the one from the reconnect that
        // the send triggered.
        assertEquals(2, fixture.node.receivedCount(MessageType.MSG_TYPE_HAND_SHAKE));
    }

    @Test
    public void repliesArePairedAfterAFailedStartup() throws Exception {
        int tlsPort = fixture.node.getTlsPort();
        // The node is stopped before startup, so startup must fail. The 1 s connect timeout and a
        // single retry keep that failure short.
        fixture.node.stop();
        NetworkOption option = fixture.option(NetworkType.TLS);
        option.setConnectTimeoutMs(1000);
        option.setRetryConnectTimes(1);
        ClientNetwork network = fixture.network();
        assertFalse(network.startup(option, ChainNodeFixture.sslBytes(), fixture.timerTaskManager,
            ChainNodeFixture.LOGGER));
        fixture.node.start(tlsPort, -1);
        // With the node back, this send has to connect and pair its reply even though startup had
        // returned false.
        Response response = network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 5000);
        assertTrue(response.isSuccess());
    }

    /**
     * connected may be null and is checked before use. disconnected is used without a check, so it
     * must not be null.
     */
    private static IConnectionCallback events(final CountDownLatch connected, final CountDownLatch disconnected) {
        return new IConnectionCallback() {
            @Override
            public void onConnect(Object endpoint) {
                if (null != connected) {
                    connected.countDown();
                }
            }

            @Override
            public void onDisConnect(Object endpoint) {
                disconnected.countDown();
            }
        };
    }
}
