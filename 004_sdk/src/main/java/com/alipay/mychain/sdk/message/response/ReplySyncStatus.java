package com.alipay.mychain.sdk.message.response;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.status.SyncStatus;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

/**
 * The node's block sync status: whether it syncs, its best block and the target. Over TCP the payload is the
 * SyncStatus list, over HTTP the object under "sync_status".
 */
public class ReplySyncStatus extends Response {

    private SyncStatus syncStatus;

    public static ReplySyncStatus decode(RLPList rlpList) {
        ReplySyncStatus reply = new ReplySyncStatus();
        // The whole payload is one SyncStatus, so its raw bytes go to fromRlpData at once rather
        // than element by element.
        reply.syncStatus = MychainObject.fromRlpData(new SyncStatus(), rlpList.getRLPData());
        return reply;
    }

    public static ReplySyncStatus decode(JSONObject jsonObject) {
        ReplySyncStatus reply = new ReplySyncStatus();
        // If "sync_status" is missing, a null object reaches fromJsonObject.
        reply.syncStatus = MychainObject.fromJsonObject(new SyncStatus(), jsonObject.getJSONObject("sync_status"));
        return reply;
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    @Override
    public String toString() {
        return "ReplySyncStatus{" + "syncStatus=" + syncStatus + ", super=" + super.toString() + '}';
    }
}
