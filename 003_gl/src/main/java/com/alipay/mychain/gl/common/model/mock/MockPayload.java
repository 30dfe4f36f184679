/*
 * Payload whose body is one byte array, written after the biz type, sub-biz type and biz time kept
 * by AbstractPayloadV053. marshal and unmarshal walk the same four fields in the same order over
 * in-memory streams, and verify passes every instance without looking at its content.
 */
package com.alipay.mychain.gl.common.model.mock;

import com.alipay.mychain.gl.common.codec.VarEncoding;
import com.alipay.mychain.gl.common.model.VerifyResult;
import com.alipay.mychain.gl.common.model.entity.AbstractPayloadV053;
import com.alipay.mychain.gl.common.model.entity.Payload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MockPayload extends AbstractPayloadV053 implements Payload {


  private byte[] val;

  public MockPayload(byte[] val) {
    this.val = val;
  }

  public MockPayload() {
  }

  public byte[] marshal() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    VarEncoding.encodeString(out, this.getBizType());
    VarEncoding.encodeString(out, this.getSubBizType());
    // getBizTime() is unboxed here, so bizTime must be set before marshal or a
    // NullPointerException is thrown.
    VarEncoding.encodeUnsignedLong(out, this.getBizTime().longValue());
    VarEncoding.encodeByteArray(out, val);
    return out.toByteArray();
  }

  public void unmarshal(byte[] data) {
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    // The three header fields are read and discarded only to move the stream to the body; bizType,
    // subBizType and bizTime on this object keep whatever values they had before.
    VarEncoding.decodeString(in);
    VarEncoding.decodeString(in);
    VarEncoding.decodeUnsignedLong(in);
    val = VarEncoding.decodeByteArray(in);
  }

  public Object toPojo() {
    return null;
  }

  /**
   * These overrides delegate to the parent and return the parent type, so chained calls continue
   * on AbstractPayloadV053.
   */
  @Override
  public AbstractPayloadV053 setBizTime(Long bizTime) {
    return super.setBizTime(bizTime);
  }

  @Override
  public AbstractPayloadV053 setBizType(String bizType) {
    return super.setBizType(bizType);
  }

  @Override
  public AbstractPayloadV053 setSubBizType(String subBizType) {
    return super.setSubBizType(subBizType);
  }

  public byte[] getVal() {
    return val;
  }

  @Override
  public VerifyResult verify() {
    return VerifyResult.PASS;
  }
}
