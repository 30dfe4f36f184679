/*
 * Event carrying the node group registration verification sent by the server, built by
 * BtnEventHandler.nodeGroupAuthEventHandler.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegVerifyEntity;

public class BtnGroupAuthEventMessage extends BtnEventMessage {

  /**
   * Null when the body failed to parse there, since the event is dispatched anyway.
   */
  private NodeGroupRegVerifyEntity.NodeGroupRegVerify nodeGroupRegVerify;

  public BtnGroupAuthEventMessage() {
  }

  public BtnGroupAuthEventMessage(
      NodeGroupRegVerifyEntity.NodeGroupRegVerify nodeGroupRegVerify) {
    this.nodeGroupRegVerify = nodeGroupRegVerify;
  }

  public NodeGroupRegVerifyEntity.NodeGroupRegVerify getNodeGroupRegVerify() {
    return nodeGroupRegVerify;
  }

  public void setNodeGroupRegVerify(
      NodeGroupRegVerifyEntity.NodeGroupRegVerify nodeGroupRegVerify) {
    this.nodeGroupRegVerify = nodeGroupRegVerify;
  }
}
