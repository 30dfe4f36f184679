/*
 * Carries a dump type, a dump path and the sender identity as a signed admin request. fieldsRlp
 * encodes the three fields both for the wire and for the signed hash, so they must be set before
 * sign(). fieldsFromRlp reads them back from items 1 to 3, because item 0 is the base list.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

/**
 * Asks the node to dump its database: [base, dumpType, dumpPath, from, signature].
 */
public class DumpDbRequest extends AdminSignedRequest {

    private DumpDBType dumpType;
    private String dumpPath;
    private Identity from;

    public DumpDbRequest() {
        super(MessageType.MSG_TYPE_ADMIN_REQ_DUMP_DB);
    }

    public DumpDbRequest(DumpDBType dumpType, String dumpPath, Identity from) {
        super(MessageType.MSG_TYPE_ADMIN_REQ_DUMP_DB);
        this.dumpType = dumpType;
        this.dumpPath = dumpPath;
        this.from = from;
    }

    public DumpDbRequest(DumpDBType dumpType, String dumpPath, Identity from,
                         BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        this(dumpType, dumpPath, from);
        this.setGroupId(myChainId);
    }

    public DumpDBType getDumpType() {
        return dumpType;
    }

    public String getDumpPath() {
        return dumpPath;
    }

    public Identity getFrom() {
        return from;
    }

    @Override
    public boolean isValid() {
        // Checks the three fields only. The signature stays empty until sign() is called.
        return super.isValid() && dumpType != null && dumpPath != null && from != null;
    }

    @Override
    protected byte[][] fieldsRlp() {
        // The path is sent as UTF-8 bytes and the identity as its raw value. These bytes are also
        // what the signature covers, so changing either encoding changes the signed hash and
        // breaks matching with the node.
        return new byte[][] {Rlp.encodeInt(dumpType.getValue()),
            Rlp.encodeElement(dumpPath.getBytes(StandardCharsets.UTF_8)), Rlp.encodeElement(from.getValue())};
    }

    @Override
    protected void fieldsFromRlp(RlpList rlpList) {
        // An unknown dump number yields a null dumpType, which isValid then reports as invalid.
        this.dumpType = DumpDBType.valueOf(ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData()));
        // Decoded as UTF-8, matching fieldsRlp, so a round trip keeps non-ASCII paths intact.
        this.dumpPath = new String(rlpList.get(2).getRlpData(), StandardCharsets.UTF_8);
        this.from = new Identity(rlpList.get(3).getRlpData());
    }

    /**
     * What to dump, by wire number.
     */
    public enum DumpDBType {
        DUMP_ALL(0);

        private final int value;

        DumpDBType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants. Any number other than 0 returns null instead of
         * throwing.
         */
        public static DumpDBType valueOf(int value) {
            for (DumpDBType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
