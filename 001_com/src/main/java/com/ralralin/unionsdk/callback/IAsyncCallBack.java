package com.ralralin.unionsdk.callback;

import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

/**
 *<p>异步接口回调函数</p>
 */

public interface IAsyncCallBack {
    /**
     * 用户调用异步接口后，系统在Response中返回自研报文协议的结果和MessageBody部分结果,在onResponse接口逻辑处理，一般获取Response中的返回结果,处理对应的业务.
     * @param response Response返回
     * @param errorCode Response返回错误码
     */
    void onResponse(ChainErrorCode errorCode, Response response);
}
