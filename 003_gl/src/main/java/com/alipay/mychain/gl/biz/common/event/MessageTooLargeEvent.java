package com.alipay.mychain.gl.biz.common.event;

/**
 * The event is triggered when the client receives MESSAGE_TOO_LARGE result code
 *
 */
public class MessageTooLargeEvent {
}
