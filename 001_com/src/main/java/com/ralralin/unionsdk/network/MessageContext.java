/*
 * Per-request state shared between the sending thread and the thread that delivers the reply: a
 * response slot, an optional async callback, the request type and a scheduled task id. The
 * condition is created from this lock, so a thread must hold getLock() around await on
 * getCondition() and around signal, or the call fails.
 */
package com.ralralin.unionsdk.network;

import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MessageContext {
    private final ReentrantLock lock = new ReentrantLock();
    /** 等待和唤醒 */
    private final Condition condition = lock.newCondition();
    /** Response回调 */
    private IAsyncCallBack callBack;
    /** Response数据存储 */
    private Response response;
    /** 到达网络层的通讯类型 */
    private RequestType requestType = RequestType.ASYNC_REQUEST;
    /** 定时任务ID */
    private Long taskId;

    /**
     * The argument replaces the ASYNC_REQUEST default, so the type chosen here holds until
     * setRequestType changes it.
     */
    public MessageContext(RequestType requestType){
        this.requestType = requestType;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public IAsyncCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IAsyncCallBack callBack) {
        this.callBack = callBack;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public Condition getCondition() {
        return condition;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * 到达网络层的通讯类型
     */
    public enum RequestType {
        SYNC_REQUEST,
        ASYNC_REQUEST
    }
}
