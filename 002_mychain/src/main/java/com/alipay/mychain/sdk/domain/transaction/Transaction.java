/*
 * Models a chain transaction and moves it between three forms: fields set through setters or
 * builder, an RLP list, and a JSON object. Hashing and signing run in sequence. buildData encodes
 * the content fields without hash or signatures, calcHash stores the SHA-256 of those bytes, and
 * calcSignature has each signer sign that stored hash. toRlp and fromRlp share a fixed
 * fourteen-item order, and toJson and fromJson share key names, so each pair must be edited
 * together. Each extension is encoded and decoded through Extension.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.request.transaction.TransactionType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class Transaction extends MychainObject {
    /**
     * These defaults describe an empty transaction: unknown type, null data, empty signature and
     * extension lists, and zero numbers. fromRlp and fromJson append to these lists instead of
     * replacing them.
     */
    private TransactionType                txType              = TransactionType.TX_UNKNOWN;
    private byte[]                         data                = null;
    private List<byte[]>                   signatureList       = new ArrayList<>();
    private Hash                           hash                = new Hash();
    private Identity                       from                = new Identity();
    private Identity                       to                  = new Identity();
    private long                           timestamp           = 0L;
    private long                           period              = 0L;
    private Fixed64BitUnsignedInteger      nonce               = Fixed64BitUnsignedInteger.ZERO;
    private long                           gas                 = 0L;
    private Fixed64BitUnsignedInteger      value               = Fixed64BitUnsignedInteger.ZERO;
    private List<Extension>                extensions          = new ArrayList<>();
    private Fixed20ByteArray               groupId             = Fixed20ByteArray.defaultValue();
    /**
     * No setter or builder argument sets version, so it stays 2 unless fromRlp or fromJson
     * overwrites it. It is written by both buildData and toRlp.
     */
    private short                          version             = 2;


	/**
	 * Twelve is the number of items buildData puts into its list.
	 */
	private static final int TX_FIXED_FIELD_NUM   = 12;
    /**
     * Passes each argument to its setter, so the lists and objects are stored by reference. It
     * neither computes the hash nor signs; the hash argument is kept as given until calcHash is
     * called.
     */
    public static Transaction builder(TransactionType txType, byte[] data, List<byte[]> signatureList, Hash hash, Identity from, Identity to, long timestamp, long period, Fixed64BitUnsignedInteger nonce, long gas, Fixed64BitUnsignedInteger value, List<Extension> extensions, Fixed20ByteArray groupId) {
        Transaction transaction = new Transaction();
        transaction.setTxType(txType);
        transaction.setData(data);
        transaction.setSignatureList(signatureList);
        transaction.setHash(hash);
        transaction.setFrom(from);
        transaction.setTo(to);
        transaction.setTimestamp(timestamp);
        transaction.setPeriod(period);
        transaction.setNonce(nonce);
        transaction.setGas(gas);
        transaction.setValue(value);
        transaction.setExtensions(extensions);
        transaction.setGroupId(groupId);
        return transaction;
    }

    public Transaction() {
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

    public Hash getHash() {
        return hash;
    }

    public void setHash(Hash hash) {
        this.hash = hash;
    }



    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Identity getFrom() {
        return from;
    }

    public void setFrom(Identity from) {
        this.from = from;
    }

    public Identity getTo() {
        return to;
    }

    public void setTo(Identity to) {
        this.to = to;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public Fixed64BitUnsignedInteger getNonce() {
        return nonce;
    }

    public void setNonce(Fixed64BitUnsignedInteger nonce) {
        this.nonce = nonce;
    }

    public List<Extension> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<Extension> extensions) {
        this.extensions = extensions;
    }

    public long getGas() {
        return gas;
    }

    public void setGas(long gas) {
        this.gas = gas;
    }

    public Fixed64BitUnsignedInteger getValue() {
        return value;
    }

    public void setValue(Fixed64BitUnsignedInteger value) {
        this.value = value;
    }

    /**
     * Produces the bytes that calcHash digests: a twelve-item RLP list of the content fields in
     * fixed order. It leaves out hash and signatures because both are derived from this result.
     * Any change to the order or encoding here changes every hash computed from it.
     */
    public byte[] buildData()
    {
        List<byte[]> dataRLP = new ArrayList<>();
        byte[] v_txType = Rlp.encodeInt(getTxType().getValue());
        // Timestamp and period pass through Fixed64BitUnsignedInteger and encodeBigInteger here,
        // whereas toRlp writes them with encodeLong.
        byte[] v_timestamp = Rlp.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getTimestamp()).getValue());
        byte[] v_nonce = Rlp.encodeBigInteger(getNonce().getValue());
        byte[] v_period = Rlp.encodeBigInteger(BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger.valueOf(getPeriod()).getValue());
        byte[] v_from = Rlp.encodeElement(getFrom().getValue());
        byte[] v_to = Rlp.encodeElement(getTo().getValue());
        byte[] v_value = Rlp.encodeBigInteger(getValue().getValue());
        byte[] v_gas = Rlp.encodeLong(getGas());
        byte[] v_groupid = Rlp.encodeElement(getGroupId().getData());
        byte[] v_ver = Rlp.encodeElement(getData());

        // A null extension list is encoded the same way as an empty one, as an empty RLP list.
        List extensionsRLP = new ArrayList<>();
        if (this.extensions != null) {
            for (Extension extension : this.extensions) {
                extensionsRLP.add(extension.toRlp());
            }
        }
        byte[] rlpExtList = Rlp.encodeList(extensionsRLP);

        dataRLP.add(v_txType);
        dataRLP.add(v_timestamp);
        dataRLP.add(v_nonce);
        dataRLP.add(v_period);
        dataRLP.add(v_from);
        dataRLP.add(v_to);
        dataRLP.add(v_value);
        dataRLP.add(v_gas);
        dataRLP.add(v_groupid);
        // The version is placed between the group id and the data bytes, the same position it has
        // in toRlp.
        dataRLP.add(Rlp.encodeInt(version));
        dataRLP.add(v_ver);
        dataRLP.add(rlpExtList);

        byte[] data = Rlp.encodeList(dataRLP);
        return data;
    }

    /**
     * Replaces the stored hash with the SHA-256 of buildData. Call it after every content field is
     * set and before calcSignature, which signs this hash; a field changed afterwards leaves the
     * stored hash stale until this runs again.
     */
    public void calcHash() {
        this.hash = new Hash(HashFactory.getHash(HashTypeEnum.SHA256).hash(buildData()));
    }

    public Fixed20ByteArray getGroupId() {
        return groupId;
    }

    public void setGroupId(Fixed20ByteArray groupId) {
        this.groupId = groupId;
    }

    /**
     * Builds the full wire form as fourteen items: the hash first, then the same content fields as
     * buildData, then signatures and extensions last. fromRlp reads these back by index 0 to 13,
     * so both methods must change together.
     */
    @Override
    public byte[] toRlp() {
        byte[] rlpHash = Rlp.encodeElement(this.hash.getValue());
        byte[] rlpTxType = Rlp.encodeInt(this.txType.getValue());
        byte[] rlpTimestamp = Rlp.encodeLong(this.timestamp);
        byte[] rlpNonce = Rlp.encodeBigInteger(this.nonce.getValue());
        byte[] rlpPeriod = Rlp.encodeLong(this.period);
        byte[] rlpFrom = Rlp.encodeElement(this.from.getValue());
        byte[] rlpTo = Rlp.encodeElement(this.to.getValue());
        byte[] rlpValue = Rlp.encodeBigInteger(this.value.getValue());
        byte[] rlpGas = Rlp.encodeLong(this.gas);
        byte[] rlpGroupId = Rlp.encodeElement(this.groupId.getData());
        byte[] rlpVersion = Rlp.encodeShort(this.version);
        byte[] rlpData = Rlp.encodeElement(this.data);
        // A null signature list encodes as an empty list, which decodes back as no signatures.
        List signatureListRLP = new ArrayList<>();
        if (this.signatureList != null) {
            for (byte[] signature : this.signatureList) {
                signatureListRLP.add(Rlp.encodeElement(signature));
            }
        }
        byte[] rlpSignatureList = Rlp.encodeList(signatureListRLP);
        List extensionsRLP = new ArrayList<>();
        if (this.extensions != null) {
            for (Extension extension : this.extensions) {
                extensionsRLP.add(extension.toRlp());
            }
        }
        byte[] rlpExtList = Rlp.encodeList(extensionsRLP);
        return Rlp.encodeList(rlpHash, rlpTxType, rlpTimestamp, rlpNonce, rlpPeriod, rlpFrom, rlpTo, rlpValue, rlpGas, rlpGroupId, rlpVersion, rlpData, rlpSignatureList, rlpExtList);
    }

    /**
     * Fills the fields by position from a list shaped as toRlp writes it. Signatures and
     * extensions are appended to the current lists, so decode into a fresh instance to hold only
     * the decoded entries.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        this.hash = new Hash(rlpList.get(0).getRlpData());
        this.txType = TransactionType.forNumber(ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData()));
        this.timestamp = ByteUtils.byteArrayToLong(rlpList.get(2).getRlpData());
        this.nonce = Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(rlpList.get(3).getRlpData()));
        this.period = ByteUtils.byteArrayToLong(rlpList.get(4).getRlpData());
        this.from = new Identity(rlpList.get(5).getRlpData());
        this.to = new Identity(rlpList.get(6).getRlpData());
        this.value = Fixed64BitUnsignedInteger.valueOf(ByteUtils.byteArrayToBigInteger(rlpList.get(7).getRlpData()));
        this.gas = ByteUtils.byteArrayToLong(rlpList.get(8).getRlpData());
        this.groupId = Fixed20ByteArray.valueOf(rlpList.get(9).getRlpData());
        this.version = ByteUtils.bytesToShort(rlpList.get(10).getRlpData());
        this.data = rlpList.get(11).getRlpData();

        // Items 12 and 13 must be nested lists; the casts throw ClassCastException if they are
        // single elements.
        RlpList rlpSignatureList = (RlpList) rlpList.get(12);
        for (RlpElement element : rlpSignatureList) {
            this.signatureList.add(element.getRlpData());
        }
        RlpList rlpExtList = (RlpList) rlpList.get(13);
        for (RlpElement element : rlpExtList) {
            Extension extension = new Extension();
            extension.fromRlp((RlpList) element);
            this.extensions.add(extension);
        }
    }

    /**
     * Byte fields become hex strings, and nonce and value are written as their BigInteger values.
     * Signatures go under signature and extensions under extensions, as empty arrays when the
     * lists are null.
     */
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("hash", ByteUtils.toHexString(this.hash.getValue()));
        jsonObject.put("type", this.txType.getValue());
        jsonObject.put("timestamp", this.timestamp);
        jsonObject.put("nonce", this.nonce.getValue());
        jsonObject.put("period", this.period);
        jsonObject.put("from", ByteUtils.toHexString(this.from.getValue()));
        jsonObject.put("to", ByteUtils.toHexString(this.to.getValue()));
        jsonObject.put("value", this.value.getValue());
        jsonObject.put("gas", this.gas);
        jsonObject.put("group_id", ByteUtils.toHexString((this.groupId.getData())));
        jsonObject.put("version", this.version);
        jsonObject.put("data", ByteUtils.toHexString(this.data));

        JSONArray jSignArray = new JSONArray();
        if (this.signatureList != null) {
            for (byte[] signature : this.signatureList) {
                jSignArray.add(ByteUtils.toHexString(signature));
            }
        }
        jsonObject.put("signature", jSignArray);

        JSONArray jExtensions = new JSONArray();
        if (this.extensions != null) {
            for (Extension extension : this.extensions) {
                JSONObject object = new JSONObject();
                extension.toJson(object);
                jExtensions.add(object);
            }
        }
        jsonObject.put("extensions", jExtensions);
    }

    /**
     * Reverses toJson key by key. Like fromRlp, it appends signatures and extensions to the
     * current lists.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        this.hash = new Hash(jsonObject.getString("hash"));
        this.txType = TransactionType.forNumber(jsonObject.getInteger("type"));
        this.timestamp = jsonObject.getLong("timestamp");
        this.nonce = Fixed64BitUnsignedInteger.valueOf((jsonObject.getBigInteger("nonce")));
        this.period = jsonObject.getLong("period");
        this.from = new Identity(jsonObject.getString("from"));
        this.to = new Identity(jsonObject.getString("to"));
        this.value = Fixed64BitUnsignedInteger.valueOf(jsonObject.getBigInteger("value"));
        this.gas = jsonObject.getLong("gas");
        this.groupId = Fixed20ByteArray.valueOf(ByteUtils.hexStringToBytes((jsonObject.getString("group_id"))));
        this.version = jsonObject.getShort("version");
        this.data = ByteUtils.hexStringToBytes(jsonObject.getString("data"));

        // A missing signature or extensions key leaves that list untouched instead of failing.
        JSONArray jSignArray = jsonObject.getJSONArray("signature");
        if (null != jSignArray) {
            for (Object iter : jSignArray) {
                this.signatureList.add( ByteUtils.hexStringToBytes((String) iter));
            }
        }


        JSONArray jsonArray = jsonObject.getJSONArray("extensions");
        if (null != jsonArray) {
            for (Object iter : jsonArray) {
                Extension extension = new Extension();
                extension.fromJson((JSONObject) iter);
                this.extensions.add(extension);
            }
        }
    }

    /**
     * Replaces all signatures with one per signer, in the signers' order, each over the current
     * hash bytes. calcHash must run first, because whatever hash is stored is signed as it is. An
     * empty signer list leaves no signatures.
     */
    public void calcSignature(List<SignerBase> signers) {
        this.signatureList.clear();

        for (SignerBase signer : signers) {
            this.signatureList.add(signer.sign(this.hash.getValue()));
        }
    }
}
