/*
 * Turns the node's HTTP reply bodies into Response and event objects and hands each to whoever
 * waits for it. channelRead parses each HttpContent as JSON and handle picks the MessageType whose
 * method name matches "method". Pushed events are decoded by decodePush and passed straight to
 * messageHandler.channelRead. Every other reply is decoded by decode, and by decodeFetch for
 * fetched events, then completes the promise stored under its "sequence" in streamidPromiseMap. A
 * caller must put a request before its reply is read, or the reply finds no entry and is only
 * logged.
 */
package com.alipay.mychain.sdk.network.client.https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.exceptions.errorcode.IMychainErrorCode;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventAccountMessage;
import com.alipay.mychain.sdk.message.event.EventBlockMessage;
import com.alipay.mychain.sdk.message.event.EventContractMessage;
import com.alipay.mychain.sdk.message.event.EventTopicsMessage;
import com.alipay.mychain.sdk.message.event.ReplyEvent;
import com.alipay.mychain.sdk.message.event.ReplyEventCancel;
import com.alipay.mychain.sdk.message.event.ReplyEventFetchRespMessage;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventAccount;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventBlock;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventContract;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventTopics;
import com.alipay.mychain.sdk.message.request.RequestContext;
import com.alipay.mychain.sdk.message.response.CommonTransactionResponse;
import com.alipay.mychain.sdk.message.response.ReplyAccount;
import com.alipay.mychain.sdk.message.response.ReplyBlock;
import com.alipay.mychain.sdk.message.response.ReplyBlockBodiesMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockCacheStatus;
import com.alipay.mychain.sdk.message.response.ReplyBlockHeader;
import com.alipay.mychain.sdk.message.response.ReplyBlockHeaderInfosMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockReceiptsMessage;
import com.alipay.mychain.sdk.message.response.ReplyConsensusStatus;
import com.alipay.mychain.sdk.message.response.ReplyContract;
import com.alipay.mychain.sdk.message.response.ReplyContractConfigStatus;
import com.alipay.mychain.sdk.message.response.ReplyContractNodesStatus;
import com.alipay.mychain.sdk.message.response.ReplyHostInfo;
import com.alipay.mychain.sdk.message.response.ReplyLatestStateProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyLogLevel;
import com.alipay.mychain.sdk.message.response.ReplyNodeMetricsStatus;
import com.alipay.mychain.sdk.message.response.ReplyP2PStatus;
import com.alipay.mychain.sdk.message.response.ReplyQueryMetricMessage;
import com.alipay.mychain.sdk.message.response.ReplyReceiptProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyStateProofMessage;
import com.alipay.mychain.sdk.message.response.ReplySyncStatus;
import com.alipay.mychain.sdk.message.response.ReplyTpsLatencyMessage;
import com.alipay.mychain.sdk.message.response.ReplyTransactionCacheStatus;
import com.alipay.mychain.sdk.message.response.ReplyTransactionProofMessage;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.client.netty.handler.MessageHandler;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.HttpContent;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the node's JSON replies, {"method": reply type's method name, "params": {"sequence",
 * "error_code", "group_id", payload keys...}}, decodes each with its reply class and completes the
 * promise of the request with that sequence. Pushed events (no sequence) go to the EventManager
 * registered with the MessageHandler. A reply whose code is not SUCCESS carries no payload.
 */
public class HttpResponseHandler extends ChannelInboundHandlerAdapter {

    private final ILogger LOGGER = LoggerFactory.getLogger();

    /**
     * Receives every decoded push; its own channelRead looks up the EventManager by the message
     * type set in handle.
     */
    private final MessageHandler messageHandler;

    /**
     * Pending requests by sequence. Entries are added by put and leave either when handle takes
     * the reply or when removeTimeoutRequest drops them.
     */
    private final Map<Long, RequestContext> streamidPromiseMap;

    public HttpResponseHandler(MessageHandler messageHandler) {
        // A concurrent map, because put and removeTimeoutRequest can run on other threads while
        // channelRead runs on the event loop.
        this(messageHandler, new ConcurrentHashMap<Long, RequestContext>());
    }

    /**
     * The caller's map is used as given, so replies read here also complete requests put through
     * any other holder of the same map.
     */
    public HttpResponseHandler(MessageHandler messageHandler, Map<Long, RequestContext> streamidPromiseMap) {
        this.messageHandler = messageHandler;
        this.streamidPromiseMap = streamidPromiseMap;
    }

    /**
     * Returns the live map, so changes made through it affect matching here.
     */
    public Map<Long, RequestContext> getStreamidPromiseMap() {
        return streamidPromiseMap;
    }

