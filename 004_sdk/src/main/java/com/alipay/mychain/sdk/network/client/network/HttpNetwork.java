/*
 * Network over HTTP: builds a NettyHttpClient from the env and lets BaseNetwork handle everything
 * else.
 */
package com.alipay.mychain.sdk.network.client.network;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.network.client.netty.NettyHttpClient;

public class HttpNetwork extends BaseNetwork{
    public HttpNetwork(final MychainEnv env) {
        super(env, new NettyHttpClient(env));
    }
}
