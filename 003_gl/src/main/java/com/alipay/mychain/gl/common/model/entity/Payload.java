/*
 * Contract for a payload that checks itself, returning a VerifyResult.
 */
package com.alipay.mychain.gl.common.model.entity;

import com.alipay.mychain.gl.common.model.VerifyResult;

public interface Payload {

    VerifyResult verify();
}
