/*
 * Base for message bodies with no payload: marshal gives zero bytes and unmarshal ignores whatever
 * it is given.
 */
package com.alipay.mychain.gl.biz.common.body;

import com.alipay.mychain.gl.biz.common.MessageBody;

public class EmptyMessageBody implements MessageBody {
    @Override
    public byte[] marshal() {
        return new byte[0];
    }

    @Override
    public void unmarshal(byte[] bytes) {
    }
}