    /**
     * Waits for the reply of the request with this sequence; the write's future is on the context.
     */
    public void put(long sequence, ChannelFuture sendFuture, RequestContext requestContext) {
        // The send future is set before the entry becomes visible, so a reply read at once already
        // finds a complete context.
        requestContext.setSendFuture(sendFuture);
        // A second put with the same sequence replaces the first context, and the first one's
        // promise is then never completed here.
        streamidPromiseMap.put(sequence, requestContext);
    }

    /**
     * Drops the requests whose caller has stopped waiting (its promise failed on timeout).
     */
    public void removeTimeoutRequest() {
        // The map's iterator supports remove and does not fail on concurrent puts; entries added
        // during the loop may or may not be seen.
        Iterator<Map.Entry<Long, RequestContext>> it = streamidPromiseMap.entrySet().iterator();
        while (it.hasNext()) {
            RequestContext requestContext = it.next().getValue();
            // Any finished promise counts, whether it succeeded, failed or was cancelled. A
            // context with no promise is dropped too, since handle could never complete it.
            if (requestContext.getResponsePromise() == null || requestContext.getResponsePromise().isDone()) {
                it.remove();
            }
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        try {
            // Other inbound objects are ignored but still released in finally.
            if (msg instanceof HttpContent) {
                // Each HttpContent is parsed on its own, so text that is not a whole JSON object
                // by itself is skipped without a log.
                String text = ((HttpContent) msg).content().toString(CharsetUtil.UTF_8);
                if (JSONObject.isValid(text) && !text.trim().isEmpty()) {
                    handle(ctx, JSON.parseObject(text));
                }
            }
        } catch (Exception e) {
            // Any decode error is logged and swallowed, so the channel keeps reading; the
            // request's entry stays until removeTimeoutRequest finds its promise done.
            LOGGER.error("Decode http response exception", e);
        } finally {
            // The message is never passed down the pipeline, so it is released here exactly once,
            // whether it was handled or not.
            ReferenceCountUtil.release(msg);
        }
    }

    private void handle(ChannelHandlerContext ctx, JSONObject json) throws Exception {
        MessageType type = null;
        // The loop does not break, so if two types share a method name, the last one in
        // declaration order wins.
        for (MessageType candidate : MessageType.values()) {
            if (candidate.getMethodName().equals(json.getString("method"))) {
                type = candidate;
            }
        }
        JSONObject params = json.getJSONObject("params");
        // A missing or unknown "method", or no "params" object, is logged and dropped, and no
        // promise is completed.
        if (type == null || params == null) {
            LOGGER.error("Unknown http response: " + json);
            return;
        }
        // Pushes skip the error code and the sequence lookup; a push type without a decoder in
        // decodePush is dropped silently.
        if (MessageType.Classify.EVENT_PUSH.equals(type.getClassify())) {
            Message message = decodePush(type, params);
            if (message != null) {
                // Set before handing on, because MessageHandler picks the EventManager by this
                // type.
                message.setMessageType(type);
                messageHandler.channelRead(ctx, message);
            }
            return;
        }
        // getIntValue gives 0 when "error_code" is absent.
        IMychainErrorCode code = MychainErrorCodeEnum.forNumber(params.getIntValue("error_code"));
        // Only a SUCCESS reply is decoded; any other code gets a bare Response that carries just
        // the code, the sequence and the type.
        Response response = MychainErrorCodeEnum.SUCCESS.equals(code) ? decode(type, params) : new Response();
        // decode gives null for a type it has no case for; the caller still gets a Response with
        // the code, rather than waiting until timeout.
        if (response == null) {
            LOGGER.error("No decoder for http response " + type);
            response = new Response();
        }
        response.setErrorCode(code);
        // The Response keeps the sequence cast to int, while the map lookup below uses the full
        // long. A missing "sequence" reads as 0.
        response.setSequenceId((int) params.getLongValue("sequence"));
        response.setMessageType(type);
        // remove rather than get, so each sequence is completed once; a repeated reply finds
        // nothing and is only logged at debug.
        RequestContext requestContext = streamidPromiseMap.remove(params.getLongValue("sequence"));
        if (requestContext != null && requestContext.getResponsePromise() != null) {
            // trySuccess leaves a promise that already failed on timeout as it is, without
            // throwing.
            requestContext.getResponsePromise().trySuccess(response);
        } else {
            LOGGER.debug("No request waits for " + response);
        }
    }

    /**
     * Maps the four push types to their decoders; any other push type gives null, which handle
     * drops.
     */
    private static Message decodePush(MessageType type, JSONObject params) {
        switch (type) {
            case MSG_TYPE_EVENT_PUSH_ACCOUNT:
                return EventAccountMessage.decode(params);
            case MSG_TYPE_EVENT_PUSH_CONTRACT:
                return EventContractMessage.decode(params);
            case MSG_TYPE_EVENT_PUSH_TOPICS:
                return EventTopicsMessage.decode(params);
            case MSG_TYPE_EVENT_PUSH_BLOCK:
                return EventBlockMessage.decode(params);
            default:
                return null;
        }
    }

    private static Response decode(MessageType type, JSONObject params) {
        // Every TRANSACTION-class type shares one decoder, whatever its exact type.
        if (MessageType.Classify.TRANSACTION.equals(type.getClassify())) {
            return CommonTransactionResponse.decode(params);
        }
        switch (type) {
            case MSG_TYPE_QUERY_RESP_BLOCK:
                return ReplyBlock.decode(params);
            case MSG_TYPE_QUERY_RESP_BLOCK_HEADER:
                return ReplyBlockHeader.decode(params);
            case MSG_TYPE_QUERY_RESP_BLOCK_HEADER_INFOS:
                return ReplyBlockHeaderInfosMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_BLOCK_RECEIPTS:
                return ReplyBlockReceiptsMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_BLOCK_BODY_INFOS:
                return ReplyBlockBodiesMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_ACCOUNT: {
                // As on the TCP path, an account's code hash is zero (or left out), a contract's not.
                String codeHash = params.getJSONObject("account").getString("code_hash");
                // A reply without an "account" object throws here; channelRead logs the error and
                // the request waits until its timeout.
                return null == codeHash || new Identity(codeHash).equals(new Identity())
                    ? ReplyAccount.decode(params) : ReplyContract.decode(params);
            }
            case MSG_TYPE_EVENT_RESP_FILTER_ID:
                return ReplyEvent.decode(params);
            case MSG_TYPE_EVENT_RESP_CANCEL:
                // The cancel reply is built without reading params.
                return ReplyEventCancel.decode();
            case MSG_TYPE_EVENT_RESP_FETCH:
                // The fetch reply is decoded first for its event type and raw data, then rebuilt
                // as the reply for that type.
                return decodeFetch(ReplyEventFetchRespMessage.decode(params));
            case MSG_TYPE_QUERY_RESP_BLOCK_PROOF:
                return ReplyBlockProofMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_TRANSACTION_PROOF:
                return ReplyTransactionProofMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_RECEIPT_PROOF:
                return ReplyReceiptProofMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_STATE_PROOF:
                return ReplyStateProofMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_LATEST_STATE_PROOF:
                return ReplyLatestStateProofMessage.decode(params);
            case MSG_TYPE_QUERY_RESP_HOST_INFO:
                return ReplyHostInfo.decode(params);
            case MSG_TYPE_ADMIN_RESP_LOG_LEVEL:
                return ReplyLogLevel.decode(params);
            case MSG_TYPE_STATUS_RESP_P2P:
                return ReplyP2PStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_PBFT:
                return ReplyConsensusStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_SYNC:
                return ReplySyncStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_TX_CACHE:
                return ReplyTransactionCacheStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_BLOCK_CACHE:
                return ReplyBlockCacheStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_CONTRACT_CONFIGS:
                return ReplyContractConfigStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_CONTRACT_NODES:
                return ReplyContractNodesStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_ACC_TX_METRICS:
                return ReplyNodeMetricsStatus.decode(params);
            case MSG_TYPE_STATUS_RESP_QUERY_METRICS:
                return ReplyQueryMetricMessage.decode(params);
            case MSG_TYPE_STATUS_RESP_TPS_LATENCY_METRICS:
                return ReplyTpsLatencyMessage.decode(params);
            // Returning null here makes handle log the type and answer with a bare Response.
            default:
                return null;
        }
    }

    /**
     * The fetched events stay RLP in "event_data" ([[item...]]), read as on the TCP path; none
     * gives the fetch reply itself with the Default type.
     */
    private static Response decodeFetch(ReplyEventFetchRespMessage fetch) {
        if (fetch.getData() == null || fetch.getData().length == 0) {
            fetch.setType(com.alipay.mychain.sdk.message.event.EventDataType.Default);
            return fetch;
        }
        // decode2 wraps every top-level element, so the first get(0) takes the first element, and
        // the second get(0) takes that element's first entry, the item list. Further elements are
        // ignored; a non-list there throws ClassCastException, which channelRead logs.
        RLPList list = (RLPList) ((RLPList) RLP.decode2(fetch.getData()).get(0)).get(0);
        // Any type other than BLOCK, TOPIC or CONTRACT is read as an account event.
        switch (fetch.getType()) {
            case BLOCK:
                return ReplyFetchEventBlock.decode(list);
            case TOPIC:
                return ReplyFetchEventTopics.decode(list);
            case CONTRACT:
                return ReplyFetchEventContract.decode(list);
            default:
                return ReplyFetchEventAccount.decode(list);
        }
    }
}
