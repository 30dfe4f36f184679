package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;

/**
 * Asks the node's log level; carries no fields beyond the base request.
 */
public class QueryLogLevelRequest extends Request {

    /**
     * The factory uses this form to decode. The group id stays at its default until read.
     */
    public QueryLogLevelRequest() {
        super(MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL);
    }

    /**
     * Carries no fields, so it encodes as the base list alone.
     */
    public QueryLogLevelRequest(BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL);
        this.setGroupId(myChainId);
    }
}
