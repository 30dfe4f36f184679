package com.alipay.mychain.sdk.message;

import com.alipay.mychain.sdk.errorcode.IErrorCode;
import com.alipay.mychain.sdk.message.admin.AddGroupChainRequest;
import com.alipay.mychain.sdk.message.admin.AddGroupChainResponse;
import com.alipay.mychain.sdk.message.admin.AdminCommonNewResponse;
import com.alipay.mychain.sdk.message.admin.AdminCommonResponse;
import com.alipay.mychain.sdk.message.admin.AdminConcreteRequest;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesRequest;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesResponse;
import com.alipay.mychain.sdk.message.admin.DumpDbRequest;
import com.alipay.mychain.sdk.message.admin.DumpDbResponse;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataRequest;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataResponse;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelRequest;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileRequest;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileResponse;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileRequest;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileResponse;
import com.alipay.mychain.sdk.message.admin.SetLogLevelRequest;
import com.alipay.mychain.sdk.message.admin.SetLogLevelResponse;
import com.alipay.mychain.sdk.message.admin.UpdateBlackListRequest;
import com.alipay.mychain.sdk.message.admin.UpdateBlackListResponse;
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
        pair(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_LOG_LEVEL, SetLogLevelRequest::new,
            MessageType.MSG_TYPE_ADMIN_RESP_UPDATE_LOG_LEVEL, SetLogLevelResponse::new);
        pair(MessageType.MSG_TYPE_ADMIN_REQ_LOG_LEVEL, QueryLogLevelRequest::new,
            MessageType.MSG_TYPE_ADMIN_RESP_LOG_LEVEL, QueryLogLevelResponse::new);
        pair(MessageType.MSG_TYPE_ADMIN_REQ_ADD_GROUP_CHAIN, AddGroupChainRequest::new,
            MessageType.MSG_TYPE_ADMIN_RESP_ADD_GROUP_CHAIN, AddGroupChainResponse::new);
        pair(MessageType.MSG_TYPE_ADMIN_REQ_DUMP_DB, DumpDbRequest::new,
            MessageType.MSG_TYPE_ADMIN_RESP_DUMP_DB, DumpDbResponse::new);
        pair(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_BLACK_LIST, UpdateBlackListRequest::new,
            MessageType.MSG_TYPE_ADMIN_RESP_UPDATE_BLACK_LIST, UpdateBlackListResponse::new);
        // An admin task is answered by AdminCommonResponse, or by AdminCommonNewResponse for the
        // local config tasks.
        pair(MessageType.MSG_TYPE_ADMIN_REQ_COMMON, AdminConcreteRequest::new,
            MessageType.MSG_TYPE_ADMIN_RESP_COMMON, AdminCommonResponse::new);
        register(MessageType.MSG_TYPE_ADMIN_RESP_COMMON_NEW, AdminCommonNewResponse::new);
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
