/*
 * Runs three node fixtures and points one TLS client at two or three of them. The client is a
 * ClientNetwork, or, in the last test, a ConnectionPoolManager driven directly. Each node's counts
 * of timestamp queries and host-status requests show where the client sent its traffic. One test
 * uses load balancing by request hash, one uses the optimal-link mode that follows the highest
 * reported block number, and one checks that choosing the best link keeps the current link when no
 * node reports as consensus. Nodes stop and restart mid-test, so waits poll through await rather
 * than sleeping for a fixed time.
 */
package com.alipay.mychain.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mychain.sdk.api.callback.IConnectionCallback;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.codec.CodecFactory;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.status.NodeRoleEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two (for the optimal link three) stand-in nodes on loopback behind one pool-aware ClientNetwork.
 */
public class ConnectionPoolTest {

    /**
     * Short names for the two message types whose received counts the tests read.
     */
    private static final MessageType TS = MessageType.MSG_TYPE_QUERY_REQ_TS;

    private static final MessageType HOST = MessageType.MSG_TYPE_STATUS_REQ_HOST;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ChainNodeFixture first;

    private ChainNodeFixture second;

    private ChainNodeFixture third;

    @Before
    public void setUp() throws Exception {
        first = new ChainNodeFixture(folder.newFolder().toPath());
        second = new ChainNodeFixture(folder.newFolder().toPath());
        third = new ChainNodeFixture(folder.newFolder().toPath());
    }

    @After
    public void tearDown() {
        first.close();
        second.close();
        third.close();
    }

    /**
     * Starts from first's TLS option, replaces the address list with first and second, and sets
     * the health check to every 100 ms so a stopped node leaves rotation quickly.
     */
    private NetworkOption twoNodes() {
        NetworkOption option = first.option(NetworkType.TLS);
        option.setSocketAddressList(Arrays.asList(new InetSocketAddress("127.0.0.1", first.node.getTlsPort()),
            new InetSocketAddress("127.0.0.1", second.node.getTlsPort())));
        option.getLoadBalanceOption().setDetectionIntervalMs(100);
        return option;
    }

    /**
     * The hashes differ only in the first byte. Seeds 0 to 3 are asserted below to split two and
     * two across the nodes.
     */
    private static Hash seed(int firstByte) {
        byte[] value = new byte[32];
        value[0] = (byte) firstByte;
        return new Hash(value);
    }

    /**
     * Calls the condition every 50 ms and fails with the given text once 10 s have passed. An
     * exception from the condition ends the test.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * The request hash spreads sends over both nodes; once a node is down the health check takes
     * it out and every send goes to the other. After shutDown the health check is gone from the
     * timer (its last round's timeouts end, and no round starts again).
     */
    @Test
    public void loadBalancedSendsSkipANodeThatIsDown() throws Exception {
        NetworkOption option = twoNodes();
        option.getLoadBalanceOption().setEnable(true);
        final ClientNetwork network = first.network();
        assertTrue(network.startup(option, ChainNodeFixture.sslBytes(), first.timerTaskManager, ChainNodeFixture.LOGGER));

        for (int i = 0; i < 4; i++) {
            assertTrue(network.sendSyncRequest(new QueryNodeTimestampRequest(), seed(i), 3000).isSuccess());
        }
        assertEquals(2, first.node.receivedCount(TS));
        assertEquals(2, second.node.receivedCount(TS));

        second.node.stop();
        // All four seeds are retried until every send succeeds. Sends hashed to second fail until
        // the health check marks it down.
        await("sends go to the node still up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < 4; i++) {
                    if (!network.sendSyncRequest(new QueryNodeTimestampRequest(), seed(i), 3000).isSuccess()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // second's count is still 2, the value from before it stopped.
        assertEquals(2, second.node.receivedCount(TS));

        network.shutDown();
        // The system task leaves the timer only after its last round's timeouts end, so this waits
        // instead of checking right away.
        await("no task left on the timer", () -> null == first.timerTaskManager.getTaskByType(
            TimerTaskManager.TimerTaskType.SYSTEM_TASK.ordinal()));
    }

    /**
     * The optimal link moves to the node with the highest block; sends follow it and the
     * registered callback is told. When that node goes down the link moves to the best node still
     * up; once it answers again its height wins again.
     */
    @Test
    public void optimalLinkSwitchesToTheHighestBlock() throws Exception {
        NetworkOption option = twoNodes();
        // A third node is added, so the optimal link has three candidates.
        option.setSocketAddressList(Arrays.asList(option.getSocketAddressList().get(0),
            option.getSocketAddressList().get(1), new InetSocketAddress("127.0.0.1", third.node.getTlsPort())));
        option.getOptimalNetworkLinkOption().setEnable(true);
        // With a range of 10, a lead of up to 10 blocks keeps the current link. The height of 1300
        // set later is past that range and forces a switch.
        option.getOptimalNetworkLinkOption().setBlockNumIntervalRange(10);
        final List<Object> switchedTo = new CopyOnWriteArrayList<Object>();
        final ClientNetwork network = first.network();
        assertTrue(network.startup(option, ChainNodeFixture.sslBytes(), first.timerTaskManager, ChainNodeFixture.LOGGER));
        // The handler is registered after startup, so switchedTo records only the switches made
        // during the test.
        network.registerConnectionEventHandler(new IConnectionCallback() {
            @Override
            public void onConnect(Object endpoint) {
                switchedTo.add(endpoint);
            }

            @Override
            public void onDisConnect(Object endpoint) {
            }
        });
        second.node.getHostStatus().setLatestBlockNumber(BigInteger.valueOf(10));
        // A fixed pause gives the client time to poll host status at height 10 before the test
        // checks that no switch happened.
        Thread.sleep(400);
        assertTrue(network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000).isSuccess());
        assertEquals("a lead within the range keeps the link", 1, first.node.receivedCount(TS));
        assertTrue(switchedTo.isEmpty());

        second.node.getHostStatus().setLatestBlockNumber(BigInteger.valueOf(1300));
        // The switch is reported through onConnect with second's address, which is checked next.
        await("switch to the higher node", () -> switchedTo.size() == 1);
        final InetSocketAddress highest = new InetSocketAddress("127.0.0.1", second.node.getTlsPort());
        assertEquals(highest, switchedTo.get(0));
        assertTrue(network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000).isSuccess());
        assertEquals(1, second.node.receivedCount(TS));

        // first reports 1000 and third reports 980, so once second stops, first is the best node
        // still up. The wait for more than one new host request to first makes sure the new
        // heights have been polled before second stops.
        first.node.getHostStatus().setLatestBlockNumber(BigInteger.valueOf(1000));
        third.node.getHostStatus().setLatestBlockNumber(BigInteger.valueOf(980));
        final int asked = first.node.receivedCount(HOST);
        await("the lower heights reported", () -> first.node.receivedCount(HOST) > asked + 1);
        second.node.stop();
        final InetSocketAddress bestUp = new InetSocketAddress("127.0.0.1", first.node.getTlsPort());
        // Only the latest entry in switchedTo is checked, because earlier switches stay in the
        // list.
        await("switch to the best node still up", () -> bestUp.equals(switchedTo.get(switchedTo.size() - 1)));
        assertTrue(network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000).isSuccess());
        assertEquals(2, first.node.receivedCount(TS));

