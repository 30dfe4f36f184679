/*
 * Turns incoming BTN protocol messages into typed events: each handler casts the event to
 * BtnEventMessage, parses the protobuf body of its TnMessage, wraps the result in an event
 * subclass and dispatches it through the EventManager by command id. Push messages take the
 * longest path: the inner SdkRawData envelope is unwrapped, a SendMsgResponse is built, and
 * big-data file payloads go to the download handler or the metadata handler instead of the event
 * manager. Ping messages are answered directly with a pong and refresh the endpoint's activity in
 * the network layer. The download handler is started in the constructor and stopped by shutDown;
 * callbacks for both file handlers are registered by string key.
 */
package com.ralralin.unionsdk.btn.api.event;

import com.ralralin.unionsdk.btn.api.BtnClient;
import com.ralralin.unionsdk.btn.api.enums.DownloadFileDataType;
import com.ralralin.unionsdk.btn.api.enums.MsgTypeEnum;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.enums.TnRawDataTypeEnum;
import com.ralralin.unionsdk.btn.api.env.DownloadFileOption;
import com.ralralin.unionsdk.btn.api.network.BtnClientNetwork;
import com.ralralin.unionsdk.btn.api.request.SendMsgResponse;
import com.ralralin.unionsdk.btn.api.response.Result;
import com.ralralin.unionsdk.btn.domain.protobuf.ClientChainMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.DownloadFileMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.KickAwayNodeEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegVerifyEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PongEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.PushMessageEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.SdkRawDataEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnHeader;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.event.EventManager;
import com.ralralin.unionsdk.event.EventMessage;
import com.ralralin.unionsdk.event.IEventCallBack;
import com.ralralin.unionsdk.exception.ChainException;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BTN 事件处理
 *
 */
public class BtnEventHandler {

  private static final Logger logger =
      LoggerFactory.getLogger(BtnEventHandler.class);

  /**
   * Dispatches parsed events to listeners by command id; ping replies and file requests bypass it.
   */
  private final EventManager eventManager;

  /**
   * Sends pong replies, and is also handed to the download handler.
   */
  private final BtnClient btnClient;

  /**
   * Receives an endpoint activity update after each ping.
   */
  private final BtnClientNetwork btnClientNetwork;

  /**
   * Serves file requests that arrive as big-data push messages.
   */
  private final BtnDownloadFileEventHandler btnDownloadFileEventHandler;

  /**
   * Routes file metadata notifications to callbacks keyed by task id.
   */
  private final BtnGetDownloadFileMetaDataEventHandler btnGetDownloadFileMetaDataEventHandler;

  public BtnEventHandler(EventManager eventManager, BtnClient btnClient,
                         BtnClientNetwork btnClientNetwork, DownloadFileOption downloadFileOption) {
    this.eventManager = eventManager;
    this.btnClient = btnClient;
    this.btnClientNetwork = btnClientNetwork;
    this.btnDownloadFileEventHandler = new BtnDownloadFileEventHandler(btnClient, downloadFileOption);
    // Started here, so it is running as soon as this object exists; shutDown stops it.
    this.btnDownloadFileEventHandler.start();
    this.btnGetDownloadFileMetaDataEventHandler = new BtnGetDownloadFileMetaDataEventHandler();
  }

