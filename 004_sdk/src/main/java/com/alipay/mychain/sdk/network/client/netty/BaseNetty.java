package com.alipay.mychain.sdk.network.client.netty;

import com.alipay.mychain.sdk.config.MychainEnv;

import java.net.SocketAddress;
import java.util.List;

/**
 * Base of NettyClient: the settings of BaseConfig plus the node addresses, the primary and the
 * backups tried in list order.
 */
public abstract class BaseNetty extends BaseConfig {

    protected SocketAddress primary;

    protected List<SocketAddress> backups;

    @Override
    protected void config(MychainEnv clientConfig) {
        // BaseConfig's settings are read first. The two addresses are all this class adds.
        super.config(clientConfig);
        this.primary = clientConfig.getPrimary();
        // The order of this list is the failover order after the primary.
        this.backups = clientConfig.getBackups();
    }
}
