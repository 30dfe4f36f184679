package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An admin request the node checks against the admin keys: [base, field1, ..., signature]. The
 * signature is over the hash of the RLP list of the fields (the base, whose sequence id is set at
 * sending, is not covered), so sign() comes after the fields are set.
 */
public abstract class AdminSignedRequest extends Request {

    /**
     * Empty until sign() runs, so an unsigned request sends an empty signature item.
     */
    private byte[] signature = new byte[0];

    protected AdminSignedRequest(MessageType messageType) {
        super(messageType);
    }

    /**
     * The encoded fields, in wire order.
     */
    protected abstract byte[][] fieldsRlp();

    /**
     * Reads the fields from the request list; item 0 is the base.
     */
    protected abstract void fieldsFromRlp(RlpList rlpList);

    public void sign(SignerBase signer) {
        // The fields are hashed at call time, so changing a field afterwards leaves the signature
        // covering the old values.
        this.signature = signer.sign(HashFactory.getHash().hash(Rlp.encodeList(fieldsRlp())));
    }

    public byte[] getSignature() {
        return signature;
    }

    /**
     * The bytes the signature covers: the RLP list of the fields.
     */
    public byte[] signedData() {
        // These are the same bytes sign() hashes, so a receiver can check the signature against
        // them.
        return Rlp.encodeList(fieldsRlp());
    }

    @Override
    public byte[] toRlp() {
        List<byte[]> items = new ArrayList<>();
        items.add(super.toRlp());
        items.addAll(Arrays.asList(fieldsRlp()));
        // The signature is always the last item, and fromRlp relies on that position.
        items.add(Rlp.encodeElement(signature));
        return Rlp.encodeList(items);
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        super.fromRlp((RlpList) rlpList.get(0));
        fieldsFromRlp(rlpList);
        // The signature is taken from the last item, so fieldsFromRlp must read fixed indexes
        // after the base.
        this.signature = rlpList.get(rlpList.size() - 1).getRlpData();
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        jsonObject.put("data", ByteUtils.toHexString(Rlp.encodeList(fieldsRlp())));
        jsonObject.put("signature", ByteUtils.toHexString(signature));
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // The "data" hex holds the fields list alone, without the base or the signature.
        RlpList fields = (RlpList) Rlp.decode2(ByteUtils.hexStringToBytes(jsonObject.getString("data"))).get(0);
        List<byte[]> items = new ArrayList<>();
        // A base is put at index 0 so fieldsFromRlp sees the same indexes as in a wire list.
        items.add(super.toRlp());
        for (int i = 0; i < fields.size(); i++) {
            // List items keep their encoding and string items are re-encoded, so the rebuilt list
            // decodes like the original.
            items.add(fields.get(i) instanceof RlpList ? fields.get(i).getRlpData()
                : Rlp.encodeElement(fields.get(i).getRlpData()));
        }
        fieldsFromRlp((RlpList) Rlp.decode2(Rlp.encodeList(items)).get(0));
        this.signature = ByteUtils.hexStringToBytes(jsonObject.getString("signature"));
    }
}