  /**
   * 推送消息事件处理
   *
   */
  public void pushMessageEventHandler(EventMessage eventMessage) {
    logger.info("【BtnEventHandler】Push event...");
    BtnEventMessage btnEventMessage = (BtnEventMessage) eventMessage;
    TnMessage message = btnEventMessage.getMessage();
    TnHeader tnHeader = message.getTnHeader();
    try {
      PushMessageEntity.PushMessage pushMessage = PushMessageEntity.PushMessage.parseFrom(message.getTnBody());
      BtnPushEventMessage btnPushEventMessage = new BtnPushEventMessage();
      SdkRawDataEntity.SdkRawData sdkRawData;
      // Flag value 1 means the SdkRawData envelope travels in the message's extra area rather than
      // inside the push body's rawData field.
      if (1 == tnHeader.getFlag3payloadExtra()) {
        sdkRawData = SdkRawDataEntity.SdkRawData.parseFrom(message.getTnExtra().getExtraData());
      } else {
        sdkRawData = SdkRawDataEntity.SdkRawData.parseFrom(pushMessage.getRawData());
      }
      // Replaces the envelope with its inner data, so the stored pushMessage and the
      // SendMsgResponse below both carry the unwrapped payload.
      pushMessage = pushMessage.toBuilder().setRawData(sdkRawData.getData()).build();

      btnPushEventMessage.setMessage(message);
      btnPushEventMessage.setPushMessage(pushMessage);
      SendMsgResponse sendMsgResponse = new SendMsgResponse();
      // new String(byte[]) decodes the URIs with the platform default charset.
      sendMsgResponse.setNodeUriFrom(new String(pushMessage.getNodeUriFrom().toByteArray()));
      sendMsgResponse.setNodeUriTo(new String(pushMessage.getNodeUriTo().toByteArray()));
      sendMsgResponse.setRawDataType(TnRawDataTypeEnum.getEnum(pushMessage.getRawDataType()));
      sendMsgResponse.setRawData(pushMessage.getRawData().toByteArray());
      sendMsgResponse.setPrivateKeyVer(pushMessage.getPrivateKeyVer());
      // The sequence id comes from the envelope, not from the push message.
      sendMsgResponse.setSequenceId(sdkRawData.getSequenceId());
      btnPushEventMessage.setSendMsgResponse(sendMsgResponse);

      logger.info("notify user，rawDataType = {}", pushMessage.getRawDataType());
      // Big-data payloads may be file-transfer control messages and are routed below; all other
      // payloads go straight to the event manager.
      if (pushMessage.getRawDataType() == TnRawDataTypeEnum.RDT_BIG_DATA.getValue()) {
        logger.info("Big data message processing");
        DownloadFileMessageEntity.DownloadFileMessage downloadFileMessage = null;
        try {
          downloadFileMessage = DownloadFileMessageEntity.DownloadFileMessage
                  .parseFrom(pushMessage.getRawData());
        } catch (InvalidProtocolBufferException e) {
          logger.info("DownloadFileReqEntity.DownloadFileReq resolution failed");
        }
        // A payload that did not parse as a file message is dispatched like an ordinary push under
        // the header's command id.
        if (downloadFileMessage == null) {
          logger.info("into other big data type");
          eventManager.onEventHandler(btnPushEventMessage, tnHeader.getCmdId());
        } else if (downloadFileMessage
                .getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_REQ.getValue()
                || downloadFileMessage
                .getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_CHUNK_REQ.getValue()
                || downloadFileMessage
                .getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_CHECK_REQ.getValue()
        ) {
          logger.info("Requested message type：{}", downloadFileMessage.getDataTypeValue());
          // File get, chunk and check requests are answered by the download handler, keyed by the
          // message's task id; no event is dispatched for them.
          btnDownloadFileEventHandler.handleDownloadFile(sendMsgResponse, downloadFileMessage, downloadFileMessage.getTaskId());
        } else if (downloadFileMessage
                .getDataTypeValue() == DownloadFileDataType.MSG_TYPE_GET_FILE_RESP_NOTIFY.getValue()) {
          logger.info("Notification of receiving file metadata from file server");
          // Metadata replies reach only a callback registered for this task id through
          // addEventCallBackMap.
          btnGetDownloadFileMetaDataEventHandler.handle(btnPushEventMessage, downloadFileMessage);
        }
      } else {
        // System messages are re-keyed to the SDK system push command id, so listeners on that id
        // receive them rather than listeners on the header's command id.
        if (sdkRawData.getMsgType() == MsgTypeEnum.SYSTEM.getValue()) {
          eventManager.onEventHandler(btnPushEventMessage,
                  TnCmdIdEnums.SDK_SYS_PUSHMESSAGE.getCmdId());
        } else {
          eventManager.onEventHandler(btnPushEventMessage, tnHeader.getCmdId());
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // A parse failure of the push body or the envelope is logged and the message is dropped
      // without dispatch.
      logger.error("[BtnEventHandler]pushMessageEventHandler error message:{}", e.getMessage(), e);
    }
  }

  /**
   * Key "downloadFile" hands the callback to the download handler; keys
   * "downloadFileMetaData_<taskId>" register a metadata callback for that task, e.g.
   * "downloadFileMetaData_42" splits into "" and "42" and registers task 42. Any other key is
   * ignored. A null key throws NullPointerException and a non-numeric suffix throws
   * NumberFormatException.
   */
  public void addEventCallBackMap(String key, IEventCallBack eventCallBack) {
    if ("downloadFile".equals(key)) {
      btnDownloadFileEventHandler.setEventCallBack(eventCallBack);
    } else if (key.startsWith("downloadFileMetaData_")) {
      btnGetDownloadFileMetaDataEventHandler
              .addEventCallBackMapElement(Long.parseLong(key.split("downloadFileMetaData_")[1]), eventCallBack);
    }
  }

  /**
   * Only metadata callbacks can be removed, using the same key format and parsing as
   * addEventCallBackMap; "downloadFile" and other keys are ignored here.
   */
  public void removeEventCallBackMap(String key) {
    if (key.startsWith("downloadFileMetaData_")) {
      btnGetDownloadFileMetaDataEventHandler
              .removeEventCallBackMapElement(Long.parseLong(key.split("downloadFileMetaData_")[1]));
    }
  }


  /**
   * 节点分组授权事件处理
   *
   */
  public void nodeGroupAuthEventHandler(EventMessage eventMessage) {
    BtnEventMessage btnEventMessage = (BtnEventMessage) eventMessage;
    TnMessage message = btnEventMessage.getMessage();
    logger
        .info("【BtnEventHandler】------The server side performs node registration verification：nodegroupauth:--------");
    // If parsing fails the error is logged and the event is still dispatched with a null
    // NodeGroupRegVerify, so listeners must handle null.
    NodeGroupRegVerifyEntity.NodeGroupRegVerify nodeGroupRegVerify = null;
    try {
      nodeGroupRegVerify = NodeGroupRegVerifyEntity.NodeGroupRegVerify.parseFrom(message.getTnBody());
    } catch (InvalidProtocolBufferException e) {
      logger.error("【BtnEventHandler】reponse msg parseFrom fail,", e);
    }
    BtnGroupAuthEventMessage btnGroupAuthEventMessage = new BtnGroupAuthEventMessage();
    btnGroupAuthEventMessage.setMessage(message);
    btnGroupAuthEventMessage.setNodeGroupRegVerify(nodeGroupRegVerify);
    eventManager.onEventHandler(btnGroupAuthEventMessage, message.getTnHeader().getCmdId());
  }

  /**
   * ping消息处理
   *
   */
  public void pingMessageEventHandler(EventMessage message) {
    BtnEventMessage btnEventMessage = (BtnEventMessage) message;
    // The pong sequence is the current time in milliseconds cut to its low 32 bits by intValue,
    // e.g. 4294967301 ms gives 5, so it can wrap or be negative.
    PongEntity.Pong pongResponse = PongEntity.Pong.newBuilder()
        .setSeq(Long.valueOf(System.currentTimeMillis()).intValue())
        .build();
    try {
      logger.info("【BtnEventHandler】server ping, ip:port = {}", btnEventMessage.getEndpoint());
      Result<Void> pongResult = btnClient.pong(pongResponse, btnEventMessage.getEndpoint());
      // A failed pong is only logged; the endpoint is still marked active below.
      if (!pongResult.getErrorCode().isSuccess()) {
        logger.warn(
            "heartbeat pong response failed, ip:port = {}, errorCode = {}, errorDesc = {}",
            btnEventMessage.getEndpoint(), pongResult.getErrorCode().getErrorCode(),
            pongResult.getErrorCode().getErrorDesc());
      }
      // Runs after the pong attempt whether or not it succeeded, recording this endpoint as
      // recently active.
      btnClientNetwork.updateLastActiveEndpointMaps(btnEventMessage.getEndpoint());
    } catch (InvalidProtocolBufferException e) {
      logger.error("【BtnEventHandler】reponse msg PingResponse fail, ip:port = {}, error = {}",
          btnEventMessage.getEndpoint(), e.getStackTrace());
      // Serialization errors from pong are rethrown as ChainException, whereas the other handlers
      // here only log their parse failures.
      throw new ChainException(ChainErrorCode.SDK_SERIALIZATION_ERROR.getErrorCode(),
          ChainErrorCode.SDK_SERIALIZATION_ERROR.getErrorDesc(), e);
    }
  }

  /**
   * 服务端主动踢下线处理
   *
   */
  public void kickAwayEventHandler(EventMessage eventMessage) {
    logger.info("【BtnEventHandler】Received the server-side stop service message");
    try {
      BtnEventMessage btnEventMessage = (BtnEventMessage) eventMessage;
      TnMessage message = btnEventMessage.getMessage();
      KickAwayNodeEntity.KickAwayNode kickAwayNode = KickAwayNodeEntity.KickAwayNode.parseFrom(message.getTnBody());
      logger.info("【BtnEventHandler】btn server Reason for stopping service：{}",
          kickAwayNode.getMsg());
      BtnKickAwayEventMessage kickAwayEventMessage = new BtnKickAwayEventMessage();
      kickAwayEventMessage.setMessage(message);
      kickAwayEventMessage.setKickAwayNode(kickAwayNode);
      eventManager.onEventHandler(kickAwayEventMessage, message.getTnHeader().getCmdId());
    } catch (InvalidProtocolBufferException e) {
      // On a parse failure the reason is not logged and no event is dispatched.
      logger.error("【BtnEventHandler】reponse msg kickAwayNodeResp fail,", e.getStackTrace());
    }
  }

  /**
   * 客户端链消息处理，负载在扩展区时以扩展数据作为原始数据
   */
  public void ClientChainMessage(EventMessage eventMessage) {
    BtnEventMessage btnEventMessage = (BtnEventMessage) eventMessage;
    TnMessage tnMessage = btnEventMessage.getMessage();
    ClientChainMessageEntity.ClientChainMessage clientChainMessage = null;
    try {
      clientChainMessage = ClientChainMessageEntity.ClientChainMessage.parseFrom(tnMessage.getTnBody());
      // With the extra-area flag set, the raw data becomes a copy of the extra bytes as they are,
      // with no SdkRawData envelope to unwrap as in pushMessageEventHandler.
      if (1 == tnMessage.getTnHeader().getFlag3payloadExtra()) {
        clientChainMessage = clientChainMessage.toBuilder()
                .setRawData(ByteString.copyFrom(tnMessage.getTnExtra().getExtraData())).build();
      }
      // Only the parsed message is set; the TnMessage and endpoint stay unset on this event.
      BtnClientChainEventMessage clientChainEventMessage = new BtnClientChainEventMessage();
      clientChainEventMessage.setClientChainMessage(clientChainMessage);
      eventManager.onEventHandler(clientChainEventMessage, tnMessage.getTnHeader().getCmdId());
    } catch (InvalidProtocolBufferException e) {
      // A parse failure is logged and nothing is dispatched.
      logger.error("【BtnEventHandler】reponse msg clientChainMessage fail,", e);
    }
  }

  public void shutDown() {
    btnDownloadFileEventHandler.shutdown();
  }

  /**
   * Reads straight from the download handler, which owns these keys.
   */
  public Set<String> getDownloadingFileKeys() {
    return btnDownloadFileEventHandler.getDownloadingFileKeys();
  }
}
