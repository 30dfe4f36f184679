package com.alipay.mychain.zoro.crypto.ecdsa;

/**
 * signature interface; the same as the 004 client's, so a signature made here serves both
 */
public interface ISignature extends com.alipay.mychain.sdk.tools.sign.ISignature {

}
