/*
 * Declares sending over a channel: one-way sends give a write future or success flag; two-way
 * sends give a reply promise or wait for the reply, optionally with a timeout.
 */
package com.alipay.mychain.gl.biz.common;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Promise;

import java.util.concurrent.TimeoutException;

public interface Transport {
    ChannelFuture sendOneWay(Message message);

    boolean sendOneWayAndSync(Message message, long timeout) throws TimeoutException;

    boolean sendOneWayAndSync(Message message);

    Promise < Message > sendTwoWay(Message message);

    Message sendTwoWayAndSync(Message message, long timeout) throws TimeoutException;

    Message sendTwoWayAndSync(Message message);
}
