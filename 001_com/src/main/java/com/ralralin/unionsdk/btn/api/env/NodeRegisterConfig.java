/*
 * Holds a client's node type and node ID for registering with the BTN network; the type defaults
 * to the value of TnAppNodeTypeEnums.CLIENT, and the ID stays null unless a constructor or the
 * setter supplies it.
 */
package com.ralralin.unionsdk.btn.api.env;

import com.ralralin.unionsdk.btn.api.enums.TnAppNodeTypeEnums;

/**
 * 将客户端节点注册到BTN network 的配置
 */
public class NodeRegisterConfig {
    // 此客户端在btn中的节点类型
    private int appNodeType = TnAppNodeTypeEnums.CLIENT.getValue();

    private String nodeId;

    public NodeRegisterConfig() {
    }

    /**
     * Keeps the default CLIENT type and sets only the ID.
     */
    public NodeRegisterConfig(String nodeId) {
        this.nodeId = nodeId;
    }

    public NodeRegisterConfig(int appNodeType, String nodeId) {
        this.appNodeType = appNodeType;
        this.nodeId = nodeId;
    }

    public int getAppNodeType() {
        return appNodeType;
    }

    public void setAppNodeType(int appNodeType) {
        this.appNodeType = appNodeType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
