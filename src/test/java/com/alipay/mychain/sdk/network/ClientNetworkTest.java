package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClientNetworkTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ChainNodeFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ChainNodeFixture(folder.newFolder().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void tlsStartupTakesTheNodeClockFromTheHandshake() throws Exception {
        fixture.node.setClockOffsetMs(3_600_000L);
        ClientNetwork network = fixture.network();
        assertTrue(network.startup(fixture.option(NetworkType.TLS), ChainNodeFixture.sslBytes(),
            fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        long offset = network.getSystemTimestamp() - System.currentTimeMillis();
        assertTrue("offset " + offset, Math.abs(offset - 3_600_000L) < 2000);
        Response response = network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000);
        assertTrue(response.isSuccess());
        assertTrue(((QueryNodeTimestampResponse) response).getTimestamp() - System.currentTimeMillis() > 3_000_000L);
    }
}
