/*
 * Holds a contract account decoded from a node reply, either from an RLP list or from a JSON
 * object, and gives its code, storage root and code hash to Account through three protected
 * overrides. Each decoder first lets Account read the shared fields through decodeFields, then
 * reads the three contract fields on top; in the RLP form these sit at positions 5, 6 and 7.
 */
package com.alipay.mychain.sdk.domain.account;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

/**
 * A contract account: an account with code, the hash of that code (not zero, which is how a reply
 * tells a contract from an account) and the root of its storage.
 */
public class Contract extends Account {

    /**
     * Starts as an empty array rather than null, so toString's code.length works on a Contract
     * that was never decoded.
     */
    private byte[] code = new byte[0];

    private Identity storageRoot = new Identity();

    private Identity codeHash = new Identity();

    public Contract() {
    }

    /**
     * Leaves storageRoot at its empty default, so setStorageRoot is the way to fill it afterwards;
     * the code array is stored as the given reference.
     */
    public Contract(Identity identity, byte[] code, Identity codeHash) {
        setIdentity(identity);
        this.code = code;
        this.codeHash = codeHash;
    }

    @Override
    protected byte[] codeBytes() {
        return code;
    }

    @Override
    protected byte[] storageRootBytes() {
        return storageRoot.getValue();
    }

    @Override
    protected byte[] codeHashBytes() {
        return codeHash.getValue();
    }

    public static Contract decode(RLPList rlpList) {
        Contract contract = new Contract();
        contract.decodeFields(rlpList);
        contract.code = rlpList.get(5).getRLPData();
        contract.storageRoot = new Identity(rlpList.get(6).getRLPData());
        contract.codeHash = new Identity(rlpList.get(7).getRLPData());
        return contract;
    }

    public static Contract decode(JSONObject jsonObject) {
        Contract contract = new Contract();
        contract.decodeFields(jsonObject);
        contract.code = ByteUtils.hexStringToBytes(jsonObject.getString("code"));
        contract.storageRoot = new Identity(jsonObject.getString("storage_root"));
        contract.codeHash = new Identity(jsonObject.getString("code_hash"));
        return contract;
    }

    /**
     * Returns the stored array itself, so writing into it changes this contract's code.
     */
    public byte[] getCode() {
        return code;
    }

    public Identity getStorageRoot() {
        return storageRoot;
    }

    public void setStorageRoot(Identity storageRoot) {
        this.storageRoot = storageRoot;
    }

    public Identity getCodeHash() {
        return codeHash;
    }

    @Override
    public String toString() {
        return "Contract{" +
                "account=" + super.toString() +
                ", codeHash=" + codeHash +
                ", codeSize=" + code.length +
                '}';
    }
}
