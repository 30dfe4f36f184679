/*
 * Models a contract account: the Account fields plus a storage root, a code hash and the code
 * bytes. Objects are built by the static builders or filled from RLP or JSON. toRlp/fromRlp and
 * toJson/fromJson are paired encodings whose orders and keys must match each other. toStorageRlp
 * is a separate, differently ordered RLP form that leaves out the code bytes and stores only a
 * SHA-256 hash of the auth map.
 */
package com.alipay.mychain.sdk.domain.contract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.crypto.hash.IHash;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.AccountStatus;
import com.alipay.mychain.sdk.domain.account.AuthMap;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 合约账户
 *
 */
public class Contract extends Account {
    
    /**
     * Starts as an empty Hash rather than null; setStorageRoot can still store null, which isValid
     * rejects.
     */
    private Hash storageRoot = new Hash();
    private Hash codeHash    = new Hash();
    private byte[] code;
    
    /**
     * Sets identity, balance, auth map, recovery key and time, status and the three contract
     * fields through the setters, leaving encryption key and version at their Account defaults.
     */
    public static Contract builder(Identity id, long balance, AuthMap authMap, PublicKey recoverkey,
                                   long recoverTimestamp, AccountStatus status, Hash storageRoot,
                                   Hash codeHash, byte[] code){
        Contract contract = new Contract();
        contract.setIdentity(id);
        contract.setBalance(balance);
        contract.setAuthMap(authMap);
        contract.setRecoverKey(recoverkey);
        contract.setStatus(status);
        contract.setRecoverTimestamp(recoverTimestamp);
        contract.setStorageRoot(storageRoot);
        contract.setCodeHash(codeHash);
        contract.setCode(code);
        return contract;
    }
    
    /**
     * Delegates to the nine-argument builder and then sets only the encryption key, so both
     * overloads fill the same fields.
     */
    public static Contract builder(Identity id, long balance, AuthMap authMap, PublicKey recoverkey,
                                   long recoverTimestamp, AccountStatus status, Hash storageRoot,
                                   Hash codeHash, byte[] code, byte[] encriptionKey){
        Contract contract = builder(id,balance,authMap,recoverkey,recoverTimestamp,status,storageRoot,codeHash,code);
        contract.setEncryptionKey(encriptionKey);
        return contract;
    }
    
    public Hash getStorageRoot() {
        return storageRoot;
    }
    
    public void setStorageRoot(Hash storageRoot) {
        this.storageRoot = storageRoot;
    }
    
    public Hash getCodeHash() {
        return codeHash;
    }
    
    public void setCodeHash(Hash codeHash) {
        this.codeHash = codeHash;
    }
    
    public byte[] getCode() {
        return code;
    }
    
    public void setCode(byte[] code) {
        this.code = code;
    }

    /**
     * Fails when either hash field is null, then defers to Account's own checks; the code bytes
     * are not checked here.
     */
    @Override
    public boolean isValid() {
        if(codeHash == null || storageRoot == null){
            return false;
        }
        return super.isValid();
    }

    /**
     * Encodes eleven items in a fixed order that fromRlp reads back by index 0 to 10, so adding or
     * moving a field means changing both methods together.
     */
    @Override
    public byte[] toRlp() {
        byte[] identityRlp = Rlp.encodeElement(this.getIdentity().getValue());
        byte[] balanceRlp = Rlp.encodeLong(this.getBalance());
        byte[] recoverKeyRlp = Rlp.encodeElement(this.getRecoverKey().getValue());
        byte[] recoverTimestampRlp = Rlp.encodeLong(this.getRecoverTimestamp());
        byte[] statusRlp = Rlp.encodeInt(this.getStatus().getValue());
        byte[] codeRlp = Rlp.encodeElement(this.code);
        byte[] storageRootRlp = Rlp.encodeElement(this.storageRoot.getValue());
        byte[] codeHashRlp = Rlp.encodeElement(this.codeHash.getValue());
        // A null encryption key is written as an empty element, so the list keeps its ninth item
        // and decodes with the same indexes.
        byte[] encriptionKeyRlp = getEncryptionKey() == null ? Rlp.encodeElement(ArrayUtils.EMPTY_BYTE_ARRAY) : Rlp.encodeElement(getEncryptionKey());
        // The version is wrapped in its own one-item list, which is why fromRlp casts item 9 to
        // RlpList.
        byte[] versionRlp = Rlp.encodeList(
                Rlp.encodeInt(getVersion()));
        // The auth map's full RLP is stored as a byte element rather than a nested list; fromRlp
        // decodes those bytes a second time to recover the list.
        byte[] authMapRlp = Rlp.encodeElement(getAuthMap().toRlp());
        return Rlp.encodeList(identityRlp,
                balanceRlp,
                recoverKeyRlp,
                recoverTimestampRlp,
                statusRlp,
                codeRlp,
                storageRootRlp,
                codeHashRlp,
                encriptionKeyRlp,
                versionRlp,
                authMapRlp
        );
    }
    
