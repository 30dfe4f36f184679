package com.alipay.mychain.sdk.message.request.query;

import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the query requests. Body: [type, [[[type], seq, groupId], param1, param2, ...]], the
 * sequence id cut to its low 32 bits.
 */
public abstract class AbstractQueryRequest extends BaseRequest {

    @Override
    public byte[] encode() {
        return encode(new LinkedList<byte[]>());
    }

    public byte[] encode(LinkedList<byte[]> data) {
        // The type appears twice: as the first list item, and again inside the header.
        byte[] type = RLP.encodeInt(getMessageType().getValue());
        // The cast keeps the low 32 bits, so 2^32 + 5 is sent as 5, and 2^31 is sent as -2^31.
        byte[] base = RLP.encodeList(RLP.encodeList(type), RLP.encodeInt((int) getSequenceId()),
            RLP.encodeElement(getGroupId().getData()));
        List<byte[]> body = new ArrayList<byte[]>();
        body.add(base);
        // Parameters follow the header in the order the subclass added them.
        body.addAll(data);
        return RLP.encodeList(type, RLP.encodeList(body));
    }
}
