/*
 * Network over TCP: builds a NettyTcpClient from the env and lets BaseNetwork handle everything
 * else.
 */
package com.alipay.mychain.sdk.network.client.network;

import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.network.client.netty.NettyTcpClient;

public class TcpNetwork extends BaseNetwork{
    public TcpNetwork(final MychainEnv env) {
        super(env, new NettyTcpClient(env));
    }
}
