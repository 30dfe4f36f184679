/*
 * Status request for contract nodes with no payload of its own; it relies on the base request for
 * encoding and JSON.
 */
package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.MessageType;

public class QueryContractNodesStatusMessage extends AbstractQueryRequest {

    @Override
    public MessageType getMessageType() {
        return MessageType.MSG_TYPE_STATUS_REQ_CONTRACT_NODES;
    }

    @Override
    public String toString() {
        return "QueryContractNodesStatusMessage{}";
    }
}
