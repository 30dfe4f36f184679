/*
 * Runs one client against two local nodes and tells them apart by the node version each reports.
 * The primary address has no listener at first, so the first answer must come from the backup.
 * Once a node is started on the primary port, the client must switch back to it within the polling
 * window. After shutdown, any request must throw IllegalStateException.
 */
package com.alipay.mychain.gl.biz.sdk;

import com.alipay.mychain.gl.stub.NotaryNodeStub;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Connect with the primary down and a backup up, return to the primary once it is up, shut down.
 */
public class ClientFailoverTest {

    /**
     * Builds a node on loopback at the given port, where 0 lets the system pick, reporting the
     * given string as its node version.
     */
    private static NotaryNodeStub node(String version, int port) {
        Properties settings = new Properties();
        settings.setProperty("stub.node.listen", "127.0.0.1:" + port);
        settings.setProperty("stub.node.node_version", version);
        return new NotaryNodeStub(settings);
    }

    @Test
    public void failsOverToBackupReturnsToPrimaryAndShutsDown() throws Exception {
        // Binds a system-chosen port and releases it at once, giving the primary an address with
        // nothing listening until the primary node is started on it later.
        int primaryPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            primaryPort = socket.getLocalPort();
        }
        NotaryNodeStub backup = node("backup", 0);
        int backupPort = backup.start().getPort();
        NotaryNodeStub primary = null;
        Client client = null;
        try {
            Properties properties = new Properties();
            properties.setProperty("biz.sdk.primary", "127.0.0.1:" + primaryPort);
            properties.setProperty("biz.sdk.backups", "127.0.0.1:" + backupPort);
            // A short retry interval for the primary, so the switch back can happen inside the
            // polling loop below.
            properties.setProperty("biz.sdk.primary_auto_reconnect_interval", "1");
            properties.setProperty("biz.sdk.wait_response_timeout", "5000");
            client = new Client(new ClientPropertyConfig(properties));

            assertEquals("backup", client.getNodeState().getData().getNodeVersion());

            primary = node("primary", primaryPort);
            primary.start();
            String version = null;
            // Polls up to 50 times, 200 ms apart, which is about 10 seconds in all, and stops as
            // soon as the primary's version answers.
            for (int i = 0; i < 50 && !"primary".equals(version); i++) {
                Thread.sleep(200);
                version = client.getNodeState().getData().getNodeVersion();
            }
            assertEquals("primary", version);

            client.shutdown();
            try {
                client.getNodeState();
                fail("a shut down client must not send");
            } catch (IllegalStateException expected) {
                // client has shutdown
            }
        } finally {
            // On the passing path the client was already shut down once, so this second call must
            // not throw.
            if (client != null) {
                client.shutdown();
            }
            backup.stop();
            if (primary != null) {
                primary.stop();
            }
        }
    }
}
