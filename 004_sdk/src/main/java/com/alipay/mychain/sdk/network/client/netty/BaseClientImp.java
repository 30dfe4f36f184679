package com.alipay.mychain.sdk.network.client.netty;

import com.alipay.mychain.sdk.api.callback.ICallback;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.response.Response;

import io.netty.channel.Channel;

/**
 * Base of the TCP and HTTP clients: NettyClient's connect, handshake gating, send and timeout
 * logic, one channel to one node at a time, the primary address of the env first and then its
 * backups in list order. A subclass builds the TLS context, the bootstrap and the handshake, and
 * writes a request on the channel (sendRequest(RequestContext)).
 */
public abstract class BaseClientImp extends NettyClient {

    public BaseClientImp(MychainEnv mychainEnv) {
        super(mychainEnv);
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Connects to the first reachable node and handshakes.
     */
    public boolean initChannel() {
        // Blocks the caller until a node is connected and the handshake has run, or every address
        // has failed.
        return trySyncConnect(true);
    }

    /**
     * Replays the event subscriptions at once on the caller's thread, not on the biz pool, so
     * after a reconnect they are written before the request that made the handshake and none of
     * its events is missed.
     */
    @Override
    public void registerEventAgain() {
        // Before the first connect there is no handler, and nothing is replayed.
        if (this.messageHandler != null) {
            this.messageHandler.registerEventAgain();
        }
    }

    /**
     * The same as sendRequest(BaseRequest, long).
     */
    public Response sendMessage(BaseRequest baseRequest, int timeoutMillis) {
        // The int timeout widens to long.
        return sendRequest(baseRequest, timeoutMillis);
    }

    /**
     * Sends on the biz pool and hands the reply (null when none came) to the callback.
     */
    public void sendAsyncRequest(final BaseRequest baseRequest, final int timeoutMillis, final ICallback callback) {
        // sendRequest blocks a pool thread until a reply or the timeout. The callback then runs on
        // that pool thread, not on the caller's.
        bizThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(baseRequest, sendRequest(baseRequest, timeoutMillis));
            }
        });
    }
}
