/*
 * Runs AdminService admin calls over TLS against a ChainNodeFixture node whose admin part is
 * configured in setUp with one admin public key and a dump directory. Each test sends jobs and
 * then reads the node's admin state directly, to check that accepted jobs changed it and refused
 * ones did not. A job signed by otherSigner gets SERVICE_INVALID_PERMISSION, and a malformed
 * signature gets TX_INVALID_SIGNATURE. Overloads taking chainId() send the same job for a 20-byte
 * group id. One test repeats signed jobs over HTTP, and one shows a bad parameter never reaching
 * the node.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.crypto.signer.ECDSASigner;
import com.alipay.mychain.sdk.crypto.signer.SignerBase;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.admin.AdminTaskType;
import com.alipay.mychain.sdk.domain.status.LogLevel;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.message.admin.AdminCommonNewResponse;
import com.alipay.mychain.sdk.message.admin.AdminConcreteRequest;
import com.alipay.mychain.sdk.message.admin.DumpDbRequest;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelResponse;
import com.alipay.mychain.sdk.network.ChainNodeFixture;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray.Fixed20ByteArray;
import com.alipay.mychain.zoro.crypto.ecdsa.ECKeyPair;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AdminService's admin jobs against the stand-in node over TLS: the node keeps the state each job
 * changes, and takes a signed job only when an admin key signed it.
 */
