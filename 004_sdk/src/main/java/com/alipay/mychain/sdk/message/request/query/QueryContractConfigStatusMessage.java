/*
 * Status request for contract configuration that carries no fields of its own; its encoding and
 * JSON come from the base request.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

public class QueryContractConfigStatusMessage extends AbstractQueryRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_CONTRACT_CONFIG;
    }

    @Override
    public String toString() {
        return "QueryContractConfigStatusMessage{}";
    }
}
