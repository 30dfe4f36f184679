package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.network.INetwork;
import com.ralralin.unionsdk.task.TimerTaskManager;

/**
 * Base of the services: sends a request over the started network and waits for its reply, at most
 * the env's request timeout.
 */
public class BaseService {

    protected final INetwork network;

    protected final TimerTaskManager timerTaskManager;

    protected final ClientEnv env;

    public BaseService(INetwork network, TimerTaskManager timerTaskManager, ClientEnv env) {
        this.network = network;
        this.timerTaskManager = timerTaskManager;
        this.env = env;
    }

    /**
     * The reply of the request's paired type. A request that fails its own isValid() is not sent;
     * the reply then carries SERVICE_INVALID_PARAMETER.
     */
    public Response sendSyncRequest(Request request) {
        // Checked before sending, so an invalid request never reaches the network.
        if (!request.isValid()) {
            // The error response takes the request's paired response type.
            return (Response) MessageFactory.getResponse(request, ErrorCode.of(ChainErrorCode.SERVICE_INVALID_PARAMETER));
        }
        // The timeout is read from env on every call, so a later setRequestTimeoutMs applies to
        // later requests.
        return network.sendSyncRequest(request, new Hash(), env.getRequestTimeoutMs());
    }
}
