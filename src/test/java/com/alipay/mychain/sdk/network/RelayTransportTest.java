/*
 * Runs admin calls from a client network whose only route to the chain node is a relay client, and
 * checks that the node saw and answered them. setUp starts the relay, joins the node to it under
 * id 0c03, starts a second relay client aimed at that id and puts it in the ClientEnv. start then
 * opens a ClientNetwork of the chosen type over that env and wraps it in an AdminService. tearDown
 * closes everything in the reverse order of setUp.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.service.AdminService;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.stub.chain.RelayLink;
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.RelayFixture;
import com.ralralin.unionsdk.btn.api.env.ChainConfig;
import com.ralralin.unionsdk.stub.StubRelayServer;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Relay mode: the client reaches the stand-in node, registered on the stand-in relay as chain node
 * "bid_chain/0c03", only through the relay: its network option names no node address.
 */
public class RelayTransportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubRelayServer relay;

    private ChainNodeFixture fixture;

    private RelayLink link;

    private BtnClient clientRelay;

    private ClientEnv env;

    /**
     * Every ClientNetwork opened by start, kept so that tearDown can shut each one down.
     */
    private final List<ClientNetwork> networks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        relay = RelayFixture.startRelay(7);
        fixture = new ChainNodeFixture(folder.newFolder().toPath());
        link = RelayLink.join(fixture.node, RelayFixture.client(relay.getPort(), "0c03", "bid_chain", 3000));
        clientRelay = RelayFixture.client(relay.getPort(), "0a01", null, 3000);
        ChainConfig chain = new ChainConfig();
        chain.setChainBid("chain");
        // The client's chain config lists only node id 0c03, the id the node joined the relay
        // under.
        chain.setChainNids(Collections.singletonList("0c03"));
        clientRelay.setChainConfig(chain);
        assertTrue(clientRelay.startup());
        env = new ClientEnv();
        env.setBtnClient(clientRelay);
    }

    @After
    public void tearDown() {
        // The networks go first because they were built on env, which holds clientRelay, and
        // clientRelay is closed later.
        for (ClientNetwork network : networks) {
            network.shutDown();
        }
        fixture.close();
        clientRelay.shutDown();
        link.leave();
        relay.stop();
    }

    private AdminService start(NetworkType type) {
        ClientNetwork network = new ClientNetwork(env);
        NetworkOption option = new NetworkOption();
        option.setNetworkType(type);
        option.setConnectTimeoutMs(5000);
        option.setConnectionRetryDelayMs(100);
        // The network is recorded before startup, so one whose startup assertion fails is still
        // shut down in tearDown.
        networks.add(network);
        assertTrue(network.startup(option, null, fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        return new AdminService(network, fixture.timerTaskManager, env);
    }

    @Test
    public void profilerAndLogLevelGoThroughTheRelay() {
        // Puts the node's clock 3,600,000 ms, one hour, ahead of this machine's clock.
        fixture.node.setClockOffsetMs(3_600_000L);
        AdminService admin = start(NetworkType.TLS);
        // A TLS start sends exactly one handshake, and it reaches the node through the relay.
        assertEquals(1, fixture.node.receivedCount(MessageType.MSG_TYPE_HAND_SHAKE));

        assertTrue(admin.requestContractProfile(true, 60, BigInteger.TEN, BigInteger.ONE).isSuccess());
        QueryProfilerConfigResponse config = admin.queryProfilerConfig();
        assertTrue(config.isEnabledWasmJitPerf());
        // The end timestamp must lie more than 3,000,000 ms past the local clock, a margin that
        // the one-hour node offset set above covers.
        assertTrue(config.getEndTimestamp().longValue() - System.currentTimeMillis() > 3_000_000L);

        assertTrue(admin.setLogLevel(LogLevel.WARN).isSuccess());
        assertEquals(LogLevel.WARN, admin.queryLogLevel().getLogLevel());
    }

    @Test
    public void jsonBodiesGoThroughTheRelayToo() {
        AdminService admin = start(NetworkType.HTTP);
        // An HTTP start is seen at the node as exactly one MSG_TYPE_QUERY_REQ_TS request.
        assertEquals(1, fixture.node.receivedCount(MessageType.MSG_TYPE_QUERY_REQ_TS));
        assertTrue(admin.setLogLevel(LogLevel.TRACE).isSuccess());
        assertEquals(LogLevel.TRACE, admin.queryLogLevel().getLogLevel());
    }
}
