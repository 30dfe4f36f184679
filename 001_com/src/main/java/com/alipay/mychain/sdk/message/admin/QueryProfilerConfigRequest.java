/*
 * Request for the current profiler configuration. It adds no fields of its own, and the second
 * constructor only presets the 20-byte group id.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;

public class QueryProfilerConfigRequest extends Request {
    public QueryProfilerConfigRequest() {
        super(MessageType.MSG_TYPE_REQ_QUERY_PROFILE_CONFIG);
    }

    public QueryProfilerConfigRequest(BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_QUERY_PROFILE_CONFIG);
        this.setGroupId(myChainId);
    }
}
