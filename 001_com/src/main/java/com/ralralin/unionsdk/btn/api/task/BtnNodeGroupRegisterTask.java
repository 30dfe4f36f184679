/*
 * Registers this client's node group. Each run builds a NodeGroupReg message from the group and
 * node configs and sends it asynchronously through BtnClientNetwork. The synchronous send result
 * only shows whether sending failed; the callback parses the NodeGroupRegResp body. A reply with
 * retCode 0 marks the network as having its node group registered. Any other code, a failed error
 * code or a body that can't be parsed is only logged and changes no state.
 */
package com.ralralin.unionsdk.btn.api.task;

import com.ralralin.unionsdk.btn.api.codec.ProtobufRequest;
import com.ralralin.unionsdk.btn.api.enums.TnCmdIdEnums;
import com.ralralin.unionsdk.btn.api.env.NodeGroupRegisterConfig;
import com.ralralin.unionsdk.btn.api.env.NodeRegisterConfig;
import com.ralralin.unionsdk.btn.api.network.BtnClientNetwork;
import com.ralralin.unionsdk.btn.api.network.BtnResponse;
import com.ralralin.unionsdk.btn.api.utils.BtnCommUtil;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegEntity;
import com.ralralin.unionsdk.btn.domain.protobuf.NodeGroupRegRespEntity;
import com.ralralin.unionsdk.btn.domain.tndefine.TnMessage;
import com.ralralin.unionsdk.callback.IAsyncCallBack;
import com.ralralin.unionsdk.domain.Response;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;
import com.ralralin.unionsdk.task.AbstractTask;
import com.ralralin.unionsdk.task.TaskType;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 节点组注册，定时发送注册消息
 */
public class BtnNodeGroupRegisterTask extends AbstractTask {

    private final BtnClientNetwork btnClientNetwork;

    private final NodeGroupRegisterConfig nodeGroupRegisterConfig;

    private final NodeRegisterConfig nodeRegisterConfig;

    public BtnNodeGroupRegisterTask(Integer interval, TaskType type, BtnClientNetwork btnClientNetwork,
                                    NodeGroupRegisterConfig nodeGroupRegisterConfig, NodeRegisterConfig nodeRegisterConfig) {
        super(interval, type);
        this.btnClientNetwork = btnClientNetwork;
        this.nodeGroupRegisterConfig = nodeGroupRegisterConfig;
        this.nodeRegisterConfig = nodeRegisterConfig;
    }

    @Override
    public void run() {
        //发送节点组注册请求
        logger.info("【BtnNodeGroupRegisterTask】定时任务执行注册组");
        // The endpoint is always null here, so the request goes out with a null endpoint.
        nodeGroupReg(null);

    }

    private void nodeGroupReg(String endpoint) {
        NodeGroupRegEntity.NodeGroupReg nodeGroupReg = NodeGroupRegEntity.NodeGroupReg
            .newBuilder()
            .setNodeUri(ByteString.copyFrom(
                (nodeGroupRegisterConfig.getNodePreUrl() + "/" + nodeRegisterConfig.getNodeId()).getBytes()))
            .setNodeType(nodeGroupRegisterConfig.getNodeType())
            .setSignedStr(ByteString.copyFrom(
                nodeGroupRegisterConfig.getSignedStr() == null ? new byte[0]
                    : nodeGroupRegisterConfig.getSignedStr()))
            .setPubKey(ByteString
                .copyFrom(nodeGroupRegisterConfig.getPublicKey() == null ? new byte[0]
                    : nodeGroupRegisterConfig.getPublicKey()))
            .setSeq(BtnCommUtil.getSeq()).build();

        ProtobufRequest protobufRequest = new ProtobufRequest(TnCmdIdEnums.NODEGROUPREG,
            nodeGroupReg);

        IAsyncCallBack asyncCallback = new IAsyncCallBack() {
            @Override
            public void onResponse(ChainErrorCode chainErrorCode,
                                   Response response) {
                // Both the transport code and the response's own code must be success before the
                // body is read; the response is then cast to BtnResponse.
                if (chainErrorCode.isSuccess() && (response.getErrorCode().isSuccess())) {
                    BtnResponse btnResponse = (BtnResponse)response;
                    TnMessage tnMessage = btnResponse.getTnMessage();
                    byte[] tnBody = tnMessage.getTnBody();
                    //节点组注册响应消息
                    NodeGroupRegRespEntity.NodeGroupRegResp nodeGroupRegResp;
                    try {
                        nodeGroupRegResp = NodeGroupRegRespEntity.NodeGroupRegResp.parseFrom(tnBody);
                        // A retCode other than 0 means the server refused the registration even
                        // though delivery succeeded; the registered flag is left unchanged.
                        if (nodeGroupRegResp.getRetCode() != 0) {
                            logger.error(
                                "【BtnClientNetwork】节点组注册失败...失败原因：errorCode={}, errorDesc={}",
                                nodeGroupRegResp.getRetCode(),
                                nodeGroupRegResp.getRetMsg());
                        }else {
                            // Only this branch sets the network's node-group-registered flag, and
                            // it only ever sets it to true.
                            logger.info("【BtnClientNetwork】节点组注册成功...code={}, desc={}",
                                nodeGroupRegResp.getRetCode(),
                                nodeGroupRegResp.getRetMsg());
                            //设置客户端注册了节点组
                            btnClientNetwork.setNodeGroupIsAreadyRegister(true);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A body that can't be parsed is logged and leaves the registered flag
                        // untouched.
                        logger.error(
                            "【BtnClientNetwork】节点组注册失败，解析message的body对象时报错", e.getMessage());
                    }
                } else {
                    logger.error(
                        "【BtnClientNetwork】节点组注册失败...失败原因：errorCode={}, errorDesc={}",
                        chainErrorCode.getErrorCode(),
                        chainErrorCode.getErrorDesc());
                }
            }
        };
        Response response;
        // A null or blank endpoint is sent as null, so a whitespace-only value is never passed on
        // as a target.
        if (endpoint == null || "".equals(endpoint.trim())) {
            response = btnClientNetwork.sendAsyncRequest(protobufRequest, asyncCallback, null,
                true, false);
        } else {
            response = btnClientNetwork.sendAsyncRequest(protobufRequest, asyncCallback, endpoint,
                true, false);
        }

        // A null or failed synchronous result is only logged; nothing is retried within this run.
        if (null == response || !response.getErrorCode().isSuccess()) {
            logger.error("【BtnClientNetwork】异步注册节点组时，同步结果返回失败，说明发送异步节点组注册消息失败");
        }
    }

}
