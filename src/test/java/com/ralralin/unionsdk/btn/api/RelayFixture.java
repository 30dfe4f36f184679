package com.ralralin.unionsdk.btn.api;

import com.ralralin.unionsdk.btn.api.env.BtnNetworkOption;
import com.ralralin.unionsdk.btn.api.env.NodeGroupRegisterConfig;
import com.ralralin.unionsdk.btn.api.env.NodeRegisterConfig;
import com.ralralin.unionsdk.env.SslOption;
import com.ralralin.unionsdk.stub.StubRelayServer;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in relay on a free loopback port and builds BtnClients pointed at it, with the
 * small test PEM set under src/test/resources/unionsdk-tls.
 */
public final class RelayFixture {

    private RelayFixture() {
    }

    /**
     * Port 0 lets the system choose a free port. The relay is started only after the try block has
     * closed the PEM streams, so the server has to read them all in its constructor.
     */
    public static StubRelayServer startRelay(int groupUpdateIntervalSec) throws Exception {
        ClassLoader loader = RelayFixture.class.getClassLoader();
        StubRelayServer relay;
        // A missing resource gives a null stream, which is passed on as is; try-with-resources
        // skips closing null resources.
        try (InputStream cert = loader.getResourceAsStream("unionsdk-tls/server.crt");
             InputStream key = loader.getResourceAsStream("unionsdk-tls/server.key");
             InputStream ca = loader.getResourceAsStream("unionsdk-tls/ca.crt")) {
            relay = new StubRelayServer(cert, key, ca, groupUpdateIntervalSec);
        }
        relay.start(0);
        return relay;
    }

    /** A client of the relay at port; groupPrefix null means no node group. */
    public static BtnClient client(int port, String nodeId, String groupPrefix, int heartbeatIntervalMs) {
        // Only a loopback master is used, with no slave address.
        return client("127.0.0.1:" + port, null, nodeId, groupPrefix, heartbeatIntervalMs);
    }

    /** A client of the master and slave addresses ("ip:port;ip:port", slaves may be null). */
    public static BtnClient client(String masters, String slaves, String nodeId, String groupPrefix, int heartbeatIntervalMs) {
        BtnNetworkOption networkOption = new BtnNetworkOption();
        networkOption.setSocketAddressList(masters, slaves);
        networkOption.setHeartbeatIntervalMs(heartbeatIntervalMs);
        SslOption sslOption = new SslOption.Builder()
                .keyFilePath("unionsdk-tls/client.key")
                .certFilePath("unionsdk-tls/client.crt")
                .trustStoreFilePath("unionsdk-tls/ca.crt")
                .build();
        // A null prefix gives a null group config, so no node group is registered.
        NodeGroupRegisterConfig group = groupPrefix == null ? null : new NodeGroupRegisterConfig(groupPrefix);
        BtnClient client = new BtnClient(networkOption, sslOption, new NodeRegisterConfig(nodeId), group);
        client.getRequestOption().setSendRequestTimeoutMs(5000);
        client.getRequestOption().setSendAsyncRequestTimeoutMs(5000);
        return client;
    }

    /** Polls the condition every 50 ms until it holds or timeoutMs pass. */
    static boolean await(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check after the deadline means a timeoutMs of 0 or less still evaluates the
        // condition once.
        return condition.call();
    }
}
