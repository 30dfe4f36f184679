/*
 * Empty marker type returned by AbstractKeyPair.sign; declares no methods.
 */
package com.alipay.mychain.sdk.tools.sign;

public interface ISignature {
}
