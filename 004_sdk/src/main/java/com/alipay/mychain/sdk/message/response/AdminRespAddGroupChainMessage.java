/*
 * Response to adding a group chain. It carries no fields, and decode() takes no input and returns
 * a new empty instance.
 */
package com.alipay.mychain.sdk.message.response;

/**
 * 响应新建链
 */
//群组相关
public class AdminRespAddGroupChainMessage extends Response {

    public AdminRespAddGroupChainMessage() {
    }

    public static AdminRespAddGroupChainMessage decode() {
        return new AdminRespAddGroupChainMessage();
    }

    @Override
    public String toString() {
        return "AdminRespAddGroupChainMessage{}" ;
    }
}
