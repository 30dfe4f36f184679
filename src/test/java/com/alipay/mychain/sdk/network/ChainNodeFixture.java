/*
 * Starts a node stub on loopback using TLS material shared across the JVM, and starts a timer
 * manager. It builds NetworkOption values for the node's TLS or HTTP port and hands out
 * ClientNetworks that it tracks. close() shuts down every tracked network first, then the timer,
 * then the node.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.env.ISslOption;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * A stand-in node on loopback and started ClientNetworks against it; close() stops them all.
 */
public class ChainNodeFixture implements AutoCloseable {

    public static final ILogger LOGGER = new Slf4jLogger(LoggerFactory.getLogger("test"));

    /**
     * The material is generated lazily by tls() and shared by every fixture in the JVM, so every
     * node and client uses the same certificates and trust store.
     */
    private static TestTlsMaterial tls;

    public final ChainNodeStub node;

    public final TimerTaskManager timerTaskManager = new TimerTaskManager();

    private final List<ClientNetwork> networks = new ArrayList<>();

    public ChainNodeFixture(Path profilerDataDir) throws Exception {
        node = new ChainNodeStub(tls(), profilerDataDir, LOGGER);
        // Ports are read later through getTlsPort and getHttpPort, so whatever ports start(0, 0)
        // ends up with flow into option().
        node.start(0, 0);
        timerTaskManager.startTimerTask();
    }

    /**
     * synchronized so that two threads making the first call at once cannot generate two different
     * sets of material.
     */
    public static synchronized TestTlsMaterial tls() throws Exception {
        if (null == tls) {
            tls = TestTlsMaterial.generate();
        }
        return tls;
    }

    /**
     * The client key, certificate and trust store all come from the same shared material the node
     * was started with.
     */
    public static ISslOption sslBytes() throws Exception {
        return new SslBytesOption.Builder().keyBytes(tls().clientKeyPem()).certBytes(tls().clientCertPem())
            .trustStoreBytes(tls().trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build();
    }

    public NetworkOption option(NetworkType type) {
        NetworkOption option = new NetworkOption();
        option.setNetworkType(type);
        // Any type other than TLS gets the HTTP port.
        int port = (NetworkType.TLS == type) ? node.getTlsPort() : node.getHttpPort();
        option.setSocketAddressList(Collections.singletonList(new InetSocketAddress("127.0.0.1", port)));
        // A 3 s connect timeout and a 100 ms retry delay keep connection failures in tests short.
        option.setConnectTimeoutMs(3000);
        option.setConnectionRetryDelayMs(100);
        return option;
    }

    public ClientNetwork network() {
        ClientNetwork network = new ClientNetwork();
        // Each network is recorded so that close() shuts it down even when a test fails before its
        // own cleanup.
        networks.add(network);
        return network;
    }

    @Override
    public void close() {
        // Networks are shut down before the timer and the node, so no client is left talking to a
        // node that has already stopped.
        for (ClientNetwork network : networks) {
            network.shutDown();
        }
        timerTaskManager.shutdown();
        node.stop();
    }
}
