/*
 * Event carrying the server's kick-away notice, whose msg field holds the reason the server
 * stopped service.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.domain.protobuf.KickAwayNodeEntity;

public class BtnKickAwayEventMessage extends BtnEventMessage {

  KickAwayNodeEntity.KickAwayNode kickAwayNode;

  public KickAwayNodeEntity.KickAwayNode getKickAwayNode() {
    return kickAwayNode;
  }

  public void setKickAwayNode(KickAwayNodeEntity.KickAwayNode kickAwayNode) {
    this.kickAwayNode = kickAwayNode;
  }
}
