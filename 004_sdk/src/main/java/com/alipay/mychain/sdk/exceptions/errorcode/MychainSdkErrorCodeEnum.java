/*
 * Gives the SDK's own failures the IMychainErrorCode shape that MychainSdkException requires. Each
 * constant wraps one ChainErrorCode and forwards its number, description and text to it. isSuccess
 * is the one method that does not forward, so every constant reads as a failure wherever a caller
 * tests it.
 */
package com.alipay.mychain.sdk.exceptions.errorcode;

import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

/**
 * Errors raised inside the SDK. Numbers and descriptions are those of {@link ChainErrorCode}.
 */
public enum MychainSdkErrorCodeEnum implements IMychainErrorCode {
    SDK_INTERNAL_ERROR(ChainErrorCode.SDK_INTERNAL_ERROR),
    SDK_TIMED_OUT(ChainErrorCode.SDK_TIMED_OUT),
    SDK_INVALID_PARAMETER(ChainErrorCode.SDK_INVALID_PARAMETER),
    SDK_INVALID_PRIVATE_KEY(ChainErrorCode.SDK_INVALID_PRIVATE_KEY),
    SDK_SIGN_TOOL_VERIFY_ERROR(ChainErrorCode.SDK_SIGN_TOOL_VERIFY_ERROR),
    SDK_CONVERT_PUBLIC_KEY_FAILED(ChainErrorCode.SDK_CONVERT_PUBLIC_KEY_FAILED),
    SDK_READ_CONFIG_FAILED(ChainErrorCode.SDK_READ_CONFIG_FAILED),
    SDK_CONNECT_NETWORK_FAILED(ChainErrorCode.SDK_CONNECT_NETWORK_FAILED),
    SDK_DECODE_ERROR(ChainErrorCode.SDK_DECODE_ERROR),
    SDK_UNSUPPORT_MESSAGE_TYPE_ERROR(ChainErrorCode.SDK_UNSUPPORT_MESSAGE_TYPE_ERROR),
    SDK_INIT_SSL_CONTEXT_FAILED(ChainErrorCode.SDK_INIT_SSL_CONTEXT_FAILED),
    SDK_HAND_SHAKING(ChainErrorCode.SDK_HAND_SHAKING);

    /**
     * The wrapped code, set once per constant; it is the only source of the number and the
     * description.
     */
    private final ChainErrorCode code;

    MychainSdkErrorCodeEnum(ChainErrorCode code) {
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return code.getErrorCode();
    }

    @Override
    public boolean isSuccess() {
        // Answered here rather than by the wrapped code, so an SDK-raised error never counts as a
        // success.
        return false;
    }

    @Override
    public String getErrorDesc() {
        return code.getErrorDesc();
    }

    @Override
    public String toString() {
        return code.toString();
    }
}
