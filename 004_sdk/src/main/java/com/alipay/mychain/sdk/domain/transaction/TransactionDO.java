/*
 * Models a transaction's fixed fields, signatures and extensions, and converts it among three
 * forms: the full RLP list from encode, the signing payload from buildData, and JSON from toJson.
 * decode(RLPList) reads the fourteen positions in the order encode writes them. decode(JSONObject)
 * reads the keys toJson writes. Both decoders build the object through builder and then assign
 * version, which builder leaves at its default. buildData drops the hash and signatures and
 * changes its layout by version, so version must be set correctly before buildData is called.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.tools.codec.rlp.ObjectRLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.log.ILogger;
import com.alipay.mychain.sdk.tools.log.LoggerFactory;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransactionDO {

    private final ILogger                              LOGGER          = LoggerFactory.getLogger();

    private static final int                           TX_FIXED_FIELD_NUM   = 12;

    // 交易类型
    TransactionType                                    txType;

    // 交易的负载数据
    byte[]                                             data;

    // 交易签名列表，多方签名时可有多个签名
    List<byte[]>                                       signatureList        = new ArrayList<>();

    // 交易hash
    String                                             hash                 = new Identity().hexStrValue();

    // 交易发起者的地址
    String                                             from                 = new Identity().hexStrValue();

    // 目标地址
    String                                             to                   = new Identity()
                                                                                .hexStrValue();

    // 交易时间戳
    long                                               timestamp            = 0;

    // 有效期
    long                                               period               = 0;

    // 交易的nonce
    BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger nonce                = BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.ZERO;

    // gas
    BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger gas                  = BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.ZERO;

    // value
    BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger value                = BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.ZERO;

    // 预留字段
    List<Extension>                                    extensions           = new ArrayList<>();

    // GroupId
    BaseFixedSizeByteArray.Fixed20ByteArray            groupId              = BaseFixedSizeByteArray.Fixed20ByteArray.defaultValue();

    // 交易结构版本号
    short                                              version              = 2;

    /**
     * Sets every field except version, so the result keeps version 2 unless the caller assigns it
     * afterwards, as both decode methods do. nonce, gas and value arrive in that order here, but
     * they sit at RLP positions 3, 8 and 7.
     */
    public static TransactionDO builder(TransactionType txType, byte[] data,
                                        List<byte[]> signatureList, String hash, String from,
                                        String to, long timestamp, long period,
                                        BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger nonce, BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger gas,
                                        BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger value, List<Extension> extensions,
                                        BaseFixedSizeByteArray.Fixed20ByteArray groupId) {

        TransactionDO transactionDO = new TransactionDO();
        transactionDO.setTxType(txType);
        transactionDO.setData(data);
        transactionDO.setSignatureList(signatureList);
        transactionDO.setHash(hash);
        transactionDO.setFrom(from);
        transactionDO.setTo(to);
        transactionDO.setTimestamp(timestamp);
        transactionDO.setPeriod(period);
        transactionDO.setNonce(nonce);
        transactionDO.setGas(gas);
        transactionDO.setValue(value);
        transactionDO.setExtensions(extensions);
        transactionDO.setGroupId(groupId);
        return transactionDO;
    }

    public static TransactionDO decode(RLPList list) {

        // Position 13 is the nested extension list that encode appends last through
        // Extension.encodeExtentions.
        List<Extension> extensions = Extension.decodeList((RLPList) list.get(13));

        // Each argument is read from the position encode gave that field. For example, value comes
        // from index 7 and gas from index 8, which is the reverse of their order in builder's
        // parameter list.
        TransactionDO transactionDO = builder(
            TransactionType.forNumber(ByteUtils.byteArrayToInt(list.get(1).getRLPData())),
            list.get(11).getRLPData(),
            ObjectRLP.decodeBytesList((RLPList) (list.get(12))),
            ByteUtils.toHexString(list.get(0).getRLPData()),
            ByteUtils.toHexString(list.get(5).getRLPData()),
            ByteUtils.toHexString(list.get(6).getRLPData()),
            ByteUtils.byteArrayToLong(list.get(2).getRLPData()),
            ByteUtils.byteArrayToLong(list.get(4).getRLPData()),
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(list.get(3).getRLPData())),
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(list.get(8).getRLPData())),
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(list.get(7).getRLPData())),
            extensions,
            BaseFixedSizeByteArray.Fixed20ByteArray.valueOf(list.get(9).getRLPData()));
        // Position 10 holds the version, written by encode with encodeInt and read back here as a
        // short.
        transactionDO.version = ByteUtils.bytesToShort(list.get(10).getRLPData());
        return transactionDO;
    }

    public static TransactionDO decode(JSONObject jsonObject) {

        // A missing "extensions" array yields an empty list through Extension.decodeList.
        List<Extension> extensions = Extension.decodeList(jsonObject.getJSONArray("extensions"));

        // timestamp and period come from getLong as boxed values, so a missing key fails on
        // unboxing. nonce, gas and value are read with getBigInteger from the decimal strings that
        // toJson writes.
        TransactionDO transactionDO = builder(TransactionType.forNumber(jsonObject.getInteger("type")),
            ByteUtils.hexStringToBytes(jsonObject.getString("data")), 
            ObjectRLP.decodeBytesList(jsonObject.getJSONArray("signature")),
            jsonObject.getString("hash"), 
            jsonObject.getString("from"), 
            jsonObject.getString("to"), 
            jsonObject.getLong("timestamp"),
            jsonObject.getLong("period"), 
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(jsonObject.getBigInteger("nonce")),
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(jsonObject.getBigInteger("gas")),
            BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(jsonObject.getBigInteger("value")),
            extensions,
            BaseFixedSizeByteArray.Fixed20ByteArray.valueOf(ByteUtils.hexStringToBytes(jsonObject.getString("group_id"))));
        // getShort is unboxed into the short field, so JSON without "version" fails here.
        transactionDO.version = jsonObject.getShort("version");
        return transactionDO;
    }
    
    public TransactionType getTxType() {
        return txType;
    }
    
    

    public void setTxType(TransactionType txType) {
        this.txType = txType;
    }
    

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public List<byte[]> getSignatureList() {
        return signatureList;
    }

    public void setSignatureList(List<byte[]> signatureList) {
        this.signatureList = signatureList;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger getNonce() {
        return nonce;
    }

    public void setNonce(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger nonce) {
        this.nonce = nonce;
    }
    

    public List<Extension> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<Extension> extensions) {
        this.extensions = extensions;
    }

    public BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger getGas() {
        return gas;
    }

    public void setGas(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger gas) {
        this.gas = gas;
    }

    public BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger getValue() {
        return value;
    }

    public void setValue(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger value) {
        this.value = value;
    }

    public byte[] encode() {
        List<byte[]> listData = new ArrayList<>();
        // hash, from and to go through Fixed32ByteArray.valueOf on their hex strings. buildData
        // hex-decodes from and to directly instead.
        byte[] hash = RLP.encodeElement(BaseFixedSizeByteArray.Fixed32ByteArray.valueOf(getHash()).getData());
        byte[] txType = RLP.encodeInt(getTxType().getValue());
        // timestamp and period are wrapped as Fixed64BitUnsignedInteger and encoded from their
        // BigInteger form, the same path nonce, gas and value take.
        byte[] timestamp = RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getTimestamp()).getValue());
        byte[] nonce = RLP.encodeBigInteger(getNonce().getValue());
        byte[] period = RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getPeriod()).getValue());
        byte[] from = RLP.encodeElement(BaseFixedSizeByteArray.Fixed32ByteArray.valueOf(getFrom()).getData());
        byte[] to = RLP.encodeElement(BaseFixedSizeByteArray.Fixed32ByteArray.valueOf(getTo()).getData());
        byte[] value = RLP.encodeBigInteger(getValue().getValue());
        byte[] gas = RLP.encodeBigInteger(getGas().getValue());
        byte[] groupId = RLP.encodeElement(getGroupId().getData());
        byte[] data = RLP.encodeElement(getData());
        List encodeList = new ArrayList();

        // A null signature list is written as an empty RLP list, the same as an empty one.
        if (getSignatureList() != null) {
            for (byte[] item : getSignatureList()) {
                encodeList.add(RLP.encodeElement(item));
            }
        }
        // The signatures are nested as one list at position 12, which decode(RLPList) reads back
        // with ObjectRLP.decodeBytesList.
        byte[] signature = RLP.encodeList(encodeList);

        // This add order fixes the positions decode(RLPList) reads: hash 0, type 1, timestamp 2,
        // nonce 3, period 4, from 5, to 6, value 7, gas 8, groupId 9, version 10, data 11,
        // signatures 12, extensions 13. Reordering it breaks decoding of bytes already written.
        listData.add(hash);
        listData.add(txType);
        listData.add(timestamp);
        listData.add(nonce);
        listData.add(period);
        listData.add(from);
        listData.add(to);
        listData.add(value);
        listData.add(gas);
        listData.add(groupId);
        listData.add(RLP.encodeInt(version));
        listData.add(data);
        listData.add(signature);
        listData.add(Extension.encodeExtentions(extensions));
        return RLP.encodeList(listData);
    }

    /**
     * 用于签名的交易数据，排除了hash和签名
     */
    public byte[] buildData() {

        // These bytes are the payload a signature covers, so any change to field order or encoding
        // here changes which signatures match a transaction.
        List<byte[]> dataRLP = new ArrayList<>();

        byte[] txType = RLP.encodeInt(getTxType().getValue());
        byte[] timestamp = RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getTimestamp()).getValue());
        byte[] nonce = RLP.encodeBigInteger(getNonce().getValue());
        byte[] period = RLP.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getPeriod()).getValue());
        byte[] from = RLP.encodeElement(ByteUtils.hexStringToBytes(getFrom()));
        byte[] to = RLP.encodeElement(ByteUtils.hexStringToBytes(getTo()));
        byte[] value = RLP.encodeBigInteger(getValue().getValue());
        byte[] gas = RLP.encodeBigInteger(getGas().getValue());
        byte[] groupId = RLP.encodeElement(getGroupId().getData());
        byte[] data = RLP.encodeElement(getData());

        dataRLP.add(txType);
        dataRLP.add(timestamp);
        dataRLP.add(nonce);
        dataRLP.add(period);
        dataRLP.add(from);
        dataRLP.add(to);
        dataRLP.add(value);
        dataRLP.add(gas);
        dataRLP.add(groupId);
        // For version 1 the version number is left out entirely. Any other version, including the
        // default 2, is written just before data.
        if (version != 1) {
            dataRLP.add(RLP.encodeInt(version));
        }
        dataRLP.add(data);
        //版本1的签名,向前兼容
        if (version == 1) {
            // Version 1 appends each extension inline as a key followed by its value, while later
            // versions nest them all as one list. For example, with a single extension (0, b),
            // version 1 ends [..., groupId, data, 0, b] and version 2 ends [..., groupId, 2, data,
            // [[0, b]]].
            for (Extension extension : extensions) {
                dataRLP.add(RLP.encodeInt(extension.getKey()));
                dataRLP.add(RLP.encodeElement(extension.getValue()));
            }
        }else{  
            dataRLP.add(Extension.encodeExtentions(extensions));
        }

        return RLP.encodeList(dataRLP);
    }

    public BaseFixedSizeByteArray.Fixed20ByteArray getGroupId() {
        return groupId;
    }

    public void setGroupId(BaseFixedSizeByteArray.Fixed20ByteArray groupId) {
        this.groupId = groupId;
    }

    /**
     * version is not part of this text.
     */
    @Override
    public String toString() {
        return "TransactionDO{" + "txType=" + txType 
                    + ", data=" + Arrays.toString(data) 
                    + ", signatureList=" + signatureList
                    + ", hash='" + hash + '\'' + ", from='"
                    + from + '\'' + ", to='" + to + '\''
                    + ", timestamp=" + timestamp + ", period=" + period + ", nonce=" + nonce
                    + ", gas=" + gas + ", value=" + value
                    + ", extensions=" + extensions
                    + ", groupId="+groupId + '}';
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hash", hash);
        // txType must be set, because getValue is called on it directly.
        jsonObject.put("type", txType.getValue());
        jsonObject.put("timestamp", timestamp);
        // nonce, value and gas are written as decimal strings of their BigInteger values, which
        // decode(JSONObject) reads back with getBigInteger.
        jsonObject.put("nonce", nonce.getValue().toString());
        jsonObject.put("period", period);
        jsonObject.put("from", from);
        jsonObject.put("to", to);
        jsonObject.put("value", value.getValue().toString());
        jsonObject.put("gas", gas.getValue().toString());
        // The group id is written as hex of its raw bytes, matching the hex decode of "group_id"
        // in decode(JSONObject).
        jsonObject.put("group_id", ByteUtils.toHexString(groupId.getData()));
        jsonObject.put("version", version);
        jsonObject.put("data", ByteUtils.toHexString(data));
        jsonObject.put("extensions", Extension.toJson(extensions));
        JSONArray jsonArray = new JSONArray();
        // A null signature list gives an empty JSON array.
        if (getSignatureList() != null) {
            for (byte[] item : getSignatureList()) {
                jsonArray.add(ByteUtils.toHexString(item));
            }
        }
        jsonObject.put("signature", jsonArray);

        return jsonObject;
    }
}
