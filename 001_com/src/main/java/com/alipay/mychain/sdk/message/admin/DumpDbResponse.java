package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;

/**
 * Reply to DumpDbRequest: the base response alone.
 */
public class DumpDbResponse extends Response {

    /**
     * Adds no fields, so the node's answer is the base response with its error code.
     */
    public DumpDbResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_DUMP_DB);
    }
}
