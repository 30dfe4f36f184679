package com.alipay.mychain.sdk.errorcode;

/**
 * An SDK or node error code: number, success flag and description.
 */
public interface IErrorCode extends com.ralralin.unionsdk.exception.errorCode.IErrorCode {
}
