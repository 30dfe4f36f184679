/*
 * Builds outgoing protocol messages and reads two-way replies. Every builder funnels into
 * createMessage, which stamps the head with the protocol's version and the type. Two-way messages
 * wrap a sequence number and marshalled content in a TwoWayMessageBody. The two parse methods
 * decode an error payload into a code and text, or turn correct content into a result object. They
 * never throw: any failure is reported inside the returned Response.
 */
package com.alipay.mychain.gl.biz.common;

import com.alipay.mychain.gl.biz.common.body.CloseBody;
import com.alipay.mychain.gl.biz.common.body.ErrorBody;
import com.alipay.mychain.gl.biz.common.body.PingBody;
import com.alipay.mychain.gl.biz.common.body.PongBody;
import com.alipay.mychain.gl.biz.common.body.TwoWayMessageBody;
import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseCode;
import com.alipay.mychain.gl.biz.common.body.content.response.ErrorResponseContent;
import com.alipay.mychain.gl.common.codec.ByteSerialize;
import com.alipay.mychain.gl.common.codec.ByteSerializePojo;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;

public class MessageUtil {

    public static Message createPingMessage(Protocol protocol) {
        return createMessage(protocol, MessageType.PING, new PingBody());
    }

    public static Message createPongMessage(Protocol protocol) {
        return createMessage(protocol, MessageType.PONG, new PongBody());
    }

    public static Message createCloseMessage(Protocol protocol, String reason) {
        // Checked only when the JVM runs with assertions enabled; otherwise a null reason reaches
        // the body unchanged.
        assert (reason != null);
        CloseBody body = new CloseBody();
        body.setReason(reason);
        return createMessage(protocol, MessageType.CLOSE, body);
    }

    public static Message createErrorMessage(Protocol protocol, String reason) {
        assert (reason != null);
        ErrorBody body = new ErrorBody();
        body.setReason(reason);
        return createMessage(protocol, MessageType.ERROR, body);
    }

    public static Message createRequest(Protocol protocol, MessageType messageType, byte[] content) {
        // Requests are built with seqNo 0, whereas the responses below echo the seqNo the caller
        // passes in.
        return createTwoWayMessage(protocol, messageType, 0, content);
    }

    public static Message createRequest(Protocol protocol, MessageType messageType, ByteSerialize content) {
        return createRequest(protocol, messageType, content.marshal());
    }

    public static Message createCorrectResponse(Protocol protocol, long seqNo, byte[] content) {
        return createTwoWayMessage(protocol, MessageType.CORRECT_RESPONSE, seqNo, content);
    }

    public static Message createCorrectResponse(Protocol protocol, long seqNo, ByteSerialize content) {
        return createTwoWayMessage(protocol, MessageType.CORRECT_RESPONSE, seqNo, content.marshal());
    }

    /**
     * The code and text are marshalled into the body content, which parseResponse decodes back
     * through ErrorResponseContent.unmarshal.
     */
    public static Message createErrorResponse(Protocol protocol, ErrorResponseCode errorCode, String errorMsg, long seqNo) {
        ErrorResponseContent content = new ErrorResponseContent();
        content.setErrorCode(errorCode);
        content.setErrorMsg(errorMsg);
        return createTwoWayMessage(protocol, MessageType.ERROR_RESPONSE, seqNo, content.marshal());
    }

    public static Message createTwoWayMessage(Protocol protocol, MessageType messageType, long seqNo, byte[] content) {
        TwoWayMessageBody body = new TwoWayMessageBody();
        body.setSeqNo(seqNo);
        body.setContent(content);
        return createMessage(protocol, messageType, body);
    }

    public static Message createMessage(Protocol protocol, MessageType messageType, MessageBody body) {
        MessageHead head = new MessageHead();
        head.setVersion(protocol.getVersion());
        head.setType(messageType);
        Message message = new Message();
        message.setHead(head);
        message.setBody(body);
        return message;
    }

