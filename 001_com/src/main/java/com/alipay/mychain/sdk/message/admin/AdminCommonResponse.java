package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;

/**
 * Reply to an admin task (AdminConcreteRequest): the base response alone.
 */
public class AdminCommonResponse extends Response {

    /**
     * Answers every admin task except the local-conf ones, which get
     * MSG_TYPE_ADMIN_RESP_COMMON_NEW.
     */
    public AdminCommonResponse() {
        super(MessageType.MSG_TYPE_ADMIN_RESP_COMMON);
    }
}
