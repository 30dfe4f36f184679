package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;

/**
 * Reply to AddGroupChainRequest: the base response alone.
 */
public class AddGroupChainResponse extends Response {

    /**
     * Adds no fields, so decoding uses the base response layout unchanged.
     */
    public AddGroupChainResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_ADD_GROUP_CHAIN);
    }
}
