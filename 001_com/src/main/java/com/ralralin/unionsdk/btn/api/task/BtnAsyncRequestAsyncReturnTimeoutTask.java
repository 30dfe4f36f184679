/*
 * When run, reports a timeout for one pending asynchronous request by handing the message
 * processor a Response that carries SDK_TIMED_OUT, together with the stored context key and
 * endpoint. The task is created with TaskType.ONCE and the given timeout.
 */
package com.ralralin.unionsdk.btn.api.task;

import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.network.MessageProcessor;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;

public class BtnAsyncRequestAsyncReturnTimeoutTask extends AbstractTask {

    private final MessageProcessor processor;

    private final String contextKey;

    private final String endpoint;

    public BtnAsyncRequestAsyncReturnTimeoutTask(MessageProcessor processor, Integer timeout, String contextKey,
        String endpoint) {
        super(timeout, TaskType.ONCE);
        this.processor = processor;
        this.contextKey = contextKey;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        // Without a processor there is nowhere to deliver the timeout, so the run does nothing.
        if (processor == null) {
            return;
        }
        // Only the error code is set on this response before it is pushed.
        Response timeoutResponse = new Response();
        timeoutResponse.setErrorCode(ChainErrorCode.SDK_TIMED_OUT);
        processor.pushTimeoutMessage(contextKey, timeoutResponse, endpoint);
    }
}
