package com.alipay.mychain.gl.biz.common.event;

/**
 * The event is triggered when the client receives PROTOCOL_NOT_SUPPORT result code
 *
 */
public class ProtocolNotSupportEvent {
}
