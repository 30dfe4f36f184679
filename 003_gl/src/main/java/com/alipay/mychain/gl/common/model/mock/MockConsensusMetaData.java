/*
 * Implements ConsensusMetaData over one raw byte array, which marshal writes with VarEncoding's
 * byte-array encoding and unmarshal reads back, replacing the held array; toPojo gives no object.
 */
package com.alipay.mychain.gl.common.model.mock;

import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.ConsensusMetaData;

public class MockConsensusMetaData implements ConsensusMetaData {

  private byte[] val;

  public MockConsensusMetaData(byte[] val) {
    this.val = val;
  }

  /**
   * With this constructor val stays null until unmarshal sets it.
   */
  public MockConsensusMetaData() {
  }

  @Override
  public byte[] marshal() {
    return VarEncoding.encodeByteArray(val);
  }

  @Override
  public void unmarshal(byte[] data) {
    val = VarEncoding.decodeByteArray(data);
  }

  @Override
  public Object toPojo() {
    return null;
  }
}
