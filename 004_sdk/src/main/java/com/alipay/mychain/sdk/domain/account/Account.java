/*
 * Holds one account's state and moves it between three forms: the 11-element RLP list, a JSON
 * object with snake_case keys, and the 10-element storage list. encode writes the list, and
 * decodeFields(RLPList) reads it back by position, taking only the elements an account stores; the
 * JSON pair does the same by key. codeBytes, storageRootBytes, codeHashBytes and both decodeFields
 * overloads are protected and can be overridden, so a subclass can fill or read the extra elements
 * while keeping the shared order.
 */
package com.alipay.mychain.sdk.domain.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * An account of the chain: its identity, balance, the public keys allowed to sign for it with
 * their weights (the auth map), a recovery key, a status and an encryption key. Encoded in the
 * 11-element layout that contracts share: [id, balance, recoverKey, recoverTime, status, code,
 * storageRoot, codeHash, encryptionKey, [version], authMap], where an account has no code and 32
 * zero bytes as storage root and code hash, and authMap is the encoding of [[publicKey, weight]...]
 * held as one element. The 001/002 client reads and writes the same layout through the
 * MychainObject members (toRlp/fromRlp/toJson/fromJson), the 004 client through encode/decode.
 */
public class Account extends MychainObject {

    /**
     * Width of the storage-root and code-hash placeholders; an account writes this many zero bytes
     * for each.
     */
    private static final int HASH_LENGTH = 32;

    private Identity identity;

    private long balance;

    /**
     * Hex public key (64 bytes, X || Y) to its weight, in insertion order.
     */
    private AuthMap authMap = new AuthMap();

    /**
     * Defaults to a key built from an empty array rather than null, since encode, toJson and
     * toStorageRlp call getValue on it.
     */
    private PublicKey recoverKey = new PublicKey(new byte[0]);

    private long recoverTimestamp;

    private AccountStatus status = AccountStatus.NORMAL;

    /**
     * Empty rather than null, because the encoders use it directly.
     */
    private byte[] encryptionKey = new byte[0];

    /**
     * encode writes this inside a one-element list, but toStorageRlp writes it as a bare int.
     */
    private short version = 2;

    public Account() {
    }

    /**
     * Puts one key and its weight in the auth map; the recovery key, status and the other fields
     * keep their defaults.
     */
    public Account(Identity identity, long balance, String hexPublicKey, int weight) {
        this.identity = identity;
        this.balance = balance;
        this.authMap.put(hexPublicKey, weight);
    }

