package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.domain.admin.ListProfilerDataFileItem;
import com.alipay.mychain.sdk.domain.admin.ProfilerFileContent;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.admin.DeleteProfilerFilesResponse;
import com.alipay.mychain.sdk.message.admin.ListProfilerDataResponse;
import com.alipay.mychain.sdk.message.admin.QueryLogLevelResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.message.admin.QueryProfilerFileResponse;
import com.alipay.mychain.sdk.message.admin.RequestContractProfileResponse;
import com.alipay.mychain.sdk.network.ChainNodeFixture;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.io.File;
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

public class AdminServiceProfilerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ChainNodeFixture fixture;

    private Path dataDir;

    @Before
    public void setUp() throws Exception {
        dataDir = folder.newFolder("profiler").toPath();
        fixture = new ChainNodeFixture(dataDir);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private AdminService start(NetworkType type) throws Exception {
        ClientNetwork network = fixture.network();
        assertTrue(network.startup(fixture.option(type), (NetworkType.TLS == type) ? ChainNodeFixture.sslBytes() : null,
            fixture.timerTaskManager, ChainNodeFixture.LOGGER));
        ClientEnv env = new ClientEnv();
        env.setRequestTimeoutMs(3000);
        return new AdminService(network, fixture.timerTaskManager, env);
    }

    private File dataFile(String name, String text, long modifiedMs) throws Exception {
        File file = dataDir.resolve(name).toFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertTrue(file.setLastModified(modifiedMs));
        return file;
    }

    @Test
    public void enableThenDisableTheProfiler() throws Exception {
        AdminService admin = start(NetworkType.TLS);
        long before = System.currentTimeMillis();
        RequestContractProfileResponse enabled = admin.requestContractProfile(true, 60, BigInteger.valueOf(5),
            BigInteger.valueOf(30));
        assertTrue(enabled.isSuccess());
        long end = enabled.getEndTimestamp().longValue();
        assertTrue(end >= before + 60_000 && end <= System.currentTimeMillis() + 60_000);

        QueryProfilerConfigResponse config = admin.queryProfilerConfig();
        assertTrue(config.isEnabledEvmPerf() && config.isEnabledWasmInterpPerf() && config.isEnabledWasmJitPerf());
        assertEquals(BigInteger.valueOf(5), config.getProfilerThreshold());
        assertEquals(BigInteger.valueOf(30), config.getReportAliveTime());
        assertEquals(BigInteger.valueOf(end), config.getEndTimestamp());
        assertEquals(dataDir.toAbsolutePath().toString(), config.getProfilerDataDir());

        RequestContractProfileResponse disabled = admin.requestContractProfile(false, 0, BigInteger.ONE, BigInteger.ONE);
        assertTrue(disabled.getEndTimestamp().longValue() < end);
        assertFalse(admin.queryProfilerConfig().isEnabledEvmPerf());
    }

    @Test
    public void listReadAndDeleteProfilerFiles() throws Exception {
        long now = System.currentTimeMillis();
        dataFile("evm_c2_0xbb.prof", "second", now - 20_000);
        dataFile("evm_c1_0xaa.prof", "first", now - 30_000);
        dataFile("evm_c3_0xcc.json", "third", now - 10_000);
        dataFile("wasm_c4_0xdd.prof", "other", now - 40_000);
        Files.write(dataDir.resolveSibling("outside.prof"), "secret".getBytes(StandardCharsets.UTF_8));
        AdminService admin = start(NetworkType.TLS);
        fixture.node.getProfiler().setPageSize(2);

        ListProfilerDataResponse listed = admin.listProfilerData("evm", true);
        assertTrue(listed.isHasMoreFiles());
        assertEquals(2, listed.getFiles().size());
        ListProfilerDataFileItem first = listed.getFiles().get(0);
        assertEquals("evm_c1_0xaa.prof", first.getFilename());
        assertEquals("c1", first.getContractId());
        assertEquals("0xaa", first.getTxHash());
        assertEquals(BigInteger.valueOf(5), first.getFileSize());
        assertEquals("evm_c2_0xbb.prof", listed.getFiles().get(1).getFilename());
        assertFalse(admin.listProfilerData("wasm", true).isHasMoreFiles());

        QueryProfilerFileResponse read = admin.queryProfilerFile(Arrays.asList("evm_c3_0xcc.json", "missing.prof",
            "../outside.prof"));
        ProfilerFileContent found = read.getFiles().get(0);
        assertTrue(found.isFileExists());
        assertArrayEquals("third".getBytes(StandardCharsets.UTF_8), found.getFileContents());
        assertEquals("json", found.getFormat());
        assertFalse(read.getFiles().get(1).isFileExists());
        assertFalse(read.getFiles().get(2).isFileExists());

        DeleteProfilerFilesResponse deleted = admin.deleteProfilerFiles(BigInteger.valueOf(now - 25_000));
        assertEquals(2, deleted.getDeletedCount());
        assertEquals(Arrays.asList("evm_c2_0xbb.prof", "evm_c3_0xcc.json"), sortedNames());
    }

    @Test
    public void profilerOverHttpJson() throws Exception {
        dataFile("evm_c1_0xaa.prof", "first", System.currentTimeMillis());
        AdminService admin = start(NetworkType.HTTP);
        assertTrue(admin.requestContractProfile(true, 10, BigInteger.ONE, BigInteger.ONE).isSuccess());
        assertTrue(admin.queryProfilerConfig().isEnabledWasmJitPerf());
        assertEquals("evm_c1_0xaa.prof", admin.listProfilerData("", false).getFiles().get(0).getFilename());
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8),
            admin.queryProfilerFile(Collections.singletonList("evm_c1_0xaa.prof")).getFiles().get(0).getFileContents());
        assertEquals(1, admin.deleteProfilerFiles(BigInteger.valueOf(Long.MAX_VALUE)).getDeletedCount());
        assertEquals(ChainErrorCode.SERVICE_NOT_SUPPORT.getErrorCode(), admin.queryLogLevel().getErrorCode().getErrorCode());
    }

    @Test
    public void anInvalidRequestIsNotSentAndAnUnknownOneIsRefused() throws Exception {
        AdminService admin = start(NetworkType.TLS);
        RequestContractProfileResponse invalid = admin.requestContractProfile(true, 10, null, BigInteger.ONE);
        assertEquals(ChainErrorCode.SERVICE_INVALID_PARAMETER.getErrorCode(), invalid.getErrorCode().getErrorCode());
        assertEquals(0, fixture.node.receivedCount(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE));

        QueryLogLevelResponse refused = admin.queryLogLevel();
        assertEquals(ChainErrorCode.SERVICE_NOT_SUPPORT.getErrorCode(), refused.getErrorCode().getErrorCode());
    }

    private java.util.List<String> sortedNames() {
        String[] names = dataDir.toFile().list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
