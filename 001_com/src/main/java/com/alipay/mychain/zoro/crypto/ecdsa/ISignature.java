package com.alipay.mychain.zoro.crypto.ecdsa;

/**
 * signature interface
 */
public interface ISignature {

}
