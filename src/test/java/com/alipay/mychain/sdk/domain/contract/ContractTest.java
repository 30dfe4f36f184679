/*
 * Checks the Contract account model: a filled-in contract must survive RLP and JSON round trips
 * field by field, and its RLP bytes must also decode with the domain.account Contract and its
 * separate RLP library. A second test inspects the storage encoding, which replaces the auth map
 * with its hash, and checks that a missing code hash makes the contract invalid.
 */
package com.alipay.mychain.sdk.domain.contract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.hash.HashFactory;
import com.alipay.mychain.sdk.domain.account.AccountStatus;
import com.alipay.mychain.sdk.domain.account.AuthMap;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.util.Arrays;

import org.junit.Test;

public class ContractTest {

    /**
     * Each sample value is a run of one repeated byte, so fields are told apart by that byte.
     */
    private static byte[] filled(int size, int value) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    private static Contract contract() {
        AuthMap authMap = new AuthMap();
        // Auth map keys are hex strings of 64-byte public keys, each mapped to a weight.
        authMap.put(ByteUtils.toHexString(filled(64, 0xab)), 100);
        authMap.put(ByteUtils.toHexString(filled(64, 0xcd)), 40);
        return Contract.builder(new Identity(filled(32, 1)), 7, authMap, new PublicKey(filled(64, 2)), 1234L,
            AccountStatus.FREEZE, new Hash(filled(32, 3)), new Hash(filled(32, 4)), new byte[] {0, 97, 115, 109},
            new byte[] {9, 9});
    }

    /**
     * Compares field by field; byte arrays go through assertArrayEquals because array equals
     * compares identity.
     */
    private static void assertSameContract(Contract expected, Contract actual) {
        assertArrayEquals(expected.getIdentity().getValue(), actual.getIdentity().getValue());
        assertEquals(expected.getBalance(), actual.getBalance());
        assertEquals(expected.getAuthMap(), actual.getAuthMap());
        assertEquals(expected.getRecoverKey(), actual.getRecoverKey());
        assertEquals(expected.getRecoverTimestamp(), actual.getRecoverTimestamp());
        assertEquals(expected.getStatus(), actual.getStatus());
        assertArrayEquals(expected.getCode(), actual.getCode());
        assertEquals(expected.getStorageRoot(), actual.getStorageRoot());
        assertEquals(expected.getCodeHash(), actual.getCodeHash());
        assertArrayEquals(expected.getEncryptionKey(), actual.getEncryptionKey());
        assertEquals(expected.getVersion(), actual.getVersion());
    }

    /**
     * A contract account goes through RLP and JSON unchanged, and the 004 client reads the same
     * bytes with its own decoder.
     */
    @Test
    public void contractRoundTripsAndReadsInBothClients() {
        Contract contract = contract();
        assertTrue(contract.isValid());
        byte[] rlp = contract.toRlp();

        Contract fromRlp = new Contract();
        // decode2 returns the list of top-level items, and item 0 is the contract's own list.
        fromRlp.fromRlp((RlpList) Rlp.decode2(rlp).get(0));
        assertSameContract(contract, fromRlp);

        JSONObject json = new JSONObject();
        contract.toJson(json);
        Contract fromJson = new Contract();
        fromJson.fromJson(JSONObject.parseObject(json.toJSONString()));
        assertSameContract(contract, fromJson);

        // The same bytes are read through the other RLP library and the domain.account Contract,
        // comparing only the fields both models share.
        com.alipay.mychain.sdk.domain.account.Contract read004 =
            com.alipay.mychain.sdk.domain.account.Contract.decode((RLPList) RLP.decode2(rlp).get(0));
        assertArrayEquals(contract.getCode(), read004.getCode());
        assertArrayEquals(contract.getCodeHash().getValue(), read004.getCodeHash().getValue());
        assertEquals(contract.getAuthMap(), read004.getAuthMap());
        assertEquals(AccountStatus.FREEZE, read004.getStatus());
    }

    /**
     * Storage keeps only the hash of the auth map; a contract without its code hash is invalid.
     */
    @Test
    public void storageFormHashesTheAuthMapAndHashesAreRequired() {
        Contract contract = contract();
        RlpList storage = (RlpList) Rlp.decode2(contract.toStorageRlp()).get(0);
        // The storage form must hold ten items.
        assertEquals(10, storage.size());
        // Item 4 holds the auth map's RLP hashed with the default hash, not the map itself.
        assertArrayEquals(HashFactory.getHash().hash(contract.getAuthMap().toRlp()), storage.get(4).getRlpData());
        // Item 2 is the storage root.
        assertArrayEquals(contract.getStorageRoot().getValue(), storage.get(2).getRlpData());

        // Dropping the code hash alone is enough to make isValid false.
        contract.setCodeHash(null);
        assertFalse(contract.isValid());
    }
}
