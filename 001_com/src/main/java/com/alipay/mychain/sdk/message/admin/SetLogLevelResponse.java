package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;

/**
 * Reply to SetLogLevelRequest: the base response alone.
 */
public class SetLogLevelResponse extends Response {

    /**
     * No fields of its own, so the inherited Response codec is used unchanged.
     */
    public SetLogLevelResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_UPDATE_LOG_LEVEL);
    }
}
