/*
 * Runs the relay client against a live StubRelayServer. One relay and three started clients, made
 * in startRelayAndClients, are shared by most tests. Listeners on those clients put each push or
 * chain message into a blocking queue, which tests clear before sending and then poll with a
 * timeout. Tests that need a fresh or refused node make their own client with a distinct node id
 * and shut it down in a finally block. Those that kick a node from the shared relay lift the
 * refusal with allow, so the id is not refused later. Two tests start separate JVMs to prove no
 * thread keeps the process alive.
 */
package com.ralralin.unionsdk.btn.api;

import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.google.protobuf.ByteString;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.event.BtnClientChainEventMessage;
import com.ralralin.unionsdk.btn.api.event.BtnGroupAuthEventMessage;
import com.ralralin.unionsdk.btn.api.event.BtnKickAwayEventMessage;
import com.ralralin.unionsdk.btn.api.event.BtnPushEventMessage;
import com.ralralin.unionsdk.btn.api.request.SendMsgRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity.ClientChainMessage;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientReqChainNodesEntity.ClientReqChainNodes;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientReqChainNodesRespEntity.ClientReqChainNodesResp;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigEntity.GetConfig;
import com.ralralin.unionsdk.btn.domain.protobuf.GetNodeInfoEntity.GetNodeInfo;
import com.ralralin.unionsdk.btn.domain.protobuf.GetNodeInfoRespEntity.GetNodeInfoResp;
import com.ralralin.unionsdk.btn.domain.protobuf.KickAwayNodeRespEntity.KickAwayNodeResp;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegVerifyEntity.NodeGroupRegVerify;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegVerifyRespEntity.NodeGroupRegVerifyResp;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeLeaveGroupEntity.NodeLeaveGroup;
import com.ralralin.unionsdk.btn.domain.protobuf.PingEntity.Ping;
import com.ralralin.unionsdk.btn.domain.protobuf.PongEntity.Pong;
import com.ralralin.unionsdk.btn.api.network.BtnPushMessageResponse;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.env.SslOption;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.stub.StubRelayServer;

import org.bouncycastle.util.encoders.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * BtnClient's relay jobs with real clients through the stand-in relay: A has no node group, B is
 * in group "grp_t", C is a chain node registered under "bid_chain".
 */
public class BtnClientRelayTest {
    /**
     * A node URI is the group, a slash and the node id, so a node with no group, such as A, starts
     * with the slash. The relay binds a grouped node under both its full URI and "/" plus the id.
     */
    private static final String A = "/0a01";
    private static final String B = "grp_t/0b02";
    private static final String C = "bid_chain/0c03";

