package com.alipay.mychain.sdk.message.response;

/**
 * The node's answer (999) to a heartbeat; it carries only the sequence id and the code.
 */
public class ReplyHeartBeat extends Response {
}
