/*
 * Starts two relay clients, A and B, and has B answer any pushed request by sending its payload
 * back reversed. A then sends one synchronous request to B and prints the reply, B reads the
 * relay's group update interval, and A pings the relay. When no relay address is given, a relay
 * server is started on loopback first, and it is stopped at the end only in that case. Both
 * clients must be started before any send, and the order of shutdown is clients first, then the
 * relay.
 */
import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.env.BtnNetworkOption;
import com.ralralin.unionsdk.btn.api.env.NodeGroupRegisterConfig;
import com.ralralin.unionsdk.btn.api.env.NodeRegisterConfig;
import com.ralralin.unionsdk.btn.api.event.BtnPushEventMessage;
import com.ralralin.unionsdk.btn.api.request.SendMsgRequest;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.domain.protobuf.GetConfigEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PingEntity;
import com.ralralin.unionsdk.env.SslOption;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.stub.StubRelayServer;

import java.io.InputStream;

/**
 * Two BtnClients talk through a relay: B answers A's request, A asks the relay for its config
 * and pings it. Argument: the relay's host:port; without one a stand-in relay is started on
 * 127.0.0.1.
 */
public class BtnClientExample {

    /**
     * Every client built here dials the one relay address and uses the same client key,
     * certificate and CA paths, so A and B differ only in node id and group. A null group, as for
     * A, registers the node without one.
     */
    static BtnClient client(String relay, String nodeId, NodeGroupRegisterConfig group) {
        BtnNetworkOption networkOption = new BtnNetworkOption();
        networkOption.setSocketAddressList(relay, null);
        SslOption sslOption = new SslOption.Builder()
                .keyFilePath("unionsdk-tls/client.key")
                .certFilePath("unionsdk-tls/client.crt")
                .trustStoreFilePath("unionsdk-tls/ca.crt")
                .build();
        return new BtnClient(networkOption, sslOption, new NodeRegisterConfig(nodeId), group);
    }

    public static void main(String[] args) throws Exception {
        StubRelayServer relayServer = null;
        String relay;
        // A given argument is used as the relay address exactly as typed, host:port, and no local
        // relay is started, so relayServer stays null and is not stopped at the end.
        if (args.length > 0) {
            relay = args[0];
        } else {
            ClassLoader loader = BtnClientExample.class.getClassLoader();
            try (InputStream cert = loader.getResourceAsStream("unionsdk-tls/server.crt");
                 InputStream key = loader.getResourceAsStream("unionsdk-tls/server.key");
                 InputStream ca = loader.getResourceAsStream("unionsdk-tls/ca.crt")) {
                // The three streams are closed by try-with-resources as soon as the constructor
                // returns, so the server has to read the certificate, key and CA inside the
                // constructor.
                relayServer = new StubRelayServer(cert, key, ca, 30);
            }
            relay = "127.0.0.1:" + relayServer.start(0);
        }

        BtnClient a = client(relay, "0a01", null);
        BtnClient b = client(relay, "0b02", new NodeGroupRegisterConfig("group_demo"));
        // Both clients are started before B registers its listener and before A sends, because the
        // request is addressed by the node URLs the clients report.
        System.out.println("A started: " + a.startup() + ", B started: " + b.startup());

        // B answers every request with the request text reversed.
        b.listenPushMessage(new IEventCallBack() {
            @Override
            public void onEvent(EventMessage message) {
                // The cast assumes every pushed event on B is a BtnPushEventMessage; another event
                // type would throw ClassCastException inside the callback.
                SendMsgResponse request = ((BtnPushEventMessage) message).getSendMsgResponse();
                SendMsgRequest answer = new SendMsgRequest();
                // From and to are swapped so the answer travels back to the sender, with B named
                // as its origin.
                answer.setNodeUriFrom(request.getNodeUriTo());
                answer.setNodeUriTo(request.getNodeUriFrom());
                answer.setRawDataType(TnRawDataTypeEnum.RDT_USER_DEFINE);
                // The payload is decoded and re-encoded with the platform default charset and its
                // characters reversed, so "hello relay" comes back as "yaler olleh".
                answer.setRawData(new StringBuilder(new String(request.getRawData())).reverse().toString().getBytes());
                // Passing the request's sequence id ties this answer to A's pending synchronous
                // call.
                b.unicastMessageResp(answer, request.getSequenceId());
            }
        });

        SendMsgRequest request = new SendMsgRequest();
        request.setNodeUriFrom(a.getTotalClientNodeIdUrl());
        request.setNodeUriTo(b.getTotalClientNodeIdUrl());
        request.setRawDataType(TnRawDataTypeEnum.RDT_USER_DEFINE);
        request.setRawData("hello relay".getBytes());
        // A blocks here until B's answer arrives or the timeout of 10000 passes.
        Result<SendMsgResponse> reply = a.sendSyncRequest(request, 10000);
        System.out.println("A -> " + b.getTotalClientNodeIdUrl() + ": '" + new String(reply.getData().getRawData())
                + "' from " + reply.getData().getNodeUriFrom());

        // Both calls send an empty request message built from its default builder.
        System.out.println("group update interval: "
                + b.getConfig(GetConfigEntity.GetConfig.newBuilder().build()).getData().getGroupUpdateIntervalSec() + " s");
        System.out.println("ping: " + a.ping(PingEntity.Ping.newBuilder().build()).getErrorCode().getErrorDesc());

        // The clients are shut down before the relay so they do not lose their link while still
        // running.
        a.shutDown();
        b.shutDown();
        if (relayServer != null) {
            relayServer.stop();
        }
    }
}