    /**
     * Starts as SUCCESS and is overwritten on each failure path, so a Response is always returned.
     * The body cast comes before the type check, so a reply whose body is not a TwoWayMessageBody,
     * such as a PONG, ends as UNKNOWN with the cast exception's message rather than
     * UNKNOWN_MESSAGE_TYPE.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static < T > Response< T > parseResponse(Message message, Class< ? > dataCls) {
        Response< T > response = new Response<>();
        response.setError(ErrorResponseCode.SUCCESS);
        try {
            MessageType messageType = message.getHead().getType();
            TwoWayMessageBody body = (TwoWayMessageBody) message.getBody();
            byte[] content = body.getContent();
            // Raw bytes are kept for every outcome, error replies included.
            response.setRawData(content);
            if (messageType == MessageType.ERROR_RESPONSE) {
                ErrorResponseContent c = new ErrorResponseContent();
                c.unmarshal(content);
                response.setError(c.getErrorCode());
                response.setErrorMsg(c.getErrorMsg());
            } else if (messageType == MessageType.CORRECT_RESPONSE) {
                // An empty correct reply is a success with null data, not an error.
                if (content.length == 0) {
                    response.setData(null);
                } else {
                    // TransactionDO is decoded through its own static unmarshal. Every other
                    // dataCls needs an accessible no-argument constructor and must implement
                    // ByteSerializePojo, whose toPojo result becomes the data; a class failing
                    // either condition throws and ends as UNKNOWN.
                    if (dataCls.equals(TransactionDO.class)) {
                        T tx = (T) TransactionDO.unmarshal(content);
                        response.setData(tx);
                    } else {
                        ByteSerializePojo< T > serialize = (ByteSerializePojo< T >) dataCls.newInstance();
                        serialize.unmarshal(content);
                        T t = serialize.toPojo();
                        response.setData(t);
                    }

                }
            } else {
                // Reached when the body is two-way but the type is neither response, e.g. a
                // GET_BLOCK_REQUEST arriving where a reply was expected.
                response.setError(ErrorResponseCode.UNKNOWN_MESSAGE_TYPE);
                response.setErrorMsg("Unknown response type " + messageType.name());
            }
        } catch (Exception e) {
            response.setError(ErrorResponseCode.UNKNOWN);
            response.setErrorMsg(e.getMessage());
        }
        return response;
    }

    /**
     * Same flow as parseResponse, but raw bytes are not stored, and the data is the decoded
     * ByteSerialize instance itself rather than a converted POJO. So dataCls must be a
     * ByteSerialize with a no-argument constructor.
     */
    public static < T > Response< T > parseByteSerializeResponse(Message message, Class< ? > dataCls) {
        Response< T > response = new Response<>();
        response.setError(ErrorResponseCode.SUCCESS);
        try {
            MessageType messageType = message.getHead().getType();
            TwoWayMessageBody body = (TwoWayMessageBody) message.getBody();
            byte[] content = body.getContent();
            if (messageType == MessageType.ERROR_RESPONSE) {
                ErrorResponseContent c = new ErrorResponseContent();
                c.unmarshal(content);
                response.setError(c.getErrorCode());
                response.setErrorMsg(c.getErrorMsg());
            } else if (messageType == MessageType.CORRECT_RESPONSE) {
                if (content.length == 0) {
                    response.setData(null);
                } else {
                    ByteSerialize serialize = (ByteSerialize) dataCls.newInstance();
                    serialize.unmarshal(content);
                    response.setData((T) serialize);
                }
            } else {
                response.setError(ErrorResponseCode.UNKNOWN_MESSAGE_TYPE);
                response.setErrorMsg("Unknown response type " + messageType.name());
            }
        } catch (Exception e) {
            response.setError(ErrorResponseCode.UNKNOWN);
            response.setErrorMsg(e.getMessage());
        }
        return response;
    }
}
