package com.ralralin.unionsdk.btn.api.utils;

import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.exception.errorCode.IErrorCode;

/**
 * 把中继服务器返回的 ret_code / ret_msg 转成错误码
 */
public class ChainErrorCodeUtils {

    /**
     * 已知的返回码对应 ChainErrorCode；未知的返回码保留原值，描述取 retMsg
     */
    public static IErrorCode getErrorCode(final int retCode, final String retMsg) {
        IErrorCode errorCode = ChainErrorCode.forNumber(retCode);
        // instanceof is also false for null, so any number forNumber does not map to a
        // ChainErrorCode takes the fallback below.
        if (errorCode instanceof ChainErrorCode) {
            return errorCode;
        }
        return new IErrorCode() {
            @Override
            public int getErrorCode() {
                return retCode;
            }

            @Override
            public boolean isSuccess() {
                // The fallback never reports success, whatever retCode is.
                return false;
            }

            @Override
            public String getErrorDesc() {
                return retMsg;
            }

            @Override
            public String toString() {
                return "ErrorCode{value=" + retCode + ", desc='" + retMsg + "'}";
            }
        };
    }
}
