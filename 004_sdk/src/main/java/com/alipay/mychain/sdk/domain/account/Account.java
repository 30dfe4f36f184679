package com.alipay.mychain.sdk.domain.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An account of the chain: its identity, balance, the public keys allowed to sign for it with
 * their weights (the auth map), a recovery key, a status and an encryption key. Encoded in the
 * 11-element layout that contracts share: [id, balance, recoverKey, recoverTime, status, code,
 * storageRoot, codeHash, encryptionKey, [version], authMap], where an account has no code and 32
 * zero bytes as storage root and code hash, and authMap is the encoding of [[publicKey, weight]...]
 * held as one element.
 */
public class Account {

    private static final int HASH_LENGTH = 32;

    private Identity identity;

    private long balance;

    /**
     * Hex public key (64 bytes, X || Y) to its weight, in insertion order.
     */
    private Map<String, Integer> authMap = new LinkedHashMap<String, Integer>();

    private byte[] recoverKey = new byte[0];

    private long recoverTimestamp;

    private int status;

    private byte[] encryptionKey = new byte[0];

    private short version = 2;

    public Account() {
    }

    public Account(Identity identity, long balance, String hexPublicKey, int weight) {
        this.identity = identity;
        this.balance = balance;
        this.authMap.put(hexPublicKey, weight);
    }

    public byte[] encode() {
        List<byte[]> auth = new ArrayList<byte[]>();
        for (Map.Entry<String, Integer> entry : authMap.entrySet()) {
            auth.add(RLP.encodeList(RLP.encodeElement(ByteUtils.hexStringToBytes(entry.getKey())),
                RLP.encodeInt(entry.getValue())));
        }
        return RLP.encodeList(
            RLP.encodeElement(identity.getValue()),
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(balance)),
            RLP.encodeElement(recoverKey),
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(recoverTimestamp)),
            RLP.encodeInt(status),
            RLP.encodeElement(codeBytes()),
            RLP.encodeElement(storageRootBytes()),
            RLP.encodeElement(codeHashBytes()),
            RLP.encodeElement(encryptionKey),
            RLP.encodeList(RLP.encodeInt(version)),
            RLP.encodeElement(RLP.encodeList(auth)));
    }

    /**
     * An account has no code; a contract has.
     */
    protected byte[] codeBytes() {
        return new byte[0];
    }

    protected byte[] storageRootBytes() {
        return new byte[HASH_LENGTH];
    }

    protected byte[] codeHashBytes() {
        return new byte[HASH_LENGTH];
    }

    public static Account decode(RLPList rlpList) {
        Account account = new Account();
        account.decodeFields(rlpList);
        return account;
    }

    /**
     * Reads the account fields of the shared layout.
     */
    protected void decodeFields(RLPList rlpList) {
        identity = new Identity(rlpList.get(0).getRLPData());
        balance = ByteUtils.byteArrayToLong(rlpList.get(1).getRLPData());
        recoverKey = rlpList.get(2).getRLPData();
        recoverTimestamp = ByteUtils.byteArrayToLong(rlpList.get(3).getRLPData());
        status = ByteUtils.byteArrayToInt(rlpList.get(4).getRLPData());
        encryptionKey = rlpList.get(8).getRLPData();
        version = (short) ByteUtils.byteArrayToInt(((RLPList) rlpList.get(9)).get(0).getRLPData());
        authMap.clear();
        RLPList auth = (RLPList) RLP.decode2(rlpList.get(10).getRLPData()).get(0);
        for (RLPElement element : auth) {
            RLPList pair = (RLPList) element;
            authMap.put(ByteUtils.toHexString(pair.get(0).getRLPData()),
                ByteUtils.byteArrayToInt(pair.get(1).getRLPData()));
        }
    }

    public static Account decodeJson(JSONObject jsonObject) {
        Account account = new Account();
        account.decodeFields(jsonObject);
        return account;
    }

    protected void decodeFields(JSONObject jsonObject) {
        identity = new Identity(jsonObject.getString("id"));
        balance = jsonObject.getLongValue("balance");
        recoverKey = ByteUtils.hexStringToBytes(jsonObject.getString("recovery_key"));
        recoverTimestamp = jsonObject.getLongValue("recovery_time");
        status = jsonObject.getIntValue("status");
        encryptionKey = ByteUtils.hexStringToBytes(jsonObject.getString("encryption_key"));
        version = jsonObject.getShortValue("version");
        authMap.clear();
        JSONArray auth = jsonObject.getJSONArray("auth_map");
        if (auth != null) {
            for (int i = 0; i < auth.size(); i++) {
                JSONObject pair = auth.getJSONObject(i);
                authMap.put(pair.getString("key"), pair.getIntValue("weight"));
            }
        }
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public Map<String, Integer> getAuthMap() {
        return authMap;
    }

    public byte[] getRecoverKey() {
        return recoverKey;
    }

    public long getRecoverTimestamp() {
        return recoverTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public short getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "identity=" + identity +
                ", balance=" + balance +
                ", authMap=" + authMap +
                ", encryptionKey=" + ByteUtils.toHexString(encryptionKey) +
                '}';
    }
}
