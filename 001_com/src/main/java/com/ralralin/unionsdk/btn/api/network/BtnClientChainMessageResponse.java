/*
 * A BtnResponse that also carries a ClientChainMessage from the protobuf entity. One constructor
 * passes only the error code to the parent; the other also passes a TnMessage. The message can be
 * replaced later through its setter.
 */
package com.ralralin.unionsdk.btn.api.network;

import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.exception.errorCode.IErrorCode;

public class BtnClientChainMessageResponse extends BtnResponse {

    /**
     * Neither constructor checks this for null, so callers of the getter must handle a null
     * message.
     */
    private ClientChainMessageEntity.ClientChainMessage clientChainMessage;

    public BtnClientChainMessageResponse(IErrorCode errorCode, ClientChainMessageEntity.ClientChainMessage clientChainMessage) {
        super(errorCode);
        this.clientChainMessage = clientChainMessage;
    }

    public BtnClientChainMessageResponse(IErrorCode errorCode, TnMessage tnMessage, ClientChainMessageEntity.ClientChainMessage clientChainMessage) {
        super(errorCode, tnMessage);
        this.clientChainMessage = clientChainMessage;
    }

    public ClientChainMessageEntity.ClientChainMessage getClientChainMessage() {
        return clientChainMessage;
    }

    public void setClientChainMessage(ClientChainMessageEntity.ClientChainMessage clientChainMessage) {
        this.clientChainMessage = clientChainMessage;
    }
}
