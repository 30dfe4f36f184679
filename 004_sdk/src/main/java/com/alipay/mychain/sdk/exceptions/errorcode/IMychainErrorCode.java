package com.alipay.mychain.sdk.exceptions.errorcode;

import com.alipay.mychain.sdk.errorcode.IErrorCode;

/**
 * An error code a response or an SDK exception carries: a node code or an SDK code.
 */
public interface IMychainErrorCode extends IErrorCode {
}
