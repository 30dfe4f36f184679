package com.alipay.mychain.sdk.network.client.netty;

import io.netty.channel.Channel;

/**
 * Callback run after a channel connects. The result reports whether handling of that connection
 * succeeded.
 */
public interface INetworkNotifier {

    /**
     * async callback of onConnectSuccess.
     * @param ctx: the connected channel
     * @return:  success or fail.
     * */
    boolean onConnectSuccess(Channel ctx);
}
