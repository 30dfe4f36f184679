/*
 * Event message that adds an endpoint string and the TcpConnection it concerns to the empty
 * EventMessage base; both fields start null and are filled only through setters.
 */
package com.ralralin.unionsdk.network;

import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.network.connection.TcpConnection;

public class ConnectionEventMessage extends EventMessage {
    private String endpoint;
    private TcpConnection connection;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public TcpConnection getConnection() {
        return connection;
    }

    public void setConnection(TcpConnection connection) {
        this.connection = connection;
    }
}
