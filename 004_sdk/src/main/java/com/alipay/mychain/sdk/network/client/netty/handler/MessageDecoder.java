/*
 * Turns the byte stream from a Netty channel into SDK reply and event objects. Each packet has a
 * 16-byte header followed by an RLP body. decode first asks getPacketLength to check the header
 * and wait until the whole body has arrived, then decodes the body. It handles four special cases
 * before any type-specific decoding: handshake-shaped bodies, pushed events, event cancels and
 * heartbeats. Every other reply goes through getResponseByType, which picks a helper decoder by
 * the type's classify and then by the exact type. Each result goes downstream at once through
 * dividePacket; the class keeps no state between packets except its logger.
 */
package com.alipay.mychain.sdk.network.client.netty.handler;

import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.exceptions.MychainSdkException;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainErrorCodeEnum;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventAccountMessage;
import com.alipay.mychain.sdk.message.event.EventBlockMessage;
import com.alipay.mychain.sdk.message.event.EventContractMessage;
import com.alipay.mychain.sdk.message.event.EventDataType;
import com.alipay.mychain.sdk.message.event.EventTopicsMessage;
import com.alipay.mychain.sdk.message.event.ReplyEvent;
import com.alipay.mychain.sdk.message.event.ReplyEventCancel;
import com.alipay.mychain.sdk.message.event.ReplyEventFetchRespMessage;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventAccount;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventBlock;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventContract;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventTopics;
import com.alipay.mychain.sdk.message.response.AdminRespAddGroupChainMessage;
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
import com.alipay.mychain.sdk.message.response.ReplyHeartBeat;
import com.alipay.mychain.sdk.message.response.ReplyHostInfo;
import com.alipay.mychain.sdk.message.response.ReplyLastBlock;
import com.alipay.mychain.sdk.message.response.ReplyLastBlockHeader;
import com.alipay.mychain.sdk.message.response.ReplyLatestStateProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyLogLevel;
import com.alipay.mychain.sdk.message.response.ReplyNodeMetricsStatus;
import com.alipay.mychain.sdk.message.response.ReplyNodeTimestamp;
import com.alipay.mychain.sdk.message.response.ReplyP2PStatus;
import com.alipay.mychain.sdk.message.response.ReplyQueryBlockHeaderByTimestamap;
import com.alipay.mychain.sdk.message.response.ReplyQueryMetricMessage;
import com.alipay.mychain.sdk.message.response.ReplyReceiptProofMessage;
import com.alipay.mychain.sdk.message.response.ReplySetLogLevel;
import com.alipay.mychain.sdk.message.response.ReplyStateProofMessage;
import com.alipay.mychain.sdk.message.response.ReplySyncStatus;
import com.alipay.mychain.sdk.message.response.ReplyTpsLatencyMessage;
import com.alipay.mychain.sdk.message.response.ReplyTransaction;
import com.alipay.mychain.sdk.message.response.ReplyTransactionCacheStatus;
import com.alipay.mychain.sdk.message.response.ReplyTransactionProofMessage;
import com.alipay.mychain.sdk.message.response.ReplyTransactionReceipt;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPItem;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * message decoder
 *
 */
public class MessageDecoder extends ByteToMessageDecoder {

    /**
     * Instance logger, so each decoder object logs through its own reference.
     */
    private final ILogger LOGGER = LoggerFactory.getLogger();

    // total packet header length：4（length） + 2（ver）+ 2（magic）+ 4（reserve）+ 4（reserve）
    private static final int PACKET_HEADER_LENGTH = 16;

    /**
     * Session ids of exactly this many bytes are hex-logged during a handshake; other lengths are
     * still accepted.
     */
    private static final int HAND_SHAKE_LENGTH = 32;

