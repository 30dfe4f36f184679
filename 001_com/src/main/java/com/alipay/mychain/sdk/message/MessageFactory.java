package com.alipay.mychain.sdk.message;

import com.alipay.mychain.sdk.errorcode.IErrorCode;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesRequest;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesResponse;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataRequest;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileResponse;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileRequest;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileResponse;
import com.alipay.mychain.sdk.message.network.ClientHandshakeRequest;
import com.alipay.mychain.sdk.message.query.QueryHeartBeatRequest;
import com.alipay.mychain.sdk.message.query.QueryHeartBeatResponse;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Registry of the message classes by type, the request-to-response pairing, and the table of JSON
 * "method" names (a type's method name is its constant name). Client and node share it.
 */
public class MessageFactory {

    private static final Map<MessageType, Supplier<? extends Message>> MESSAGES = new HashMap<>();

    private static final Map<MessageType, MessageType> RESPONSE_TYPES = new HashMap<>();

    private static final Map<String, MessageType> METHOD_NAMES = new HashMap<>();

    static {
        register(MessageType.MSG_TYPE_INVALID, () -> new Response(MessageType.MSG_TYPE_INVALID));
        // The handshake reply shares the request's type and is read raw by the connection, so only
        // the request is registered.
        register(MessageType.MSG_TYPE_HAND_SHAKE, ClientHandshakeRequest::new);
        pair(MessageType.MSG_TYPE_QUERY_REQ_TS, QueryNodeTimestampRequest::new,
            MessageType.MSG_TYPE_QUERY_RESP_TS, QueryNodeTimestampResponse::new);
        pair(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT, QueryHeartBeatRequest::new,
            MessageType.MSG_TYPE_RESP_CLIENT_HEARTBEAT, QueryHeartBeatResponse::new);
        pair(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE, RequestContractProfileRequest::new,
            MessageType.MSG_TYPE_RESP_REQUEST_CONTRACT_PROFILE, RequestContractProfileResponse::new);
        pair(MessageType.MSG_TYPE_REQ_QUERY_PROFILE_CONFIG, QueryProfilerConfigRequest::new,
            MessageType.MSG_TYPE_RESP_QUERY_PROFILE_CONFIG, QueryProfilerConfigResponse::new);
        pair(MessageType.MSG_TYPE_REQ_LIST_PROFILER_DATA, ListProfilerDataRequest::new,
            MessageType.MSG_TYPE_RESP_LIST_PROFILER_DATA, ListProfilerDataResponse::new);
        pair(MessageType.MSG_TYPE_REQ_QUERY_PROFILER_FILE, QueryProfilerFileRequest::new,
            MessageType.MSG_TYPE_RESP_QUERY_PROFILER_FILE, QueryProfilerFileResponse::new);
        pair(MessageType.MSG_TYPE_REQ_DELETE_PROFILER_FILES, DeleteProfilerFilesRequest::new,
            MessageType.MSG_TYPE_RESP_DELETE_PROFILER_FILES, DeleteProfilerFilesResponse::new);
    }

    private static void register(MessageType type, Supplier<? extends Message> supplier) {
        MESSAGES.put(type, supplier);
        METHOD_NAMES.put(type.name(), type);
    }

    private static void pair(MessageType requestType, Supplier<? extends Request> request,
                             MessageType responseType, Supplier<? extends Response> response) {
        register(requestType, request);
        register(responseType, response);
        RESPONSE_TYPES.put(requestType, responseType);
    }

    /**
     * A new, empty message of the type's class, or null for a type with no class.
     */
    public static Message createMessage(MessageType type) {
        Supplier<? extends Message> supplier = (null == type) ? null : MESSAGES.get(type);
        return (null == supplier) ? null : supplier.get();
    }

    /**
     * The type a JSON "method" names, or null.
     */
    public static MessageType stringToMsgType(String method) {
        return (null == method) ? null : METHOD_NAMES.get(method);
    }

    public static String msgTypeToString(MessageType type) {
        return type.name();
    }

    /**
     * The response type paired with a request type, or null.
     */
    public static MessageType getResponseType(MessageType requestType) {
        return RESPONSE_TYPES.get(requestType);
    }

    /**
     * An empty response of the request's paired type carrying the request's sequence id and group
     * and the given code; null when the request type has no paired response.
     */
    public static Message getResponse(Request request, IErrorCode errorCode) {
        Response response = (Response) createMessage(getResponseType(request.getMessageType()));
        if (null == response) {
            return null;
        }
        response.setSequenceId(request.getSequenceId());
        response.setGroupId(request.getGroupId());
        response.setErrorCode(errorCode);
        return response;
    }
}