public class AdminServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ChainNodeFixture fixture;

    private AdminService admin;

    private Path dumpDir;

    /**
     * Built from fixed private scalars, so the keys are the same on every run. Only adminSigner's
     * public key is registered with the node.
     */
    private final ECDSASigner adminSigner = new ECDSASigner(new ECKeyPair(new BigInteger("7a1e", 16)));

    private final ECDSASigner otherSigner = new ECDSASigner(new ECKeyPair(new BigInteger("b0b", 16)));

    @Before
    public void setUp() throws Exception {
        fixture = new ChainNodeFixture(folder.newFolder().toPath());
        dumpDir = folder.newFolder("dump").toPath();
        // Must be configured before the client starts, so the first request already meets the
        // admin key set and dump directory.
        fixture.node.getAdmin().configure(Collections.singleton(adminSigner.getKeyPair().getPublicKey()), dumpDir);
        ClientNetwork network = fixture.network();
        assertTrue(network.startup(fixture.option(NetworkType.TLS), ChainNodeFixture.sslBytes(),
            fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        admin = new AdminService(network, fixture.timerTaskManager, new ClientEnv());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Reduces a response to its numeric error code for assertEquals against ChainErrorCode values.
     */
    private static int code(Response response) {
        return response.getErrorCode().getErrorCode();
    }

    /**
     * Builds a new 20-byte array on each call. The group-id assertion compares values from two
     * calls, so equality is by content.
     */
    private static Fixed20ByteArray chainId() {
        byte[] id = new byte[20];
        id[0] = 0x42;
        return Fixed20ByteArray.valueOf(id);
    }

    @Test
    public void setLogLevelIsWhatTheNextQueryReads() {
        assertTrue(admin.setLogLevel(LogLevel.DEBUG).isSuccess());
        assertEquals(LogLevel.DEBUG, admin.queryLogLevel().getLogLevel());

        assertTrue(admin.setLogLevel(LogLevel.ERROR, chainId()).isSuccess());
        // The group-targeted query reads the level set for that group and echoes the group id.
        QueryLogLevelResponse twin = admin.queryLogLevel(chainId());
        assertEquals(LogLevel.ERROR, twin.getLogLevel());
        assertEquals(chainId(), twin.getGroupId());
    }

    @Test
    public void aGroupChainIsAddedOnce() {
        Hash key = new Hash(new byte[32]);
        assertTrue(admin.addGroupChain(key).isSuccess());
        // The same key cannot be added twice, even when the second add targets a group, and the
        // node keeps one entry.
        assertEquals(ChainErrorCode.SERVICE_ADD_GROUP_CHAIN_FAILED.getErrorCode(), code(admin.addGroupChain(key, chainId())));
        assertEquals(1, fixture.node.getAdmin().getGroupChainCount());
    }

    @Test
    public void dumpDbWritesTheNodeStateWhenAnAdminSignedIt() throws Exception {
        Identity from = new Identity(new byte[32]);
        // The permission check comes before any write, so the file must not exist afterwards.
        Response refused = admin.dumpDB(DumpDbRequest.DumpDBType.DUMP_ALL, "a/db.json", from, otherSigner);
        assertEquals(ChainErrorCode.SERVICE_INVALID_PERMISSION.getErrorCode(), code(refused));
        assertFalse(Files.exists(dumpDir.resolve("a/db.json")));

        assertTrue(admin.dumpDB(DumpDbRequest.DumpDBType.DUMP_ALL, "a/db.json", from, adminSigner).isSuccess());
        String dump = new String(Files.readAllBytes(dumpDir.resolve("a/db.json")), StandardCharsets.UTF_8);
        // The dump is JSON, and the requesting identity appears in hex under "from".
        assertTrue(dump, dump.contains("\"from\":\"" + from.hexStrValue() + "\""));

        // A path that leaves the dump directory is refused as a bad parameter, even with an admin
        // signature.
        Response outside = admin.dumpDB(DumpDbRequest.DumpDBType.DUMP_ALL, "../x.json", from, adminSigner, chainId());
        assertEquals(ChainErrorCode.SERVICE_INVALID_PARAMETER.getErrorCode(), code(outside));
    }

    @Test
    public void blackListIsReplacedOnlyWithAnAdminSignature() {
        Identity a = new Identity(new byte[32]);
        byte[] bBytes = new byte[32];
        // b differs from a only in its last byte, so the list holds two distinct identities.
        bBytes[31] = 1;
        Identity b = new Identity(bBytes);
        assertTrue(admin.updateBlackList(Arrays.asList(a, b), adminSigner).isSuccess());
        assertEquals(ChainErrorCode.SERVICE_INVALID_PERMISSION.getErrorCode(),
            code(admin.updateBlackList(Collections.singletonList(a), otherSigner, chainId())));
        // The three bytes it returns cannot parse as a signature, so the node answers with a
        // signature error, not a permission error.
        SignerBase garbage = new SignerBase() {
            @Override
            public byte[] sign(byte[] data) {
                return new byte[] {1, 2, 3};
            }
        };
        assertEquals(ChainErrorCode.TX_INVALID_SIGNATURE.getErrorCode(),
            code(admin.updateBlackList(Collections.singletonList(a), garbage)));
        // The list from the first, admin-signed update is still in place after both refused
        // updates.
        assertEquals(Arrays.asList(a, b), fixture.node.getAdmin().getBlackList());
    }

    @Test
    public void certificateTasksUpdateTheNode() {
        byte[] crl = {0x30, 0x03, 0x02, 0x01, 0x07};
        assertTrue(admin.updateCrl(AdminTaskType.ADMIN_UPDATE_CRL, crl, adminSigner).isSuccess());
        assertArrayEquals(crl, fixture.node.getAdmin().getCrl());

        assertTrue(admin.updateCertSerialNumber(Arrays.asList(new byte[] {1}, new byte[] {2, 3}), adminSigner, chainId())
            .isSuccess());
        // The serial numbers keep the order they were sent, so index 1 is the second entry.
        assertArrayEquals(new byte[] {2, 3}, fixture.node.getAdmin().getSerialNumbers().get(1));

        assertTrue(admin.updateCertRegex("node-.*".getBytes(), "ops|dev".getBytes(), adminSigner).isSuccess());
        assertEquals("ops|dev", fixture.node.getAdmin().getOuRegex());
        // The first pattern does not compile, so the whole update is refused. The next assertion
        // shows the earlier CN pattern is still there.
        assertEquals(ChainErrorCode.SERVICE_INVALID_PARAMETER.getErrorCode(),
            code(admin.updateCertRegex("node-(".getBytes(), "x".getBytes(), adminSigner)));
        assertEquals("node-.*", fixture.node.getAdmin().getCnRegex());

        // The generic admin call path applies the same permission rule as the typed helpers, and
        // the CRL keeps its earlier value.
        AdminConcreteRequest request = new AdminConcreteRequest(AdminTaskType.ADMIN_UPDATE_CRL, new UpdateCrlData(new byte[] {9}));
        assertEquals(ChainErrorCode.SERVICE_INVALID_PERMISSION.getErrorCode(), code(admin.callAdminMethod(request, otherSigner)));
        assertArrayEquals(crl, fixture.node.getAdmin().getCrl());
    }

    @Test
    public void localConfUpdatesAreWhatQueriesRead() throws Exception {
        // The configuration is given as newline-separated key=value lines.
        assertTrue(admin.updateLocalConf("rpc.port=18130\nlog.dir=/var/log", adminSigner).isSuccess());
        AdminCommonNewResponse one = admin.queryLocalConf("log.dir", adminSigner, chainId());
        assertEquals("/var/log", one.getData());
        // An empty key returns the whole configuration with a newline after each line, the last
        // one included.
        AdminCommonNewResponse all = admin.queryLocalConf("", adminSigner);
        assertEquals("rpc.port=18130\nlog.dir=/var/log\n", all.getData());
        assertEquals(ChainErrorCode.SERVICE_INVALID_PERMISSION.getErrorCode(),
            code(admin.queryLocalConf("log.dir", otherSigner)));
    }

    @Test
    public void signedJobsTravelAsJsonOverHttp() throws Exception {
        // A second network from the same fixture, over HTTP with no SSL bytes, reaches the same
        // node state.
        ClientNetwork network = fixture.network();
        assertTrue(network.startup(fixture.option(NetworkType.HTTP), null, fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        AdminService http = new AdminService(network, fixture.timerTaskManager, new ClientEnv());
        assertTrue(http.updateLocalConf("k=v", adminSigner).isSuccess());
        assertEquals("v", http.queryLocalConf("k", adminSigner).getData());
        assertTrue(http.updateCertSerialNumber(Arrays.asList(new byte[] {4}, new byte[] {5, 6}), adminSigner).isSuccess());
        assertArrayEquals(new byte[] {5, 6}, fixture.node.getAdmin().getSerialNumbers().get(1));
        assertEquals(ChainErrorCode.SERVICE_INVALID_PERMISSION.getErrorCode(),
            code(http.updateBlackList(Collections.<Identity>emptyList(), otherSigner)));
    }

    @Test
    public void anInvalidRequestIsAnsweredWithoutReachingTheNode() {
        // A null level is refused in the client, and the node's counter for this message type
        // stays 0.
        Response response = admin.setLogLevel(null);
        assertEquals(ChainErrorCode.SERVICE_INVALID_PARAMETER.getErrorCode(), code(response));
        assertEquals(0, fixture.node.receivedCount(MessageType.MSG_TYPE_ADMIN_REQ_UPDATE_LOG_LEVEL));
    }
}
