/*
 * Stand-in for the chain node (part of ChainNodeStub): one 004 request and its answer, read from a
 * TCP frame or from the JSON of an HTTPS request, and written back the same way. Frames are
 * Chain004Handlers' [type, [[[type], seq, groupId], fields...]]; JSON is {"method", "params":
 * {fields..., "sequence"}} in and {"method": reply type's method name, "params": {"sequence",
 * "error_code", "group_id", payload...}} out.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.codec.CodecFactory;
import com.alipay.mychain.sdk.codec.RlpCodec;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

abstract class Chain004Exchange implements NodeHandler {

    static final int SUCCESS = 0;
    static final int SERVICE_QUERY_NO_RESULT = 404;
    static final int SERVICE_INVALID_PARAMETER = 419;

    /**
     * Told of each block the node seals through a 004 transaction request.
     */
    interface SealListener {
        void sealed(Chain004Ledger.SealedBlock block);
    }

    /**
     * The fields of a request: by position in the frame, or by key in the JSON params.
     */
    static final class Ask {
        final MessageType type;
        final long sequenceId;
        final byte[] groupId;
        private final RLPList body;
        private final JSONObject params;

        Ask(Chain004Handlers.Request request) {
            this.type = MessageType.forNumber(request.type);
            this.sequenceId = request.sequenceId;
            this.groupId = request.groupId;
            this.body = request.body;
            this.params = null;
        }

        Ask(MessageType type, JSONObject json) {
            this.type = type;
            this.params = json.getJSONObject("params");
            this.sequenceId = params.getLongValue("sequence");
            this.groupId = new byte[20];
            this.body = null;
        }

        boolean isJson() {
            return null != params;
        }

        byte[] bytes(int index, String key) {
            if (isJson()) {
                String hex = params.getString(key);
                return null == hex ? new byte[0] : ByteUtils.hexStringToBytes(hex);
            }
            return body.get(index).getRLPData();
        }

        BigInteger number(int index, String key) {
            if (isJson()) {
                BigInteger value = params.getBigInteger(key);
                return null == value ? BigInteger.ZERO : value;
            }
            return ByteUtils.byteArrayToBigInteger(body.get(index).getRLPData());
        }

        /**
         * The transaction of a transaction request: field 1, or the JSON params themselves.
         */
        TransactionDO transaction() {
            return isJson() ? TransactionDO.decode(params) : TransactionDO.decode((RLPList) body.get(1));
        }

        /**
         * A list field: its items' bytes (JSON: strings, as UTF-8 bytes).
         */
        List<byte[]> list(int index, String key) {
            List<byte[]> items = new ArrayList<byte[]>();
            if (isJson()) {
                JSONArray array = params.getJSONArray(key);
                for (int i = 0; null != array && i < array.size(); i++) {
                    items.add(array.getString(i).getBytes(StandardCharsets.UTF_8));
                }
                return items;
            }
            for (RLPElement element : (RLPList) body.get(index)) {
                items.add(element.getRLPData());
            }
            return items;
        }
    }

    /**
     * A reply: its type and code, the payload as frame elements and as JSON params.
     */
    static final class Answer {
        final MessageType type;
        final int code;
        final byte[][] rlp;
        final JSONObject json;

        Answer(MessageType type, int code, JSONObject json, byte[]... rlp) {
            this.type = type;
            this.code = code;
            this.json = json;
            this.rlp = rlp;
        }
    }

    abstract Answer answer(Ask ask, NodeSession session);

    @Override
    public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
        if (RlpCodec.isBaseOnly((RlpList) envelope.get(1))) {
            // A 001/002 request of the same type ([type, [[type], seq, groupId]]): not served.
            return CodecFactory.getCodec(CodecTypeEnum.RLP).encode(ChainNodeStub.errorResponse(
                ChainNodeStub.baseRequest(frameBody, envelope), ErrorCode.of(ChainErrorCode.SERVICE_NOT_SUPPORT)));
        }
        Chain004Handlers.Request request = new Chain004Handlers.Request(frameBody);
        Answer answer = answer(new Ask(request), session);
        return null == answer ? null : request.reply(answer.type, answer.code, answer.rlp);
    }

    @Override
    public byte[] onJson(JSONObject request, NodeSession session) {
        MessageType type = null;
        for (MessageType candidate : MessageType.values()) {
            if (candidate.getMethodName().equals(request.getString("method"))) {
                type = candidate;
            }
        }
        Ask ask = new Ask(type, request);
        Answer answer = answer(ask, session);
        return null == answer ? null : json(answer.type, answer.code, ask.sequenceId, answer.json);
    }

    static byte[] json(MessageType type, int code, long sequenceId, JSONObject payload) {
        JSONObject params = null == payload ? new JSONObject() : payload;
        params.put("sequence", sequenceId);
        params.put("error_code", code);
        params.put("group_id", ByteUtils.toHexString(new byte[20]));
        JSONObject reply = new JSONObject();
        reply.put("method", type.getMethodName());
        reply.put("params", params);
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Serves the types over TLS frames and over HTTPS JSON.
     */
    static void register(ChainNodeStub node, NodeHandler handler, MessageType... types) {
        for (MessageType type : types) {
            node.registerFrames(type, handler);
            node.registerMethod(type.getMethodName(), handler);
        }
    }
}
