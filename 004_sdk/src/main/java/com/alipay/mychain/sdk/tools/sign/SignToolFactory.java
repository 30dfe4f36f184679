/*
 * Returns the shared singleton sign tool for a type: SM3withSM2 gets the SM2 tool and every other
 * constant, RSA included, gets the ECDSA tool. A null type makes the switch throw
 * NullPointerException.
 */
package com.alipay.mychain.sdk.tools.sign;

import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDSASignTool;
import com.alipay.mychain.sdk.tools.sign.sm2.SM2SignTool;

public class SignToolFactory {
    /**
     * 根据不同类型获取不同的签名工具
     * @param signTypeEnum 签名类型
     * @return 签名工具
     */
    public static ISignTool getSignToolByType(SignTypeEnum signTypeEnum) {
        switch (signTypeEnum) {
        case ECDSA:
            return ECDSASignTool.getInstance();
        case SM3withSM2:
            return SM2SignTool.getInstance();
        default:
            return ECDSASignTool.getInstance();
        }
    }
}
