/*
 * Stand-in for the chain node (part of ChainNodeStub): the host status (202 -> 203) that the
 * 001/002 client's pool health check asks each node for: the node's role, its state and its
 * latest block number, stamped with the node's clock.
 */
package com.alipay.mychain.sdk.stub.chain;

import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.domain.status.ContractNodeStatusEnum;
import com.alipay.mychain.sdk.domain.status.EndPoint;
import com.alipay.mychain.sdk.domain.status.HostStatus;
import com.alipay.mychain.sdk.domain.status.NodeInfo;
import com.alipay.mychain.sdk.domain.status.NodeRoleEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.status.QueryHostStatusResponse;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.alipay.mychain.zoro.crypto.ecdsa.NumericUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class HostStatusHandlers {

    private final PublicKey publicKey;

    private volatile NodeRoleEnum role = NodeRoleEnum.NODE_ROLE_CONSENSUS;

    private final ContractNodeStatusEnum state = ContractNodeStatusEnum.NODE_STATE_NORMAL;

    private volatile BigInteger latestBlockNumber = BigInteger.ZERO;

    private HostStatusHandlers() throws Exception {
        this.publicKey = new PublicKey(NumericUtils.toBytesPadded(new ECKeyPair().getPublicKey(), 64));
    }

    static HostStatusHandlers register(final ChainNodeStub node) {
        final HostStatusHandlers hostStatus;
        try {
            hostStatus = new HostStatusHandlers();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        node.register(MessageType.MSG_TYPE_STATUS_REQ_HOST, new RequestHandler() {
            @Override
            protected Response answer(Request request, NodeSession session) {
                // the node id is the hash of the node's own address
                String address = "127.0.0.1:" + node.getTlsPort();
                NodeInfo nodeInfo = NodeInfo.builder(new Hash(HashFactory.getHash().hash(address.getBytes(StandardCharsets.UTF_8))),
                    new ArrayList<EndPoint>(), hostStatus.publicKey, hostStatus.role, hostStatus.state);
                return new QueryHostStatusResponse(HostStatus.builder(nodeInfo, node.now(), hostStatus.latestBlockNumber));
            }
        });
        return hostStatus;
    }

    public void setRole(NodeRoleEnum role) {
        this.role = role;
    }

    public void setLatestBlockNumber(BigInteger latestBlockNumber) {
        this.latestBlockNumber = latestBlockNumber;
    }
}