    public byte[] encode() {
        // decodeFields reads by these positions, so moving an element here breaks decoding.
        // authMap.toRlp() is already an encoded list and is wrapped as a byte element, so a reader
        // must decode it a second time.
        return RLP.encodeList(
            RLP.encodeElement(identity.getValue()),
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(balance)),
            RLP.encodeElement(recoverKey.getValue()),
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(recoverTimestamp)),
            RLP.encodeInt(status.getValue()),
            RLP.encodeElement(codeBytes()),
            RLP.encodeElement(storageRootBytes()),
            RLP.encodeElement(codeHashBytes()),
            RLP.encodeElement(encryptionKey),
            RLP.encodeList(RLP.encodeInt(version)),
            RLP.encodeElement(authMap.toRlp()));
    }

    /**
     * An account has no code; a contract has.
     */
    protected byte[] codeBytes() {
        return new byte[0];
    }

    /**
     * 32 zero bytes; the same value goes into encode and toStorageRlp.
     */
    protected byte[] storageRootBytes() {
        return new byte[HASH_LENGTH];
    }

    protected byte[] codeHashBytes() {
        return new byte[HASH_LENGTH];
    }

    public static Account decode(RLPList rlpList) {
        Account account = new Account();
        // This factory always builds a plain Account, so a subclass's decodeFields override runs
        // only when it is called on an instance of that subclass.
        account.decodeFields(rlpList);
        return account;
    }

    /**
     * Reads the account fields of the shared layout.
     */
    protected void decodeFields(RLPList rlpList) {
        identity = new Identity(rlpList.get(0).getRLPData());
        balance = ByteUtils.byteArrayToLong(rlpList.get(1).getRLPData());
        recoverKey = new PublicKey(rlpList.get(2).getRLPData());
        recoverTimestamp = ByteUtils.byteArrayToLong(rlpList.get(3).getRLPData());
        status = AccountStatus.valueOf(ByteUtils.byteArrayToInt(rlpList.get(4).getRLPData()));
        // Jumps from index 4 to index 8: elements 5 to 7 (code, storage root and code hash) hold
        // nothing an Account keeps.
        encryptionKey = rlpList.get(8).getRLPData();
        // Element 9 is a nested list whose first item is the version, matching the one-element
        // list that encode writes.
        version = (short) ByteUtils.byteArrayToInt(((RLPList) rlpList.get(9)).get(0).getRLPData());
        // Element 10 is the auth map's own encoding held as bytes; it is decoded again, and its
        // first item is the list of key and weight pairs.
        authMap.fromRlp((RlpList) Rlp.decode2(rlpList.get(10).getRLPData()).get(0));
    }

    public static Account decodeJson(JSONObject jsonObject) {
        Account account = new Account();
        account.decodeFields(jsonObject);
        return account;
    }

    protected void decodeFields(JSONObject jsonObject) {
        // Reads the same keys that toJson writes.
        identity = new Identity(jsonObject.getString("id"));
        // fastjson's getLongValue, getIntValue and getShortValue return 0 for a missing key
        // instead of throwing.
        balance = jsonObject.getLongValue("balance");
        recoverKey = new PublicKey(jsonObject.getString("recovery_key"));
        recoverTimestamp = jsonObject.getLongValue("recovery_time");
        status = AccountStatus.valueOf(jsonObject.getIntValue("status"));
        encryptionKey = ByteUtils.hexStringToBytes(jsonObject.getString("encryption_key"));
        version = jsonObject.getShortValue("version");
        // Cleared first so pairs already in the map do not survive, and a missing auth_map leaves
        // the map empty.
        authMap.clear();
        JSONArray auth = jsonObject.getJSONArray("auth_map");
        if (auth != null) {
            authMap.fromJson(auth);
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

    public AuthMap getAuthMap() {
        return authMap;
    }

    public void setAuthMap(AuthMap authMap) {
        this.authMap = authMap;
    }

    public PublicKey getRecoverKey() {
        return recoverKey;
    }

    public void setRecoverKey(PublicKey recoverKey) {
        this.recoverKey = recoverKey;
    }

    public long getRecoverTimestamp() {
        return recoverTimestamp;
    }

    public void setRecoverTimestamp(long recoverTimestamp) {
        this.recoverTimestamp = recoverTimestamp;
    }

    public AccountStatus getStatus() {
        return status;
    }

    public void setStatus(AccountStatus status) {
        this.status = status;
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

    public void setVersion(short version) {
        this.version = version;
    }

    /**
     * The fields the encodings read must be set.
     */
    @Override
    public boolean isValid() {
        // balance and the timestamps are primitives and need no check; encryptionKey and version
        // are not checked.
        return identity != null && authMap != null && recoverKey != null && status != null;
    }

    @Override
    public byte[] toRlp() {
        // Returns the same bytes as encode: the 11-element list.
        return encode();
    }

    @Override
    public void fromRlp(RlpList rlpList) {
        // Decodes the given list's raw bytes again with the other RLP decoder and reads its first
        // item as the account list, so both clients share one decodeFields.
        decodeFields((RLPList) RLP.decode2(rlpList.getRlpData()).get(0));
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        // Byte fields are written as hex text, while numbers stay JSON numbers.
        jsonObject.put("id", ByteUtils.toHexString(identity.getValue()));
        jsonObject.put("balance", balance);
        jsonObject.put("recovery_key", ByteUtils.toHexString(recoverKey.getValue()));
        jsonObject.put("recovery_time", recoverTimestamp);
        jsonObject.put("status", status.getValue());
        jsonObject.put("encryption_key", ByteUtils.toHexString(encryptionKey));
        jsonObject.put("version", version);
        JSONArray auth = new JSONArray();
        authMap.toJson(auth);
        jsonObject.put("auth_map", auth);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        decodeFields(jsonObject);
    }

    /**
     * The form the account is stored in: [id, balance, storageRoot, codeHash, SHA-256 of the auth
     * map, recoverKey, recoverTime, status, encryptionKey, version].
     */
    public byte[] toStorageRlp() {
        // Unlike encode, this list replaces the auth map with its SHA-256 hash, writes the version
        // without a list around it, and has no code element, giving 10 elements in a different
        // order.
        return RLP.encodeList(
            RLP.encodeElement(identity.getValue()),
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(balance)),
            RLP.encodeElement(storageRootBytes()),
            RLP.encodeElement(codeHashBytes()),
            RLP.encodeElement(HashFactory.getHash(HashTypeEnum.SHA256).hash(authMap.toRlp())),
            RLP.encodeElement(recoverKey.getValue()),
            RLP.encodeBigInteger(java.math.BigInteger.valueOf(recoverTimestamp)),
            RLP.encodeInt(status.getValue()),
            RLP.encodeElement(encryptionKey),
            RLP.encodeInt(version));
    }

    @Override
    public String toString() {
        // getSimpleName, so a subclass prints its own name; the recovery key, recovery time,
        // status and version are left out.
        return getClass().getSimpleName() + "{" +
                "identity=" + identity +
                ", balance=" + balance +
                ", authMap=" + authMap +
                ", encryptionKey=" + ByteUtils.toHexString(encryptionKey) +
                '}';
    }
}
