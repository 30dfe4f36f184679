/*
 * Stand-in for the chain node (part of ChainNodeStub): the 001/002 client's request/response
 * messages, decoded and encoded with the project's own codecs and message classes.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.codec.CodecFactory;
import com.alipay.mychain.sdk.codec.ICodec;
import com.alipay.mychain.sdk.errorcode.ErrorCode;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageFactory;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.CodecTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the request, lets answer() compute the reply and encodes it with the same codec. A
 * request that does not decode or fails its isValid() gets its paired response with
 * SERVICE_INVALID_PARAMETER and the base only.
 */
public abstract class RequestHandler implements NodeHandler {

    private static final ICodec RLP = CodecFactory.getCodec(CodecTypeEnum.RLP);

    private static final ICodec JSON = CodecFactory.getCodec(CodecTypeEnum.JSON);

    /**
     * The reply to a decoded, valid request; its sequence id is set by the caller.
     */
    protected abstract Response answer(Request request, NodeSession session);

    @Override
    public byte[] onFrame(byte[] frameBody, RlpList envelope, NodeSession session) {
        return reply(decode(RLP, frameBody), frameBody, envelope, session, RLP);
    }

    @Override
    public byte[] onJson(JSONObject request, NodeSession session) {
        byte[] body = request.toJSONString().getBytes(StandardCharsets.UTF_8);
        return reply(decode(JSON, body), body, null, session, JSON);
    }

    private byte[] reply(Request request, byte[] body, RlpList envelope, NodeSession session, ICodec codec) {
        Response response;
        if (null == request || !request.isValid()) {
            Request base = (null != request) ? request : ChainNodeStub.baseRequest(body, envelope);
            response = ChainNodeStub.errorResponse(base, ErrorCode.of(ChainErrorCode.SERVICE_INVALID_PARAMETER));
        } else {
            try {
                response = answer(request, session);
                response.setSequenceId(request.getSequenceId());
                response.setGroupId(request.getGroupId());
            } catch (RuntimeException e) {
                session.getNode().getLogger().warn("stub node: {} failed: {}", request, e.toString());
                response = ChainNodeStub.errorResponse(request, ErrorCode.SDK_INTERNAL_ERROR);
            }
        }
        return codec.encode(response);
    }

    private static Request decode(ICodec codec, byte[] body) {
        try {
            Message message = codec.decode(body);
            return (message instanceof Request) ? (Request) message : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * An empty response of the request's paired type.
     */
    protected static <T extends Response> T responseTo(Request request) {
        @SuppressWarnings("unchecked")
        T response = (T) MessageFactory.createMessage(MessageFactory.getResponseType(request.getMessageType()));
        return response;
    }
}
