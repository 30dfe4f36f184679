/*
 * Checks the lookups that turn a node's numeric return code into a code object.
 * ErrorCode.forNumber and MychainErrorCodeEnum.forNumber must give the same named constants for 0
 * and 415, and ChainErrorCode must give back each of its constants from that constant's own
 * number.
 */
package com.alipay.mychain.sdk.errorcode;

import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Node return codes as both clients read them: known numbers give the named constant, any other
 * number a failure that keeps it.
 */
public class ErrorCodeTest {

    @Test
    public void nodeCodesMapToConstantsOrToAFailureKeepingTheNumber() {
        assertSame(ErrorCode.SUCCESS, ErrorCode.forNumber(0));
        assertTrue(ErrorCode.forNumber(0).isSuccess());
        assertSame(ErrorCode.SERVICE_CHAIN_OUT_OF_SERVICE, ErrorCode.forNumber(415));
        assertSame(MychainErrorCodeEnum.SUCCESS, MychainErrorCodeEnum.forNumber(0));
        assertSame(MychainErrorCodeEnum.SERVICE_CHAIN_OUT_OF_SERVICE, MychainErrorCodeEnum.forNumber(415));

        // 103 is a known number, so the lookup returns its fixed description text.
        IErrorCode known = ErrorCode.forNumber(103);
        assertEquals("the signature is not valid", known.getErrorDesc());
        // 136 and 999998 have no named constant, but each lookup still returns an object that
        // keeps the number and reports failure.
        for (int unknown : new int[] {136, 999998}) {
            IMychainErrorCode code = MychainErrorCodeEnum.forNumber(unknown);
            assertEquals(unknown, code.getErrorCode());
            assertFalse(code.isSuccess());
            assertFalse(ErrorCode.forNumber(unknown).isSuccess());
        }
        // SDK-side codes sit in their own enum, and SDK_DECODE_ERROR is pinned to 30012.
        assertEquals(30012, MychainSdkErrorCodeEnum.SDK_DECODE_ERROR.getErrorCode());
        // Each code is found again by its number.
        for (ChainErrorCode code : ChainErrorCode.values()) {
            assertSame(code, ChainErrorCode.valueOf(code.getErrorCode()));
        }
    }
}
