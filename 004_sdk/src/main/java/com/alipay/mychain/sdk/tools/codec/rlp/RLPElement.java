/*
 * Common type for decoded RLP nodes, exposing each node's raw bytes.
 */
package com.alipay.mychain.sdk.tools.codec.rlp;

import java.io.Serializable;

public interface RLPElement extends Serializable {

    byte[] getRLPData();
}
