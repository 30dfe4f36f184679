/*
 * Response content describing a node through three strings: its state, its API protocol version
 * and its node version. marshal writes them with VarEncoding in that order, and unmarshal reads
 * them back in the same order. That field order is therefore the wire format. The no-argument
 * constructor leaves all three fields null until unmarshal or the setters fill them, while the
 * three-argument constructor sets them all at once.
 */
package com.alipay.mychain.gl.biz.common.body.content.response;

import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.VarEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class NodeStateContent implements ByteSerialize {
    private String nodeState;
    private String apiProtocolVersion;
    private String nodeVersion;

    public NodeStateContent() {
    }

    public NodeStateContent(String nodeState, String apiProtocolVersion, String nodeVersion) {
        this.nodeState = nodeState;
        this.apiProtocolVersion = apiProtocolVersion;
        this.nodeVersion = nodeVersion;
    }

    @Override
    public byte[] marshal() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // This order must match unmarshal. All three fields are strings, so a swapped pair would
        // decode into the wrong fields without any error.
        VarEncoding.encodeString(os, nodeState);
        VarEncoding.encodeString(os, apiProtocolVersion);
        VarEncoding.encodeString(os, nodeVersion);
        return os.toByteArray();
    }

    @Override
    public void unmarshal(byte[] bytes) {
        // Decoding overwrites all three fields, whatever they held before.
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        nodeState = VarEncoding.decodeString(is);
        apiProtocolVersion = VarEncoding.decodeString(is);
        nodeVersion = VarEncoding.decodeString(is);
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        final StringBuffer sb = new StringBuffer("NodeStateContent{");
        sb.append("nodeState='").append(nodeState).append('\'');
        sb.append(", apiProtocolVersion='").append(apiProtocolVersion).append('\'');
        sb.append(", nodeVersion='").append(nodeVersion).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getNodeState() {
        return nodeState;
    }

    public String getApiProtocolVersion() {
        return apiProtocolVersion;
    }

    public String getNodeVersion() {
        return nodeVersion;
    }

    public void setNodeState(String nodeState) {
        this.nodeState = nodeState;
    }

    public void setApiProtocolVersion(String apiProtocolVersion) {
        this.apiProtocolVersion = apiProtocolVersion;
    }

    public void setNodeVersion(String nodeVersion) {
        this.nodeVersion = nodeVersion;
    }
}
