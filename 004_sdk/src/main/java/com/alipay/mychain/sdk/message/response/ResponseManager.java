/*
 * Delivers responses to callbacks on a separate executor group, so callback code runs apart from
 * the thread that did the network send. The pool is supplied once by the constructor and shared by
 * all deliveries.
 */
package com.alipay.mychain.sdk.message.response;

import com.alipay.mychain.sdk.api.callback.ICallback;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.util.concurrent.EventExecutorGroup;

import java.util.Hashtable;
import java.util.Map;

public class ResponseManager {

    private EventExecutorGroup responseThreadPool;

    private Map<Long, Response> responseData = new Hashtable<Long, Response>();

    private ILogger logger = LoggerFactory.getLogger();

    public ResponseManager(EventExecutorGroup responseThreadPool) {
        this.responseThreadPool = responseThreadPool;
    }

    /**
     * The response carries only the SDK timeout error code; its other fields keep the defaults of
     * a new Response.
     */
    private Response buildTimeoutResponse() {
        Response response = new Response();
        response.setErrorCode(MychainSdkErrorCodeEnum.SDK_TIMED_OUT);
        return response;
    }

    /**
     * Queues callback.onResponse on the response pool with null as the first argument and the
     * response as given, which can be null after a failed send. If the pool is shutting down, the
     * callback is dropped and only an error is logged.
     */
    public void run(final ICallback callback, final Response response) {
        if (!responseThreadPool.isShuttingDown()) {
            responseThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(null, response);
                }
            });
        } else {
            logger.error("Method: responseThreadPool is down");
        }
    }

}
