/*
 * Answers a pending request with an SDK_TIMED_OUT response built by MessageFactory once the task
 * fires. It hands that response to the MessageProcessor under the request's sequence id, so
 * whoever waits on that id gets a timeout result.
 */
package com.alipay.mychain.sdk.network;

import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;

public class MsgTimeoutTask extends AbstractTask {

    private MessageProcessor processor;

    private Request          request;

    private Hash             hash;

    private INetwork         network;

    public MsgTimeoutTask(MessageProcessor processor, Request request, Hash hash, INetwork network,
                          ILogger logger, Integer timeout) {
        // The timeout and TaskType.ONCE go to AbstractTask, which decides when run is called.
        super(timeout, TaskType.ONCE, logger);
        this.processor = processor;
        this.request = request;
        this.hash = hash;
        this.network = network;
    }

    @Override
    public void run() {
        // With a missing processor, request or network nothing is pushed, so no timeout reply
        // reaches the waiter.
        if (null == processor || null == request || null == network) {
            return;
        }

        Response timeoutResponse = (Response) MessageFactory.getResponse(request,
            ErrorCode.SDK_TIMED_OUT);
        // If MessageFactory cannot build a response for this request, the task ends without
        // pushing anything.
        if (null == timeoutResponse) {
            return;
        }
        processor.pushTimeoutMessage(request.getSequenceId(), timeoutResponse);
    }

}