    /**
     * Reads items by position in the toRlp order; a non-list at index 9 throws ClassCastException
     * at the cast.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        setIdentity(new Identity(rlpList.get(0).getRlpData()));
        setBalance(ByteUtils.byteArrayToLong(rlpList.get(1).getRlpData()));
        setRecoverKey(new PublicKey(rlpList.get(2).getRlpData()));
        setRecoverTimestamp(ByteUtils.byteArrayToLong(rlpList.get(3).getRlpData()));
        setStatus(AccountStatus.valueOf(ByteUtils.byteArrayToInt(rlpList.get(4).getRlpData())));
        this.code = rlpList.get(5).getRlpData();
        this.storageRoot = new Hash(rlpList.get(6).getRlpData());
        this.codeHash = new Hash(rlpList.get(7).getRlpData());
        setEncryptionKey(rlpList.get(8).getRlpData());
        RlpList versionList = (RlpList) rlpList.get(9);
        setVersion(ByteUtils.bytesToShort(versionList.get(0).getRlpData()));
        final AuthMap authMap = new AuthMap();
        // Item 10 holds the auth map's encoded bytes, so they are decoded again and the first
        // decoded item is the auth map's list; a fresh AuthMap then replaces the current one.
        authMap.fromRlp((RlpList)Rlp.decode2(rlpList.get(10).getRlpData()).get(0));
        setAuthMap(authMap);
    }

    /**
     * Byte fields go out as hex strings and numeric fields as JSON numbers; fromJson reads the
     * same keys back.
     */
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("id", ByteUtils.toHexString(this.getIdentity().getValue()));
        jsonObject.put("balance", this.getBalance());
        jsonObject.put("recovery_key", ByteUtils.toHexString(this.getRecoverKey().getValue()));
        jsonObject.put("recovery_time", this.getRecoverTimestamp());
        jsonObject.put("status", this.getStatus().getValue());
        jsonObject.put("code", ByteUtils.toHexString(this.code));
        jsonObject.put("storage_root", ByteUtils.toHexString(this.storageRoot.getValue()));
        jsonObject.put("code_hash", ByteUtils.toHexString(this.codeHash.getValue()));
        jsonObject.put("encryption_key", ByteUtils.toHexString(this.getEncryptionKey()));
        jsonObject.put("version", this.getVersion());
        final JSONArray authMap = new JSONArray();
        this.getAuthMap().toJson(authMap);
        jsonObject.put("auth_map", authMap);
    }
    
    /**
     * Mirrors toJson key for key, turning hex strings back into bytes. Unlike fromRlp, it fills
     * the existing AuthMap in place instead of replacing it.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        setIdentity(new Identity(jsonObject.getString("id")));
        setBalance(jsonObject.getLong("balance"));
        setRecoverKey(new PublicKey(jsonObject.getString("recovery_key")));
        setRecoverTimestamp(jsonObject.getLong("recovery_time"));
        setStatus(AccountStatus.valueOf(jsonObject.getIntValue("status")));
        this.code = ByteUtils.hexStringToBytes(jsonObject.getString("code"));
        this.storageRoot = new Hash(jsonObject.getString("storage_root"));
        this.codeHash = new Hash(jsonObject.getString("code_hash"));
        setEncryptionKey(ByteUtils.hexStringToBytes(jsonObject.getString("encryption_key")));
        setVersion(jsonObject.getShort("version"));
        this.getAuthMap().fromJson(jsonObject.getJSONArray("auth_map"));
    }

    /**
     * Builds the storage form. The code bytes are left out and the fields follow a different order
     * than in toRlp, so the two encodings are not interchangeable.
     */
    @Override
    public byte[] toStorageRlp(){
        byte[] identityRlp = Rlp.encodeElement(this.getIdentity().getValue());
        byte[] balanceRlp = Rlp.encodeLong(this.getBalance());
        byte[] storageRootRlp = Rlp.encodeElement(this.storageRoot.getValue());
        byte[] codeHashRlp = Rlp.encodeElement(this.codeHash.getValue());
        final IHash iHash = HashFactory.getHash(HashTypeEnum.SHA256);
        // Only a SHA-256 hash of the auth map's RLP is stored, so any change to the auth map's
        // encoding changes this element.
        Hash authMapHash = new Hash(iHash.hash(this.getAuthMap().toRlp()));
        byte[] authMapRlp = Rlp.encodeElement(authMapHash.getValue());
        byte[] recoverKeyRlp = Rlp.encodeElement(this.getRecoverKey().getValue());
        byte[] recoverTimestampRlp = Rlp.encodeLong(this.getRecoverTimestamp());
        byte[] statusRlp = Rlp.encodeInt(this.getStatus().getValue());
        byte[] encriptionKeyRlp = getEncryptionKey() == null ? Rlp.encodeElement(ArrayUtils.EMPTY_BYTE_ARRAY) : Rlp.encodeElement(getEncryptionKey());
        // Here the version is a plain int element, not the one-item list used in toRlp.
        byte[] versionRlp = Rlp.encodeInt(getVersion());
        return Rlp.encodeList(identityRlp,
                balanceRlp,
                storageRootRlp,
                codeHashRlp,
                authMapRlp,
                recoverKeyRlp,
                recoverTimestampRlp,
                statusRlp,
                encriptionKeyRlp,
                versionRlp
        );
    }
}
