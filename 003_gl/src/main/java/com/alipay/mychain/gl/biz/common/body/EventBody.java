/*
 * Marks a message body that carries an event and exposes the key identifying that event.
 */
package com.alipay.mychain.gl.biz.common.body;

import com.alipay.mychain.gl.biz.common.MessageBody;
import com.alipay.mychain.gl.biz.common.body.content.request.AbstractEventKey;

public interface EventBody<K extends AbstractEventKey> extends MessageBody {
    K getKey();
}
