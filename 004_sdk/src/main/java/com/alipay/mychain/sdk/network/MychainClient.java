package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.network.INetwork;
import com.alipay.mychain.sdk.network.client.network.TcpNetwork;

/**
 * The client over one INetwork: each request gets a fresh sequence number and is sent
 * synchronously. The network connects and handshakes on the first send.
 */
public class MychainClient implements IClient {

    private final INetwork network;

    public MychainClient(INetwork network) {
        this.network = network;
    }

    /**
     * A client over TCP with TLS to the addresses of env.
     */
    public static MychainClient tcp(MychainEnv env) {
        INetwork network = new TcpNetwork(env);
        // Any init failure is reported as an SSL context failure, whatever the cause.
        if (!network.init()) {
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_INIT_SSL_CONTEXT_FAILED,
                "init network failed");
        }
        return new MychainClient(network);
    }

    public INetwork getNetwork() {
        return network;
    }

    @Override
    public Response queryMessage(BaseRequest request, Long timeout) {
        // A fresh number is drawn before sending, because it is what pairs the reply with this
        // request. Reusing a request resets its number.
        request.generateSeqNo();
        // The timeout is narrowed to int, so a value above Integer.MAX_VALUE wraps. A null timeout
        // fails on unboxing.
        return network.sendSyncMessage(request, timeout.intValue());
    }

    public boolean shutDown() {
        return network.shutDown();
    }
}