        // second restarts on its old port, and the test expects its height to make it the link
        // again.
        second.node.start(highest.getPort(), -1);
        await("back to the higher node once it answers", () -> highest.equals(switchedTo.get(switchedTo.size() - 1)));
        assertTrue(network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000).isSuccess());
        assertEquals(2, second.node.receivedCount(TS));
        // third is never chosen because its 980 stays below first's 1000.
        assertEquals(0, third.node.receivedCount(TS));
    }

    /**
     * Slip: with the optimal link down and no consensus node reporting, choosing the best link
     * must keep the link instead of switching to "" (which threw).
     */
    @Test
    public void bestLinkStaysWhenNoConsensusNodeReported() throws Exception {
        NetworkOption option = twoNodes();
        option.getOptimalNetworkLinkOption().setEnable(true);
        // Both nodes report as non-consensus, so no node reports a consensus role.
        first.node.getHostStatus().setRole(NodeRoleEnum.NODE_ROLE_NONCONSENSUS);
        second.node.getHostStatus().setRole(NodeRoleEnum.NODE_ROLE_NONCONSENSUS);
        final ConnectionPoolManager pool = new ConnectionPoolManager();
        // The processor is built and started by hand and linked to the pool before pool.startUp,
        // which takes the processor as an argument.
        MessageProcessor processor = new MessageProcessor(first.timerTaskManager, option,
            CodecFactory.getCodec(option.getCodecType()), ChainNodeFixture.LOGGER);
        assertTrue(processor.start());
        processor.setConnectionPoolManager(pool);
        try {
            assertTrue(pool.startUp(option, ChainNodeFixture.sslBytes(), CodecFactory.getCodec(option.getCodecType()),
                processor, ChainNodeFixture.LOGGER));
            // The registered handler ignores every event.
            pool.registerEventHandler(new IConnectionCallback() {
                @Override
                public void onConnect(Object endpoint) {
                }

                @Override
                public void onDisConnect(Object endpoint) {
                }
            });
            // The endpoint is recorded before first stops, so it can be compared after the link
            // goes down.
            String optimal = pool.getOptimalEndpoint();
            first.node.stop();
            await("optimal link down", () -> ChannelStatus.DISCONNECTED == pool.getOptimalNetworkConnection().getStatus());
            // The call is made twice, and the endpoint must still be the same after both calls.
            pool.chooseBestNetworkLink();
            pool.chooseBestNetworkLink();
            assertEquals(optimal, pool.getOptimalEndpoint());
        } finally {
            // Neither object came from a fixture's network(), so the finally block stops them
            // itself, the pool before the processor, even when an assertion fails.
            pool.shutDown();
            processor.stop();
        }
    }
}
