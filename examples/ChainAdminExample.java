/*
 * Starts a chain node on loopback with two profiler data files in a fresh temporary directory and
 * a clock set one minute ahead, then connects to it twice. Over TLS it sends one synchronous and
 * one asynchronous timestamp query, adds a heartbeat, and runs the admin profiler jobs: switch on,
 * read the config, list and read data files, delete them, switch off, and one call without a
 * threshold that comes back as an error. Over HTTP it opens a second network and reads the
 * profiler config again. Both networks share a single timer manager, which must be started before
 * either startup and shut down only after both networks.
 */
import com.alipay.mychain.sdk.api.env.ClientEnv;
import com.alipay.mychain.sdk.api.env.NetworkOption;
import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.ILogger;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.api.service.AdminService;
import com.alipay.mychain.sdk.common.NetworkType;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.admin.ListProfilerDataFileItem;
import com.alipay.mychain.sdk.domain.admin.ProfilerFileContent;
import com.alipay.mychain.sdk.message.admin.QueryProfilerConfigResponse;
import com.alipay.mychain.sdk.message.query.QueryNodeTimestampRequest;
import com.alipay.mychain.sdk.network.ClientNetwork;
import com.alipay.mychain.sdk.network.HeartBeatTask;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.ralralin.unionsdk.task.TimerTaskManager;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

/**
 * The 001/002 chain client against the stand-in chain node (started here on free loopback ports):
 * ClientNetwork over TLS and over HTTP, a sync and an async request, the heartbeat, and
 * AdminService's contract profiler jobs.
 */
public class ChainAdminExample {

    public static void main(String[] args) throws Exception {
        ILogger logger = new Slf4jLogger(LoggerFactory.getLogger(ChainAdminExample.class));
        Path dataDir = Files.createTempDirectory("profiler");
        // These two files are the data the node reports through listProfilerData,
        // queryProfilerFile and deleteProfilerFiles below.
        Files.write(dataDir.resolve("evm_c1_0xaa.prof"), "call 120us".getBytes(StandardCharsets.UTF_8));
        Files.write(dataDir.resolve("evm_c2_0xbb.prof"), "call 80us".getBytes(StandardCharsets.UTF_8));
        TestTlsMaterial tls = TestTlsMaterial.generate();
        ChainNodeStub node = new ChainNodeStub(tls, dataDir, logger);
        // The node's clock runs 60000 ms ahead, so the startup line prints a clock lead of about
        // 60 s, computed as (node time minus local time) / 1000.
        node.setClockOffsetMs(60_000);
        // Both port arguments are 0, and the ports actually used are read back later through
        // getTlsPort and getHttpPort.
        node.start(0, 0);

        TimerTaskManager timerTaskManager = new TimerTaskManager();
        // The timer manager is started before any network startup because each startup receives it
        // and the heartbeat is registered on it.
        timerTaskManager.startTimerTask();

        // TLS: framed RLP, client certificate from bytes
        NetworkOption option = new NetworkOption();
        option.setSocketAddressList(Collections.singletonList(new InetSocketAddress("127.0.0.1", node.getTlsPort())));
        SslBytesOption ssl = new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
            .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build();
        ClientNetwork network = new ClientNetwork();
        System.out.println("TLS startup: " + network.startup(option, ssl, timerTaskManager, logger)
            + ", node clock ahead by ~" + (network.getSystemTimestamp() - System.currentTimeMillis()) / 1000 + " s");
        // The heartbeat is registered only after startup has returned, so it runs against an open
        // network.
        timerTaskManager.registerTask(new HeartBeatTask(network, logger, 1000, 3));

        System.out.println("sync request: " + network.sendSyncRequest(new QueryNodeTimestampRequest(), new Hash(), 3000));
        // The latch lets main wait for the callback, which runs on another thread; the 5-second
        // wait outlasts the 3000 request timeout, and the await result is not checked.
        CountDownLatch replied = new CountDownLatch(1);
        network.sendAsyncRequest(new QueryNodeTimestampRequest(), new Hash(), (errorCode, response) -> {
            System.out.println("async reply: " + response);
            replied.countDown();
        }, 3000);
        replied.await(5, TimeUnit.SECONDS);

        ClientEnv env = new ClientEnv();
        AdminService admin = new AdminService(network, timerTaskManager, env);
        System.out.println("profiler on until " + admin.requestContractProfile(true, 300, BigInteger.valueOf(10),
            BigInteger.valueOf(60)).getEndTimestamp());
        QueryProfilerConfigResponse config = admin.queryProfilerConfig();
        System.out.println("config: evm " + config.isEnabledEvmPerf() + ", threshold " + config.getProfilerThreshold()
            + ", data dir " + config.getProfilerDataDir());
        for (ListProfilerDataFileItem item : admin.listProfilerData("evm", true).getFiles()) {
            System.out.println("data file " + item.getFilename() + " contract " + item.getContractId() + " tx "
                + item.getTxHash() + " " + item.getFileSize() + " bytes");
        }
        // One name exists in the data directory and one does not, so the loop prints contents only
        // for the entry whose isFileExists is true.
        for (ProfilerFileContent file : admin.queryProfilerFile(Arrays.asList("evm_c1_0xaa.prof", "none.prof")).getFiles()) {
            System.out.println("file " + file.getFilename() + " exists " + file.isFileExists()
                + (file.isFileExists() ? ": " + new String(file.getFileContents(), StandardCharsets.UTF_8) : ""));
        }
        // The argument is the current time plus 1000 ms, a moment after both data files were
        // written.
        System.out.println("deleted " + admin.deleteProfilerFiles(BigInteger.valueOf(System.currentTimeMillis() + 1000))
            .getDeletedCount() + " files");
        // Switching the profiler off passes zeros for the numeric arguments.
        System.out.println("profiler off at " + admin.requestContractProfile(false, 0, BigInteger.ZERO, BigInteger.ZERO)
            .getEndTimestamp());
        // A null threshold is reported through the response's error code, which is printed, rather
        // than thrown.
        System.out.println("mistake (no threshold): error "
            + admin.requestContractProfile(true, 10, null, BigInteger.ONE).getErrorCode());

        // HTTP: JSON, clock synced by a timestamp query
        NetworkOption httpOption = new NetworkOption();
        // HTTP must be selected on the option, because this option is otherwise the same kind used
        // for TLS above.
        httpOption.setNetworkType(NetworkType.HTTP);
        httpOption.setSocketAddressList(Collections.singletonList(new InetSocketAddress("127.0.0.1", node.getHttpPort())));
        ClientNetwork httpNetwork = new ClientNetwork();
        // The SSL argument is null for HTTP, and the same timer manager and logger are reused.
        System.out.println("HTTP startup: " + httpNetwork.startup(httpOption, null, timerTaskManager, logger)
            + ", profiler evm over HTTP: " + new AdminService(httpNetwork, timerTaskManager, env).queryProfilerConfig()
            .isEnabledEvmPerf());

        // Both networks are shut down before the timer manager they were registered with, and the
        // node is stopped last.
        httpNetwork.shutDown();
        network.shutDown();
        timerTaskManager.shutdown();
        node.stop();
    }
}
