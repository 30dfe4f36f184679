/*
 * Command ids carried in the tn header, each tagged with one of three category types and a
 * description; getEnum maps a numeric cmdId back to its constant by a linear scan.
 */
package com.ralralin.unionsdk.btn.api.enums;

public enum TnCmdIdEnums {
    // 1 表示BTN协议内部消息
    // 2 表示外部请求
    // 3 表示内部链服务
    // 节点注册
    NODEREG(1, 101, "节点注册"),
    // 节点注册响应
    NODEREGRESPONSE(1, 102, "节点注册响应"),
    // 获取配置
    GETCONFIG(1, 103, "获取配置"),
    // 获取配置响应
    GETCONFIGRESPONSE(1, 104, "获取配置响应"),
    // 节点组注册
    NODEGROUPREG(1,105, "节点组注册"),
    // 节点组注册响应
    NODEGROUPREGRESPONSE(1,106,"节点组注册响应"),
    // 节点组加入组权限验证
    NODEGROUPAUTH(1, 107, "节点加入组权限验证"),
    // 节点加入组权限验证响应
    NODEGROUPAUTHRESPONSE(1,108,"节点加入组权限验证响应"),
    // 获取节点信息
    GETNODEINFO(1, 109, "获取节点信息"),
    // 获取节点信息回复
    GETNODEINFORESPONSE(1, 110, "获取节点信息回复"),
    // 节点离开组消息
    NODELEAVEGROUP(1, 111, "节点离开组消息"),
    // ping 消息
    PINGMESSAGE(1,112, "ping消息"),
    // pong 消息
    PONGMESSAGE(1,113, "pong消息"),
    // 区块链消息路由网络主动断开客户端连接KickAway
    KICKAWAY(1, 114, "区块链消息路由网络主动断开客户端连接KickAway"),
    // 区块链消息路由网络主动断开客户端连接KickAwayResp
    KICKAWAYRESP(1, 115, "区块链消息路由网络主动断开客户端连接KickAwayResp"),

    // 单播消息
    UNICASTMESSAGE(2, 1001, "单播消息"),
    // 广播消息
    BROADCASTMESSAGE(2, 1002, "广播消息"),
    // 推送消息
    PUSHMESSAGE(2, 1003, "推送消息"),

    // 客户端查询链节点
    QUERY_CHAIN_NODES_REQUEST(3, 2001, "客户端查询链节点"),
    // 客户端查询链节点响应
    QUERY_CHAIN_NODES_RESPONSE(3, 2002, "客户端查询链节点响应"),
    // 客户端上链消息
    CHAIN_TRANSACTION_MESSAGE(3, 2003, "客户端上链消息"),

    // sdk内部的推送消息
    SDK_SYS_PUSHMESSAGE(2, 100003, "sdk内部的推送消息");

    /**
     * Within type 1 the ids run from 101 to 115, within type 2 from 1001 to 1003 plus 100003, and
     * within type 3 from 2001 to 2003.
     */
    private Integer type;
    private Integer cmdId;
    private String desc;
    private TnCmdIdEnums(Integer type, Integer cmdId, String desc) {
        this.type = type;
        this.cmdId = cmdId;
        this.desc = desc;
    }

    /**
     * Unlike the other lookups in this package, a null, zero or negative cmdId throws
     * IllegalArgumentException. A positive id with no constant, such as 999, returns null, so
     * callers must handle both outcomes.
     */
    public static TnCmdIdEnums getEnum(Integer cmdId) {
        // 判空
        if(null == cmdId || cmdId <= 0) throw new IllegalArgumentException("cmdId should be greater than 0");

        for (TnCmdIdEnums dataStatusEnums : TnCmdIdEnums.values()) {
            if(dataStatusEnums.getCmdId().equals(cmdId)) {
                return dataStatusEnums;
            }
        }

        return null;
    }


    public Integer getType() {
        return type;
    }

    public Integer getCmdId() {
        return cmdId;
    }

    public String getDesc() {
        return desc;
    }
}
