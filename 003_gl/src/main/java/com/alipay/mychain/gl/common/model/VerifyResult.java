/*
 * Immutable outcome of a check: code 0 means pass and any other code means not passed, each with a
 * short message and a description. Passing results share the PASS instance returned by pass(),
 * while each notPass call builds a new object.
 */
package com.alipay.mychain.gl.common.model;

public class VerifyResult {

    public static final int RC_PASS = 0;

    public static final int RC_NOT_PASS = 1;

    public static final VerifyResult PASS = new VerifyResult(RC_PASS, "pass", "通过");

    private final int    resultCode;

    private final String msg;

    private final String desc;

    public VerifyResult(int resultCode, String msg, String desc) {
        this.resultCode = resultCode;
        this.msg = msg;
        this.desc = desc;
    }

    public static VerifyResult pass() {
        return PASS;
    }

    public static VerifyResult notPass(String msg, String desc) {
        return new VerifyResult(RC_NOT_PASS, msg, desc);
    }

    public static VerifyResult notPass(String msg) {
        return new VerifyResult(RC_NOT_PASS, msg, "不通过");
    }

    /**
     * Custom codes must be positive. Zero or less throws IllegalStateException, so a custom code
     * never reads as a pass.
     */
    public static VerifyResult notPass(int resultCode, String msg, String desc) {
        if (resultCode <= 0) {
            throw new IllegalStateException();
        }
        return new VerifyResult(resultCode, msg, desc);
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isPass() {
        return resultCode == RC_PASS;
    }
}
