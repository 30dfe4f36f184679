package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;

/**
 * Reply to UpdateBlackListRequest: the base response alone.
 */
public class UpdateBlackListResponse extends Response {

    /**
     * Carries only the base response, so the inherited codec applies as is.
     */
    public UpdateBlackListResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_UPDATE_BLACK_LIST);
    }
}