    private static StubRelayServer relay;
    private static int port;
    private static BtnClient a;
    private static BtnClient b;
    private static BtnClient c;
    /**
     * Filled on the clients' listener threads and read by the tests. Because the clients live for
     * the whole class, tests clear a queue before a send so a leftover message is not taken as the
     * answer.
     */
    private static final BlockingQueue<SendMsgResponse> pushedToA = new LinkedBlockingQueue<>();
    private static final BlockingQueue<SendMsgResponse> pushedToB = new LinkedBlockingQueue<>();
    private static final BlockingQueue<SendMsgResponse> pushedToC = new LinkedBlockingQueue<>();
    /**
     * Client-chain messages delivered to C, which is registered under the chain group "bid_chain".
     */
    private static final BlockingQueue<ClientChainMessage> chainToC = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startRelayAndClients() throws Exception {
        // 7 is the value the relay reports back as groupUpdateIntervalSec (see
        // relayQueriesAnswer).
        relay = RelayFixture.startRelay(7);
        port = relay.getPort();
        a = RelayFixture.client(port, "0a01", null, 3000);
        b = RelayFixture.client(port, "0b02", "grp_t", 3000);
        c = RelayFixture.client(port, "0c03", "bid_chain", 3000);
        // startup reports failure as false rather than throwing, so each result is asserted.
        assertTrue(a.startup());
        assertTrue(b.startup());
        assertTrue(c.startup());
        // Push listeners are attached after startup and before any test sends.
        a.listenPushMessage(recorder(pushedToA));
        c.listenPushMessage(recorder(pushedToC));
        // B records every push and answers a request whose text starts with "echo:".
        b.listenPushMessage(new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                SendMsgResponse request = ((BtnPushEventMessage) message).getSendMsgResponse();
                pushedToB.add(request);
                String text = new String(request.getRawData());
                if (text.startsWith("echo:")) {
                    // The reply text is "re:" plus the request's length in characters, so
                    // "echo:hi" gives "re:7". Answering under the request's sequence id lets the
                    // sender's sync or async request match it.
                    b.unicastMessageResp(request(B, request.getNodeUriFrom(), ("re:" + text.length()).getBytes()),
                            request.getSequenceId());
                }
            }
        });
        c.listenClientChainMessage(new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                chainToC.add(((BtnClientChainEventMessage) message).getClientChainMessage());
            }
        });
    }

    @AfterClass
    public static void stopAll() {
        // The null checks cover a setup that failed before every client was made, and the relay
        // stops last, after its clients.
        for (BtnClient client : new BtnClient[]{a, b, c}) {
            if (client != null) {
                client.shutDown();
            }
        }
        relay.stop();
    }

    private static IEventCallBack recorder(BlockingQueue<SendMsgResponse> queue) {
        return new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                queue.add(((BtnPushEventMessage) message).getSendMsgResponse());
            }
        };
    }

    private static SendMsgRequest request(String from, String to, byte[] data) {
        SendMsgRequest request = new SendMsgRequest();
        request.setNodeUriFrom(from);
        request.setNodeUriTo(to);
        request.setRawDataType(TnRawDataTypeEnum.RDT_USER_DEFINE);
        request.setRawData(data);
        return request;
    }

    @Test
    public void startupRegistersNodeAndGroupAtRelay() {
        assertTrue(a.isStarted() && b.isStarted());
        assertEquals(A, a.getTotalClientNodeIdUrl());
        assertEquals(B, b.getTotalClientNodeIdUrl());
        assertTrue(relay.isBound(A));
        assertTrue(relay.isBound("/0b02"));
        assertTrue(relay.isBound(B));
    }

    @Test
    public void startupWithoutNodeIdFails() {
        // A client made without a node id must not start, and startup returns false.
        assertFalse(RelayFixture.client(port, null, null, 3000).startup());
    }

    @Test
    public void unicastReachesPeerPushListener() throws Exception {
        pushedToC.clear();
        // Delivery to C is asynchronous, so the test polls C's queue for up to five seconds
        // instead of reading it right away.
        assertTrue(a.unicastMessage(request(A, C, "note for C".getBytes())).getErrorCode().isSuccess());
        SendMsgResponse pushed = pushedToC.poll(5, TimeUnit.SECONDS);
        assertNotNull(pushed);
        assertEquals(A, pushed.getNodeUriFrom());
        assertEquals("note for C", new String(pushed.getRawData()));
    }

    @Test
    public void syncRequestGetsPeerReplyAlsoForBodyCarriedAsExtra() {
        byte[] small = "echo:hi".getBytes();
        // Blocks for up to 5000 ms until B's reply with the matching sequence id arrives.
        Result<SendMsgResponse> reply = a.sendSyncRequest(request(A, B, small), 5000);
        assertTrue(reply.getErrorCode().isSuccess());
        assertEquals("re:7", new String(reply.getData().getRawData()));
        assertEquals(B, reply.getData().getNodeUriFrom());

        // Past maxBodySize (10 kB) the raw data travels in the frame's extra part.
        byte[] large = new byte[50 * 1024];
        Arrays.fill(large, (byte) 'x');
        // The first five bytes spell the "echo:" prefix, so B still answers, and the reply is
        // "re:51200".
        System.arraycopy("echo:".getBytes(), 0, large, 0, 5);
        reply = a.sendSyncRequest(request(A, B, large), 5000);
        assertTrue(reply.getErrorCode().isSuccess());
        assertEquals("re:" + large.length, new String(reply.getData().getRawData()));
    }

    @Test
    public void asyncRequestCallbackGetsPeerReply() throws Exception {
        BlockingQueue<Response> replies = new LinkedBlockingQueue<>();
        // The callback runs on another thread, so it hands the response over through a queue.
        // "echo:async" has 10 characters, giving "re:10".
        assertTrue(a.sendAsyncRequest(request(A, B, "echo:async".getBytes()),
                (errorCode, response) -> replies.add(response), 5000).getErrorCode().isSuccess());
        Response response = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(response);
        assertTrue(response.getErrorCode().isSuccess());
        assertEquals("re:10", new String(((BtnPushMessageResponse) response).getSendMsgResponse().getRawData()));
    }

    @Test
    public void broadcastReachesEveryOtherNode() throws Exception {
        pushedToA.clear();
        pushedToB.clear();
        pushedToC.clear();
        // A null destination with broadcastMessage sends to every other bound node.
        SendMsgRequest broadcast = request(A, null, "to all".getBytes());
        assertTrue(a.broadcastMessage(broadcast).getErrorCode().isSuccess());
        SendMsgResponse atB = pushedToB.poll(5, TimeUnit.SECONDS);
        SendMsgResponse atC = pushedToC.poll(5, TimeUnit.SECONDS);
        assertNotNull(atB);
        assertNotNull(atC);
        assertEquals("to all", new String(atB.getRawData()));
        assertEquals(A, atC.getNodeUriFrom());
        // The sender gets no copy: nothing may arrive at A within 300 ms.
        assertNull(pushedToA.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void relayQueriesAnswer() throws Exception {
        assertEquals(7, b.getConfig(GetConfig.newBuilder().build()).getData().getGroupUpdateIntervalSec());

        Result<Pong> pong = a.ping(Ping.newBuilder().build());
        assertTrue(pong.getErrorCode().isSuccess());
        assertNotNull(pong.getData());

        // B is bound, so it is reported online. "/0fff" is not bound, and the relay answers with
        // RET_REFUSED as the error code.
        Result<GetNodeInfoResp> info = a.getNodeInfo(GetNodeInfo.newBuilder().setNodeUri(ByteString.copyFromUtf8(B)).build());
        assertTrue(info.getErrorCode().isSuccess());
        assertTrue(info.getData().getOnline());
        Result<GetNodeInfoResp> unknown = a.getNodeInfo(GetNodeInfo.newBuilder().setNodeUri(ByteString.copyFromUtf8("/0fff")).build());
        assertFalse(unknown.getErrorCode().isSuccess());
        assertEquals(StubRelayServer.RET_REFUSED, unknown.getErrorCode().getErrorCode());

        // Only C registered under "bid_chain", so up to 5 may be requested but exactly one URI
        // comes back.
        Result<ClientReqChainNodesResp> nodes = a.clientReqChainNodes(ClientReqChainNodes.newBuilder()
                .setChainUri(ByteString.copyFromUtf8("bid_chain")).setMaxNodes(5).build());
        assertTrue(nodes.getErrorCode().isSuccess());
        assertEquals(1, nodes.getData().getNodeUrisCount());
        assertEquals(C, nodes.getData().getNodeUris(0).toStringUtf8());
    }

    @Test
    public void clientChainMessageReachesChainNodeListener() throws Exception {
        chainToC.clear();
        // Travels as a client-chain message and must reach C's chain listener.
        ClientChainMessage message = ClientChainMessage.newBuilder()
                .setClientUriFrom(ByteString.copyFromUtf8(A))
                .setClientUriTo(ByteString.copyFromUtf8(C))
                .setRawDataType(TnRawDataTypeEnum.RDT_TRANSACTION.getValue())
                .setRawData(ByteString.copyFromUtf8("tx bytes"))
                .build();
        assertTrue(a.clientChainMessage(message).getErrorCode().isSuccess());
        ClientChainMessage received = chainToC.poll(5, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals(A, received.getClientUriFrom().toStringUtf8());
        assertEquals("tx bytes", received.getRawData().toStringUtf8());
    }

    @Test
    public void monitoringRanksAnsweringPeers() {
        // Both peers answer, so both come back; the test checks membership only, not the ranking
        // order.
        List<String> ranked = a.getMonitorService().nodesMonitoringWithClient(A, Arrays.asList(B, C), 5000);
        assertEquals(2, ranked.size());
        assertTrue(ranked.containsAll(Arrays.asList(B, C)));
    }

    @Test
    public void relayEventsReachListenersAndClientAnswersPing() throws Exception {
        String uri = "grp_t/0e05";
        BtnClient e = RelayFixture.client(port, "0e05", "grp_t", 3000);
        assertTrue(e.startup());
        try {
            BlockingQueue<EventMessage> events = new LinkedBlockingQueue<>();
            // Answers each auth request with retCode 0 for the node being verified. onEvent cannot
            // throw a checked exception, so one is wrapped.
            e.listenNodeGroupAuth(new IEventCallBack() {
                @Override
                public void onEvent(EventMessage message) {
                    events.add(message);
                    NodeGroupRegVerify verify = ((BtnGroupAuthEventMessage) message).getNodeGroupRegVerify();
                    try {
                        e.nodeGroupAuthResponse(NodeGroupRegVerifyResp.newBuilder()
                                .setNodeUri(verify.getNodeUri()).setRetCode(0).build());
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            });
            // Answers a kick with a KickAwayNodeResp for this node's URI.
            e.listenKickAway(new IEventCallBack() {
                @Override
                public void onEvent(EventMessage message) {
                    events.add(message);
                    e.kickAwayNodeResp(KickAwayNodeResp.newBuilder().setNodeUri(ByteString.copyFromUtf8(uri)).build());
                }
            });

            // The relay sends e a PING. With no listener registered for it, the client must answer
            // PONG itself, and takeAnswer waits up to 5000 ms for that frame.
            assertTrue(relay.pushPing(uri));
            assertNotNull("no PONG for the relay's PING", relay.takeAnswer(TnCmdIdEnums.PONGMESSAGE, 5000));

            // The relay asks e to verify a node joining "grp_t/0999", and the listener's answer
            // must carry that node's URI.
            assertTrue(relay.pushNodeGroupAuth(uri, NodeGroupRegVerify.newBuilder()
                    .setNodeUri(ByteString.copyFromUtf8("grp_t/0999")).build()));
            EventMessage auth = events.poll(5, TimeUnit.SECONDS);
            assertTrue(auth instanceof BtnGroupAuthEventMessage);
            assertEquals("grp_t/0999", NodeGroupRegVerifyResp.parseFrom(
                    relay.takeAnswer(TnCmdIdEnums.NODEGROUPAUTHRESPONSE, 5000)).getNodeUri().toStringUtf8());

            // After leaving, the group URI is no longer bound, and the kick below goes to "/0e05".
            assertTrue(e.nodeLeaveGroup(NodeLeaveGroup.newBuilder().setNodeUri(ByteString.copyFromUtf8(uri)).build())
                    .getErrorCode().isSuccess());
            assertNotNull(relay.takeAnswer(TnCmdIdEnums.NODELEAVEGROUP, 5000));
            assertFalse(relay.isBound(uri));

            assertTrue(relay.kickAway("/0e05", "maintenance"));
            EventMessage kick = events.poll(5, TimeUnit.SECONDS);
            assertTrue(kick instanceof BtnKickAwayEventMessage);
            assertEquals("maintenance", ((BtnKickAwayEventMessage) kick).getKickAwayNode().getMsg());
            assertNotNull(relay.takeAnswer(TnCmdIdEnums.KICKAWAYRESP, 5000));
        } finally {
            e.shutDown();
            // kickAway leaves this id refused by the relay; allow lifts that so the id can
            // register again.
            relay.allow("/0e05");
        }
    }

    @Test
    public void reconnectsAndRegistersAgainAfterRelayDropsConnection() throws Exception {
        String uri = "grp_t/0f06";
        // A client of its own, so dropping its connection does not disturb A, B or C.
        BtnClient f = RelayFixture.client(port, "0f06", "grp_t", 300);
        assertTrue(f.startup());
        try {
            // The relay closes the connection, and within 15 s the client must reconnect and bind
            // both its group URI and "/0f06" again.
            assertTrue(relay.drop(uri));
            assertTrue("not registered again", RelayFixture.await(() -> relay.isBound(uri) && relay.isBound("/0f06"), 15000));
            pushedToA.clear();
            // await retries the unicast for up to 5 s, so a send made before the client finishes
            // re-registering does not fail the test.
            assertTrue(RelayFixture.await(() -> f.unicastMessage(request(uri, A, "back".getBytes())).getErrorCode().isSuccess(), 5000));
            assertEquals("back", new String(pushedToA.poll(5, TimeUnit.SECONDS).getRawData()));
        } finally {
            f.shutDown();
        }
    }

    @Test
    public void refusedReRegistrationLeavesConnectionUnregistered() throws Exception {
        BtnClient g = RelayFixture.client(port, "0a77", null, 300);
        assertTrue(g.startup());
        try {
            // From now on the relay refuses this id, and the drop then makes the client try to
            // register again.
            relay.kickAway("/0a77", "refused from now on");
            assertTrue(relay.drop("/0a77"));
            long end = System.currentTimeMillis() + 15000;
            byte[] refusedNid;
            // Reads NODEREG frames until one carries this client's node id, skipping registrations
            // from other clients. The 15 s deadline spans all reads, and Math.max keeps each wait
            // at least 1 ms. A null result means the deadline passed.
            do {
                refusedNid = relay.takeAnswer(TnCmdIdEnums.NODEREG, Math.max(1, end - System.currentTimeMillis()));
            } while (refusedNid != null && !"0a77".equals(Hex.toHexString(refusedNid)));
            assertNotNull("no registration attempt after the drop", refusedNid);
            // the refusal reply is handled within milliseconds; then the connection must stay unregistered
            Thread.sleep(500);
            // A refused re-registration leaves the client unregistered, so a unicast is rejected
            // with NODE_NOT_REGISTER_ERROR.
            assertEquals(ChainErrorCode.NODE_NOT_REGISTER_ERROR.getErrorCode(),
                    g.unicastMessage(request("/0a77", A, "x".getBytes())).getErrorCode().getErrorCode());
        } finally {
            g.shutDown();
            relay.allow("/0a77");
        }
    }

    @Test
    public void startupRegistersAtTheSlaveWhenTheMasterRefuses() throws Exception {
        // A second relay that refuses "/0a79". The client gets it as its first address and the
        // shared relay as its second.
        StubRelayServer refusing = RelayFixture.startRelay(7);
        refusing.kickAway("/0a79", "refused here");
        BtnClient h = RelayFixture.client("127.0.0.1:" + refusing.getPort(), "127.0.0.1:" + port, "0a79", null, 3000);
        try {
            assertTrue(h.startup());
            // Startup fell through to the second address and registered there.
            assertTrue(relay.isBound("/0a79"));
        } finally {
            h.shutDown();
            refusing.stop();
        }
    }

    @Test
    public void startupRefusesARelayWhoseCertificateDoesNotNameItsAddress() throws Exception {
        // Issued by the trusted CA, but naming no host: the test CA's client certificate.
        TestTlsMaterial tls = TestTlsMaterial.generate();
        Path dir = Files.createTempDirectory("relay-tls");
        tls.writeClientFiles(dir);
        Files.write(dir.resolve("ca.crt"), tls.caCertPem());
        // The relay serves the client certificate and key as its own identity, under the same CA
        // that the client trusts.
        StubRelayServer unnamed = new StubRelayServer(new ByteArrayInputStream(tls.clientCertPem()),
                new ByteArrayInputStream(tls.clientKeyPem()), new ByteArrayInputStream(tls.caCertPem()), 7);
        // Port 0 lets the system pick a free port, which is then read back by getPort.
        unnamed.start(0);
        BtnClient h = RelayFixture.client(unnamed.getPort(), "0a7a", null, 3000);
        h.setiSslOption(new SslOption.Builder().keyFilePath(dir.resolve("client.key").toString())
                .certFilePath(dir.resolve("client.crt").toString()).trustStoreFilePath(dir.resolve("ca.crt").toString()).build());
        try {
            assertFalse(h.startup());
            assertFalse(unnamed.isBound("/0a7a"));
        } finally {
            h.shutDown();
            unnamed.stop();
        }
    }

    @Test
    public void jvmExitsAfterShutDown() throws Exception {
        // The example starts its own stand-in and two clients and shuts them down; its JVM must end.
        String output = runToExit("BtnClientExample");
        // The output is the assert message, so a failure shows what the child printed.
        assertTrue(output, output.contains("'yaler olleh'"));
    }

    @Test
    public void jvmExitsAfterFailedStartup() throws Exception {
        // main below: startups that fail must leave no thread that keeps the JVM alive.
        String output = runToExit(BtnClientRelayTest.class.getName());
        assertTrue(output, output.contains("no TLS: false, no relay: false"));
    }

    /** One startup without a TLS option and one with no relay listening; run by jvmExitsAfterFailedStartup. */
    public static void main(String[] args) throws Exception {
        int freePort;
        // Binds a free port and closes it at once, so nothing listens there when the clients try
        // to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        BtnClient noTls = RelayFixture.client(freePort, "7e0f", null, 3000);
        // Without an SSL option startup fails; the second client keeps the default option but
        // finds no relay listening on that port.
        noTls.setiSslOption(null);
        System.out.println("no TLS: " + noTls.startup() + ", no relay: " + RelayFixture.client(freePort, "7e0f", null, 3000).startup());
    }

    /** Runs mainClass in its own JVM on this classpath; asserts it ends by itself with exit value 0 and returns its output. */
    private static String runToExit(String mainClass) throws Exception {
        // Uses the same java binary and classpath as this JVM, and logging at warn keeps the
        // captured output short.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dorg.slf4j.simpleLogger.defaultLogLevel=warn",
                mainClass).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        // Drains the child's output so the child cannot block on a full pipe. The thread is a
        // daemon, so it never keeps the test JVM alive.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    output.append(line).append('\n');
                }
            } catch (Exception ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        // After 40 s the child is killed, and the assert below fails with the output read so far.
        boolean exited = process.waitFor(40, TimeUnit.SECONDS);
        if (!exited) {
            process.destroyForcibly();
        }
        assertTrue("JVM still running:\n" + output, exited);
        // Waits briefly for the reader, so the output is complete before it is checked and
        // returned.
        reader.join(1000);
        // Exit value 0 is required, so an exception in the child's main also fails the test.
        assertEquals(output.toString(), 0, process.exitValue());
        return output.toString();
    }
}
