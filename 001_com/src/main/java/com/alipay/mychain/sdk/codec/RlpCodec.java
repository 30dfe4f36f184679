package com.alipay.mychain.sdk.codec;

import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * TCP body: the RLP list [type, body], where body is message.toRlp(). A response body that is the
 * base list alone (a refused request) fills only the base fields of the typed response.
 */
public class RlpCodec implements ICodec {

    @Override
    public CodecTypeEnum getCodecType() {
        return CodecTypeEnum.RLP;
    }

    @Override
    public byte[] encode(Message msg) {
        if (null == msg || null == msg.getMessageType()) {
            return null;
        }
        // Gives the envelope [typeNumber, body]. decode reads the type from index 0 and the body
        // from index 1.
        return Rlp.encodeList(Rlp.encodeInt(msg.getMessageType().getValue()), msg.toRlp());
    }

    @Override
    public Message decode(byte[] messageData) {
        // decode2 returns the top-level items; item 0 is the envelope list.
        RlpList envelope = (RlpList) Rlp.decode2(messageData).get(0);
        MessageType type = MessageType.forNumber(ByteUtils.byteArrayToInt(envelope.get(0).getRlpData()));
        Message message = MessageFactory.createMessage(type);
        // Null means there is no message class for the type, and the caller gets null.
        if (null == message) {
            return null;
        }
        RlpList body = (RlpList) envelope.get(1);
        // A refused request has no typed fields, so parsing the body as the typed response would
        // read the wrong items.
        if (message instanceof Response && isBaseOnly(body)) {
            Response base = new Response(type);
            base.fromRlp(body);
            Response response = (Response) message;
            response.setSequenceId(base.getSequenceId());
            response.setErrorCode(base.getErrorCode());
            response.setGroupId(base.getGroupId());
            return response;
        }
        message.fromRlp(body);
        return message;
    }

    /**
     * The base list starts with [type]; a body with fields starts with the base list itself.
     */
    public static boolean isBaseOnly(RlpList body) {
        // [[type, ...]] is base only, because the first inner item is not a list. [[[type, ...],
        // field...]] is a full body. An empty first list also counts as base only. An empty body
        // never does.
        return body.size() > 0 && body.get(0) instanceof RlpList
            && (((RlpList) body.get(0)).size() == 0 || !(((RlpList) body.get(0)).get(0) instanceof RlpList));
    }
}
