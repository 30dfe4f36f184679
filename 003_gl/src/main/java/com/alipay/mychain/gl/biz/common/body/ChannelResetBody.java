/*
 * Message body for a channel reset that carries no payload bytes.
 */
package com.alipay.mychain.gl.biz.common.body;

public class ChannelResetBody extends EmptyMessageBody {
}
