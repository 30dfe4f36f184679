/*
 * Holds the state of one request from send until its reply or timeout. Only requestType, lock and
 * condition are fixed at construction; callback, request, response and taskId are plain fields
 * that start null. The getters and setters do no locking of their own; the condition belongs to
 * the lock, so it can only be awaited or signalled while that lock is held.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.callback.IAsyncCallback;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One pending request: the request, its reply once paired, the async callback or the lock and
 * condition a sync caller waits on, and the id of its timeout task.
 */
public class MessageContext {
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private final RequestType requestType;
    private IAsyncCallback callback;
    private Request request;
    private Response response;
    /**
     * Boxed so it can stay null until a timeout task's id is stored.
     */
    private Long taskId;

    public MessageContext(RequestType requestType) {
        this.requestType = requestType;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public Condition getCondition() {
        return condition;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public IAsyncCallback getCallback() {
        return callback;
    }

    public void setCallback(IAsyncCallback callback) {
        this.callback = callback;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public enum RequestType {
        SYNC_REQUEST,
        ASYNC_REQUEST
    }
}
