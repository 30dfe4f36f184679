/*
 * Shared constants: the '/' separator, a request-head marker string, and the list of cmdIds
 * counted as BTN server responses, filled once in the static block.
 */
package com.ralralin.unionsdk.btn.api.env;

import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static final String SPLITSYMBOL = "/";

    public static final String UNIQUE_REQUEST_HEAD_4_BTN_SERVER = "toBtnServer";

    // BTN后台服务返回的响应消息的 cmdId 列表
    public static final List<Integer> BTN_SERVER_RESPONSE_LIST = new ArrayList<>();

    static {
        // Six cmdIds are added when the class is first initialized; the list stays a public,
        // mutable ArrayList.
        BTN_SERVER_RESPONSE_LIST.add(TnCmdIdEnums.NODEREGRESPONSE.getCmdId());
        BTN_SERVER_RESPONSE_LIST.add(TnCmdIdEnums.GETCONFIGRESPONSE.getCmdId());
        BTN_SERVER_RESPONSE_LIST.add(TnCmdIdEnums.GETNODEINFORESPONSE.getCmdId());
        BTN_SERVER_RESPONSE_LIST.add(TnCmdIdEnums.NODEGROUPREGRESPONSE.getCmdId());
        BTN_SERVER_RESPONSE_LIST.add(TnCmdIdEnums.PONGMESSAGE.getCmdId());
        BTN_SERVER_RESPONSE_LIST.add(TnCmdIdEnums.QUERY_CHAIN_NODES_RESPONSE.getCmdId());
    }
}