    /**
     * Peeks at the header of the next packet and returns its total length, header included, with
     * the reader index moved past the header. It returns 0 with the reader index restored when the
     * packet is not usable yet or fails the header checks.
     */
    private int getPacketLength(ByteBuf buffer) {
        // getBytes reads at an absolute index, so the header is copied without consuming it;
        // consumption happens only at the skipBytes call below.
        byte[] packetHeaderBytes = new byte[PACKET_HEADER_LENGTH];
        // start read，not change index
        buffer.getBytes(buffer.readerIndex(), packetHeaderBytes);
        // get packet length
        byte[] packetLenBytes = Arrays.copyOfRange(packetHeaderBytes, 0, 4);

        // get packet ver
        byte data1 = packetHeaderBytes[4];
        byte data2 = packetHeaderBytes[5];

        // Magic bytes sit at offsets 6 and 7; isValidPacket checks both against fixed values.
        byte magic1 = Arrays.copyOfRange(packetHeaderBytes, 6, 7)[0];
        byte magic2 = Arrays.copyOfRange(packetHeaderBytes, 7, 8)[0];

        // Two 4-byte reserved words; isValidPacket requires both to be zero.
        byte[] reserveBytes1 = Arrays.copyOfRange(packetHeaderBytes, 8, 12);
        byte[] reserveBytes2 = Arrays.copyOfRange(packetHeaderBytes, 12, 16);

        // The total length comes from the first 4 header bytes and counts the header itself, so
        // the body is packetLength - 16 bytes.
        int packetLength = ByteUtils.bytesToInt(packetLenBytes);
        short t = (short) data1;
        t = (short) (t << 8);
        t |= data2;

        int reserve1 = ByteUtils.byteArrayToInt(reserveBytes1);
        int reserve2 = ByteUtils.byteArrayToInt(reserveBytes2);
        LOGGER.debug(String.format("MessageDecoder Decode total length: {%d}", packetLength));
        // skip read 16byte
        buffer.skipBytes(PACKET_HEADER_LENGTH);
        // Three conditions must all hold: the length is not below the header size, the full body
        // is already buffered, and the header passes isValidPacket. The first also guards against
        // a negative length read from the 4 bytes. Example: a length of 100 with 60 bytes left
        // after the header fails, because 60 < 84.
        if (!((packetLength - PACKET_HEADER_LENGTH >= 0)
                && buffer.readableBytes() >= (packetLength - PACKET_HEADER_LENGTH)
                && isValidPacket(magic1, magic2, reserve1, reserve2, packetLength))) {
            // Rewinds past the skipped header so the next decode call re-reads the same packet
            // from its start.
            buffer.readerIndex(buffer.readerIndex() - PACKET_HEADER_LENGTH);
            LOGGER.debug(String.format("MessageDecoder Decode multi packet length: {%d} error,"
                    + "restart buffer", packetLength));
            // A return of 0 tells decode to stop without consuming anything. ByteToMessageDecoder
            // then sees no change in readable bytes and waits for more data before calling decode
            // again.
            return 0;
        }
        return packetLength;
    }

