/*
 * Base event for BTN traffic, carrying the raw TnMessage and the endpoint it came from; subclasses
 * add the protobuf payload parsed from the message body.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.event.EventMessage;

public class BtnEventMessage extends EventMessage {

    @Deprecated
    private TnMessage message;

    /**
     * The sender as ip:port, as the ping handler logs it.
     */
    private String endpoint;

    public TnMessage getMessage() {
        return message;
    }

    @Deprecated
    public void setMessage(TnMessage message) {
        this.message = message;
    }

    @Deprecated
    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
