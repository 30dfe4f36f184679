/*
 * Encodes the handshake request as [base list, sessionFlag] in RLP and as session_flag in JSON,
 * and reads both forms back into the same int field.
 */
package com.alipay.mychain.sdk.message.network;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * First frame on a TLS link: [base, sessionFlag]. The node answers it with a
 * ClientHandshakeResponse carrying its clock.
 */
public class ClientHandshakeRequest extends Request {

    /**
     * Stays zero unless the int constructor or a decode sets it; zero goes out as the empty RLP
     * string 0x80.
     */
    private int sessionFlag = 0;

    public ClientHandshakeRequest() {
        super(MessageType.MSG_TYPE_HAND_SHAKE);
    }

    public ClientHandshakeRequest(int sessionFlag) {
        super(MessageType.MSG_TYPE_HAND_SHAKE);
        this.sessionFlag = sessionFlag;
    }

    public int getSessionFlag() {
        return sessionFlag;
    }

    @Override
    public byte[] toRlp() {
        // encodeInt masks the value to 32 unsigned bits, so -1 is written as four 0xff bytes and
        // byteArrayToInt turns them back into -1.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeInt(sessionFlag));
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        this.sessionFlag = ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("session_flag", sessionFlag);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        this.sessionFlag = jsonObject.getIntValue("session_flag");
    }
}
