/*
 * Event carrying a parsed client chain message; when the payload arrived in the message's extra
 * area, its raw data already holds those extra bytes instead of the body's own.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity;

public class BtnClientChainEventMessage extends BtnEventMessage {

  private ClientChainMessageEntity.ClientChainMessage clientChainMessage;

  public ClientChainMessageEntity.ClientChainMessage getClientChainMessage() {
    return clientChainMessage;
  }

  public void setClientChainMessage(ClientChainMessageEntity.ClientChainMessage clientChainMessage) {
    this.clientChainMessage = clientChainMessage;
  }
}