    /**
     * Decodes at most one packet per call. Because dividePacket leaves out empty but the reader
     * index has moved, ByteToMessageDecoder calls decode again while more bytes remain, so several
     * packets in one read are handled in turn.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) {
        try {
            // receive data less header length then return
            if (buffer.readableBytes() < PACKET_HEADER_LENGTH) {
                return;
            }

            LOGGER.debug(String.format("MessageDecoder Decode bufferLength {%d}", buffer.readableBytes()));
            // On success the header has already been consumed and the whole body is known to be
            // readable.
            int packetLength = getPacketLength(buffer);
            if (packetLength == 0) {
                return;
            }
            // Body size excludes the header. isValidPacket requires the length to be strictly
            // above 16, so this array is never empty here.
            byte[] bodydRLP = new byte[packetLength - PACKET_HEADER_LENGTH];

            if (buffer.readableBytes() == 0) {
                LOGGER.debug("MessageDecoder Decode total length 0,buffer.readableBytes()" + buffer.readableBytes());
                return;
            }
            // start read packet body
            buffer.readBytes(bodydRLP);
            // The body is one RLP structure; its shape decides the handshake case before any type
            // byte is read.
            RLPList rlpData = RLP.decode2(bodydRLP);
            // deal with hankshake
            if (isHandShake(rlpData)) {
                // A handshake-shaped body emits a success handshake Response and ends this packet.
                handleHandleShake(ctx, rlpData, out);
                return;
            }
            RLPList tmpList = RLP.decode2(bodydRLP);
            // Normal packets are a list whose first element is itself a list: element 0 is the
            // message type, element 1 the business payload.
            int messageType = ByteUtils.byteArrayToInt(((RLPList) tmpList.get(0)).get(0).getRLPData());
            LOGGER.debug(String.format("Decode  response,messageType {%d}", messageType));
            MessageType responseType = MessageType.valueOf(messageType);
            // valueOf yields null for unknown type numbers; such a packet is logged and dropped,
            // with its bytes already consumed. Pushed events come next and end the packet whether
            // or not a message was built.
            if (null == responseType) {
                LOGGER.error(String.format("Decode  response type error {%d}", messageType));
                return;
            }

            // deal with push
            if (isPushEvent(ctx, responseType, tmpList, out)) {
                return;
            }

            // decode response name and body
            RLPList bussinessResponseRLP = (RLPList) ((RLPList) tmpList.get(0)).get(1);
            RLPList responseList = null;
            // For these three types the business list itself carries sequence id at index 1 and
            // code at index 2. For every other type those fields sit in a header list at index 0
            // of the business list.
            if (responseType.equals(MessageType.MSG_TYPE_ADMIN_RESP_UPDATE_LOG_LEVEL)
                    || responseType.equals(MessageType.MSG_TYPE_ADMIN_RESP_ADD_GROUP_CHAIN)
                    || responseType.equals(MessageType.MSG_TYPE_RESP_CLIENT_HEARTBEAT)) {
                responseList = bussinessResponseRLP;
            } else {
                responseList = (RLPList) bussinessResponseRLP.get(0);
            }

            // Cancel replies read their sequence id and code from the header list themselves, so
            // this check runs before the sequence id and code are read.
            if (isEventCancel(ctx, responseType, bussinessResponseRLP, out)) {
                return;
            }

            // get response sequenceId
            int sequenceId = ByteUtils.byteArrayToInt(responseList.get(1).getRLPData());
            // get response error code
            int returnCode = ByteUtils.byteArrayToInt(responseList.get(2).getRLPData());

            // Heartbeat replies carry no payload to decode, so only sequence id, code and type are
            // set before emitting.
            if (responseType.equals(MessageType.MSG_TYPE_RESP_CLIENT_HEARTBEAT)) {
                ReplyHeartBeat replyHeartBeat = new ReplyHeartBeat();
                replyHeartBeat.setSequenceId(sequenceId);
                replyHeartBeat.setErrorCode(MychainErrorCodeEnum.forNumber(returnCode));
                replyHeartBeat.setMessageType(responseType);
                dividePacket(ctx, out, replyHeartBeat);
                return;
            }

            // An out-of-service code short-circuits type-specific decoding. A bare Response with
            // only code and sequence id is emitted, and its message type is left unset.
            if (MychainErrorCodeEnum.SERVICE_CHAIN_OUT_OF_SERVICE.equals(MychainErrorCodeEnum.forNumber(returnCode))) {
                Response response = new Response();
                response.setErrorCode(MychainErrorCodeEnum.forNumber(returnCode));
                response.setSequenceId(sequenceId);
                dividePacket(ctx, out, response);
                return;
            }

            // get the response object according to the response type
            Response response = getResponseByType(responseType, bussinessResponseRLP);
            // A null result means the classify or exact type has no decoder here. The exception
            // below is caught by the outer catch and rewrapped as SDK_DECODE_ERROR.
            if (null == response) {
                LOGGER.error("Decode exception,response is null! messageType = " + messageType);
            }

            if (null == response) {
                throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_DECODE_ERROR,
                "Decode exception,response is null!");
            }

            // set response error code
            response.setErrorCode(MychainErrorCodeEnum.forNumber(returnCode));
            // set sequenceId
            response.setSequenceId(sequenceId);
            // The header list holds type-independent fields at indexes 0 to 2; a fourth element,
            // when present, is a 20-byte group id.
            int responseLength = 3;
            // group id present
            if (responseList.size() > responseLength) {
                // Replies whose header has only three elements leave the group id unset.
                response.setGroupId(
                    BaseFixedSizeByteArray.Fixed20ByteArray.valueOf(responseList.get(3).getRLPData()));
            }
            // The type is set last, after the type-specific decoder has built the object.
            response.setMessageType(responseType);
            LOGGER.debug(String.format("decode response = : {%s}", String.valueOf(response)));
            // The fully populated response is handed downstream now rather than through Netty's
            // out list.
            dividePacket(ctx, out, response);
        } catch (Exception e) {
            // Any failure, including RLP casts, index errors and the SDK exceptions thrown above,
            // surfaces as a single SDK_DECODE_ERROR wrapping the cause. Any bytes already read
            // stay consumed.
            throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_DECODE_ERROR, "Decode exception: " + "{%s}", e);
        }
    }

    /**
     * Handles server-pushed events, identified by the EVENT_PUSH classify. It returns true for
     * every such type, so decode stops even when no message could be built.
     */
    private boolean isPushEvent(ChannelHandlerContext ctx,
                                MessageType responseType,
                                RLPList list,
                                List<Object> out) {
        // Logged for every packet that reaches this point, push or not.
        LOGGER.debug("isPushEvent");
        if (responseType.getClassify().equals(MessageType.Classify.EVENT_PUSH)) {
            LOGGER.debug("isPushEvent:decode");
            // decode
            Message message = handlePushMessageDecode(responseType, (RLPList) ((RLPList) list.get(0)).get(1));
            // Push types without a decoder yield null; the packet is then silently dropped, with
            // nothing emitted.
            if (null != message) {
                message.setMessageType(responseType);
                dividePacket(ctx, out, message);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only for EVENT_CANCEL types. Its sequence id and code are in the header as in
     * the other replies.
     */
    private boolean isEventCancel(ChannelHandlerContext ctx,
                                MessageType responseType,
                                RLPList list,
                                List<Object> out) {
        // The list here is the business payload, so get(0) is its header list with sequence id at
        // 1 and code at 2. Cancel replies are emitted before the generic sequence-id read in
        // decode.
        if (responseType.getClassify().equals(MessageType.Classify.EVENT_CANCEL)) {
            LOGGER.debug("isEventCancel");
            // decode takes no arguments, so the cancel object starts empty and is populated only
            // from the header fields set below.
            ReplyEventCancel eventReqCancelMessage = ReplyEventCancel.decode();
            eventReqCancelMessage.setMessageType(responseType);
            eventReqCancelMessage.setSequenceId(ByteUtils.byteArrayToInt(((RLPList) list.get(0)).get(1).getRLPData()));
            eventReqCancelMessage.setErrorCode(MychainErrorCodeEnum.forNumber(
                ByteUtils.byteArrayToInt(((RLPList) list.get(0)).get(2).getRLPData())));
            LOGGER.debug(String.format("eventReqCancelMessage = : {%s}", String.valueOf(eventReqCancelMessage)));
            dividePacket(ctx, out, eventReqCancelMessage);
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the coarse classify and gives each helper the slice of the business list it
     * expects. STATUS helpers receive element 1 already cast to a list, while QUERY,
     * EVENT_RESPONSE and LOCAL helpers get the whole list and index it themselves.
     */
    private Response getResponseByType(MessageType responseType, RLPList list) {

        LOGGER.debug(String.format("getResponseByType :messageType = {%s}", responseType));
        Response response = null;
        switch (responseType.getClassify()) {
            case TRANSACTION:
                response = CommonTransactionResponse.decode(list);
                break;
            case EVENT_ID:
                // Event-id replies are decoded from element 1 only, the item after the header
                // list.
                response = ReplyEvent.decode(list.get(1));
                break;
            case QUERY:
                response = handleQueryResponseDecode(responseType, list);
                break;
            case STATUS:
                response = handleStatusResponseDecode(responseType, ((RLPList) list.get(1)));
                break;
            case EVENT_RESPONSE:
                response = handlePushMessageResponseDecode(responseType, list);
                break;
            case LOCAL:
                response = handleLocalTransactionResponseDecode(list);
                break;
            // Any classify not listed returns null, which decode turns into a decode error.
            default:
                break;
        }

        return response;
    }

    /**
     * Adds the object to out and immediately fires every element of out through the context,
     * removing each one. With out empty on entry, as each caller here leaves it, the single object
     * goes downstream and out ends empty.
     */
    private void dividePacket(ChannelHandlerContext ctx, List<Object> out, Object object) {
        // add and fire downstream
        out.add(object);
        for (int i = 0; i < out.size(); i++) {
            ctx.fireChannelRead(out.get(i));
            out.remove(i);
        }
    }

    /**
     * @return true：valid packet；false：invalid packet
     */
    private boolean isValidPacket(byte magic1, byte magic2, int reserved1,
                                  int reserved2, int packetLength) {

        // All four header checks must hold, and the length must exceed 16 so the body is not
        // empty. Example: a header with the right magic and zero reserved words but length 16 is
        // rejected.
        if (magic1 == 0x33 && magic2 == 0x77 && reserved1 == 0x00 && reserved2 == 0x00
                && packetLength > PACKET_HEADER_LENGTH) {
            // Logged at info level for every packet header checked.
            LOGGER.info("Decode valid data!!");
            return true;
        } else {
            LOGGER.info("Decode Invalid data!!");
            return false;
        }
    }

    /**
     * decode handshake packet
     */
    private void handleHandleShake(ChannelHandlerContext ctx, RLPList list,
                                   List<Object> out) {
        // Extracts the single innermost item, whose length decides only whether it is hex-logged.
        // The handshake is always answered downstream with a success Response typed
        // MSG_TYPE_HAND_SHAKE, with no sequence id.
        LOGGER.info("Decode Hank shake");
        byte[] messageBody = null;
        try {
            // The innermost item of the three-level nesting checked by isHandShake holds the
            // session bytes.
            messageBody = ((RLPList) ((RLPList) list.get(0)).get(0)).get(0).getRLPData();
        } catch (Exception e) {
            LOGGER.error("Decode  handShake error", e);
            // On an extraction error nothing is emitted, but the packet's bytes are already
            // consumed.
            return;
        }
        if (messageBody.length == HAND_SHAKE_LENGTH){
            LOGGER.debug("Decode  Hank shake sessionId :" + ByteUtils.toHexString(messageBody));
        }


        // The reply does not depend on the session bytes; any handshake body produces the same
        // success response.
        Response response = new Response();
        response.setErrorCode(MychainErrorCodeEnum.SUCCESS);
        response.setMessageType(MessageType.MSG_TYPE_HAND_SHAKE);
        dividePacket(ctx, out, response);
    }

    /**
     * Ordinary replies need at least two elements in the first inner list, the type and the
     * payload. The body [[[item]]], where every list has exactly one element, therefore cannot be
     * mistaken for a reply.
     */
    private boolean isHandShake(RLPList rlpData) {
        // handshake body is a single item nested in two single-element lists
        return rlpData.size() == 1 && rlpData.get(0) instanceof RLPList && ((RLPList) rlpData.get(0)).size() == 1
                && ((RLPList) rlpData.get(0)).get(0) instanceof RLPList
                && ((RLPList) ((RLPList) rlpData.get(0)).get(0)).size() == 1
                && ((RLPList) ((RLPList) rlpData.get(0)).get(0)).get(0) instanceof RLPItem;

    }

    /**
     * Local transaction payloads follow the header list: index 1 holds the hash bytes, stored as a
     * hex string, and index 2 holds the receipt list.
     */
    private Response handleLocalTransactionResponseDecode(RLPList bussinessResponseRLP) {
        CommonTransactionResponse response = new CommonTransactionResponse();
        String txHash = ByteUtils.toHexString(bussinessResponseRLP.get(1).getRLPData());
        response.setTxHash(txHash);
        response.setTransactionReceipt(TransactionReceipt.decode((RLPList) bussinessResponseRLP.get(2)));
        LOGGER.debug("Decode CommonTransactionResponse success");
        return response;
    }

    /**
     * Most query replies carry their data as element 1 of the business list, after the header at
     * 0. Transaction and receipt replies get the whole list, and the two admin types decode with
     * no input at all. An unlisted type throws, and decode then rewraps it as SDK_DECODE_ERROR.
     */
    private Response handleQueryResponseDecode(MessageType responseType, RLPList bussinessResponseRLP) {
        switch (responseType) {
            case MSG_TYPE_QUERY_RESP_TS:
                return ReplyNodeTimestamp.decode(bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_LAST_BLOCK:
                return ReplyLastBlock.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_BLOCK_HEADER:
                return ReplyBlockHeader.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_BLOCK:
                return ReplyBlock.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_ACCOUNT:
                // if three parameters
                int version3Length = 3;
                // A three-element list has an extra element 2, read as an unsigned big integer and
                // passed to the decoder. Shorter lists use the one-argument decoders.
                if (bussinessResponseRLP.size() == version3Length) {
                    BigInteger bigInteger = ByteUtils
                        .byteArrayToBigInteger(bussinessResponseRLP.get(2).getRLPData());
                    // Field 7 of the payload decides the shape: a match in isAccountResponse
                    // decodes an account, anything else a contract.
                    if (isAccountResponse(((RLPList) bussinessResponseRLP.get(1)).get(7).getRLPData())) {
                        return ReplyAccount.decode((RLPList) bussinessResponseRLP.get(1), bigInteger);
                    }

                    return ReplyContract.decode((RLPList) bussinessResponseRLP.get(1), bigInteger);
                }

                if (isAccountResponse(((RLPList) bussinessResponseRLP.get(1)).get(7).getRLPData())) {
                    return ReplyAccount.decode((RLPList) bussinessResponseRLP.get(1));
                }

                return ReplyContract.decode((RLPList) bussinessResponseRLP.get(1));


            case MSG_TYPE_QUERY_RESP_TRANSACTION:
                // The whole business list is passed, header included, so the decoder picks its own
                // fields.
                return ReplyTransaction.decode(bussinessResponseRLP);
            case MSG_TYPE_QUERY_RESP_TRANSACTION_RECEIPT:
                return ReplyTransactionReceipt.decode(bussinessResponseRLP);
            case MSG_TYPE_ADMIN_RESP_LOG_LEVEL:
                return ReplyLogLevel.decode(bussinessResponseRLP.get(1));
            case MSG_TYPE_ADMIN_RESP_UPDATE_LOG_LEVEL:
                // Nothing is read for this reply; the code and sequence id are set later by decode
                // from the business list itself.
                return ReplySetLogLevel.decode();
            case MSG_TYPE_QUERY_RESP_LAST_BLOCK_HEADER:
                return ReplyLastBlockHeader.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_ADMIN_RESP_ADD_GROUP_CHAIN:
                return AdminRespAddGroupChainMessage.decode();
            case MSG_TYPE_QUERY_RESP_BLOCK_PROOF:
                return ReplyBlockProofMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_LATEST_STATE_PROOF:
                return ReplyLatestStateProofMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_TRANSACTION_PROOF:
                return ReplyTransactionProofMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_BLOCK_HEADER_INFOS:
                return ReplyBlockHeaderInfosMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_BLOCK_RECEIPTS:
                return ReplyBlockReceiptsMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_BLOCK_BODY_INFOS:
                return ReplyBlockBodiesMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_STATE_PROOF:
                return ReplyStateProofMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_RECEIPT_PROOF:
                return ReplyReceiptProofMessage.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_HOST_INFO:
                return ReplyHostInfo.decode((RLPList) bussinessResponseRLP.get(1));
            case MSG_TYPE_QUERY_RESP_BLOCK_HEADER_BY_TS:
                return ReplyQueryBlockHeaderByTimestamap.decode((RLPList) bussinessResponseRLP.get(1));
            default:
                throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_UNSUPPORT_MESSAGE_TYPE_ERROR);
        }

    }

    /**
     * true when the data is all zeros
     *
     * @param data data
     * @return result
     */
    private boolean isAccountResponse(byte[] data) {
        // The decision is a plain string comparison between the hex form of the bytes and this
        // constant; any other length or content counts as a contract.
        String accountData = "0000000000000000000000000000000000000000000000000000000000000000";

        return accountData.equals(ByteUtils.toHexString(data));
    }

    /**
     * Maps each pushed event type to its decoder. Unknown push types return null, which
     * isPushEvent treats as drop without error.
     */
    private Message handlePushMessageDecode(MessageType responseType, RLPList bussinessResponseRLP) {
        switch (responseType) {
            case MSG_TYPE_EVENT_PUSH_ACCOUNT:
                return EventAccountMessage.decode(bussinessResponseRLP);
            case MSG_TYPE_EVENT_PUSH_CONTRACT:
                return EventContractMessage.decode(bussinessResponseRLP);
            case MSG_TYPE_EVENT_PUSH_TOPICS:
                return EventTopicsMessage.decode(bussinessResponseRLP);
            case MSG_TYPE_EVENT_PUSH_BLOCK:
                return EventBlockMessage.decode(bussinessResponseRLP);
            default:
                return null;
        }
    }

    /**
     * Handles replies to event requests. A fetch reply wraps a second RLP payload in its data
     * field, which is decoded again and dispatched on the wrapper's event type. Unknown response
     * types or data types return null, which decode reports as a decode error.
     */
    private Response handlePushMessageResponseDecode(MessageType responseType, RLPList bussinessResponseRLP) {
        switch (responseType) {
            case MSG_TYPE_EVENT_RESP_CANCEL:
                return ReplyEventCancel.decode();
            case MSG_TYPE_EVENT_RESP_FETCH:
                ReplyEventFetchRespMessage replyEventFetchRespMessage = ReplyEventFetchRespMessage
                        .decode(bussinessResponseRLP);

                // empty block decode
                if (replyEventFetchRespMessage.getData() == null
                        || replyEventFetchRespMessage.getData().length == 0) {
                    replyEventFetchRespMessage.setType(EventDataType.Default);
                    return replyEventFetchRespMessage;
                }

                // The nested payload's event list sits at element 0 of the first element of the
                // decoded data.
                RLPList list = (RLPList) ((RLPList) RLP.decode2(replyEventFetchRespMessage.getData()).get(0)).get(0);
                switch (replyEventFetchRespMessage.getType()) {
                    case BLOCK:
                        return ReplyFetchEventBlock.decode(list);
                    case TOPIC:
                        return ReplyFetchEventTopics.decode(list);
                    case ACCOUNT:
                        return ReplyFetchEventAccount.decode(list);
                    case CONTRACT:
                        return ReplyFetchEventContract.decode(list);
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * The caller has already narrowed the input to element 1 of the business list, so each status
     * decoder sees only its data. An unlisted status type throws, and decode rewraps it as
     * SDK_DECODE_ERROR.
     */
    private Response handleStatusResponseDecode(MessageType responseType, RLPList bussinessResponseRLP) {
        switch (responseType) {
            case MSG_TYPE_STATUS_RESP_P2P:
                return ReplyP2PStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_PBFT:
                return ReplyConsensusStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_SYNC:
                return ReplySyncStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_TX_CACHE:
                return ReplyTransactionCacheStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_BLOCK_CACHE:
                return ReplyBlockCacheStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_CONTRACT_CONFIGS:
                return ReplyContractConfigStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_CONTRACT_NODES:
                return ReplyContractNodesStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_ACC_TX_METRICS:
                return ReplyNodeMetricsStatus.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_QUERY_METRICS:
                return ReplyQueryMetricMessage.decode(bussinessResponseRLP);
            case MSG_TYPE_STATUS_RESP_TPS_LATENCY_METRICS:
                return ReplyTpsLatencyMessage.decode(bussinessResponseRLP);
            default:
                throw new MychainSdkException(MychainSdkErrorCodeEnum.SDK_UNSUPPORT_MESSAGE_TYPE_ERROR);
        }

    }
}
