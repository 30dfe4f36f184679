/*
 * Builds the signed admin request that sends the node a full list of identities to black-list. The
 * signed base class handles the framing. This class only supplies its one field, the identities as
 * a nested RLP list, and reads that field back from position 1 of the decoded message, right after
 * the base.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the node's identity black list: [base, [identity...], signature].
 */
public class UpdateBlackListRequest extends AdminSignedRequest {

    private List<Identity> blackList;

    public UpdateBlackListRequest() {
        super(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_BLACK_LIST);
    }

    public UpdateBlackListRequest(List<Identity> blackList) {
        super(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_BLACK_LIST);
        this.blackList = blackList;
    }

    public UpdateBlackListRequest(List<Identity> blackList, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        this(blackList);
        this.setGroupId(myChainId);
    }

    public List<Identity> getBlackList() {
        return blackList;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && blackList != null;
    }

    @Override
    protected byte[][] fieldsRlp() {
        // Each identity becomes one RLP string, in list order with duplicates kept; an empty list
        // encodes as 0xc0.
        List<byte[]> ids = new ArrayList<>();
        for (Identity id : blackList) {
            ids.add(Rlp.encodeElement(id.getValue()));
        }
        return new byte[][] {Rlp.encodeList(ids)};
    }

    @Override
    protected void fieldsFromRlp(RlpList rlpList) {
        // A fresh list replaces any previous one, so decoding the same request twice does not
        // append to it.
        this.blackList = new ArrayList<>();
        for (RlpElement element : (RlpList) rlpList.get(1)) {
            this.blackList.add(new Identity(element.getRlpData()));
        }
    }
}
