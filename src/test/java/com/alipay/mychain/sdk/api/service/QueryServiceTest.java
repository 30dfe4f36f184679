/*
 * Starts a ChainNodeStub with generated TLS material and one genesis admin account, then drives it
 * through a TCP MychainClient and a QueryService that all tests share. Transactions are built,
 * signed locally with a key and sent through queryMessage; each test then checks the outcome with
 * QueryService reads. Further tests cover a signature from the wrong key, node error codes,
 * parameter checks made in the SDK, failover to a backup address, idle heartbeats and reconnecting
 * after a node restart. The tests that need a client of their own build one through env() and shut
 * it down themselves. The static helpers read the shared fields, so they only work after
 * startNodeAndClient has run.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.api.result.MychainBaseResult;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.domain.status.VMTypeEnum;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.request.transaction.AbstractTransaction;
import com.alipay.mychain.sdk.message.request.transaction.CreateAccountTransaction;
import com.alipay.mychain.sdk.message.request.transaction.DeployContractTransaction;
import com.alipay.mychain.sdk.message.request.transaction.DepositDataTransaction;
import com.alipay.mychain.sdk.message.response.CommonTransactionResponse;
import com.alipay.mychain.sdk.message.response.ReplyAccount;
import com.alipay.mychain.sdk.message.response.ReplyBlock;
import com.alipay.mychain.sdk.message.response.ReplyBlockBodiesMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockHeaderInfosMessage;
import com.alipay.mychain.sdk.message.response.ReplyBlockReceiptsMessage;
import com.alipay.mychain.sdk.message.response.ReplyContract;
import com.alipay.mychain.sdk.message.response.ReplyTransaction;
import com.alipay.mychain.sdk.message.response.ReplyTransactionReceipt;
import com.alipay.mychain.sdk.network.MychainClient;
import com.alipay.mychain.sdk.stub.chain.Chain004Ledger;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECKeyPair;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDSASignTool;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The 004 client against the stand-in node over TLS: signed transactions, then each query of the
 * block, transaction, receipt and account path through QueryService.
 */
public class QueryServiceTest {

    /**
     * Generated once; the node serves with it, and env() gives each client its key, certificate
     * and trust store from it.
     */
    private static TestTlsMaterial tls;
    private static ChainNodeStub node;
    private static ECKeyPair adminKey;
    private static Identity admin;
    private static MychainEnv env;
    private static MychainClient client;
    private static QueryService service;

    @BeforeClass
    public static void startNodeAndClient() throws Exception {
        tls = TestTlsMaterial.generate();
        node = new ChainNodeStub(tls, Files.createTempDirectory("profiler"),
            new Slf4jLogger(org.slf4j.LoggerFactory.getLogger("stubNode")));
        Chain004Ledger ledger = node.getChain004Ledger();
        // Keys and ids come from hashes of fixed labels, so they repeat from run to run; signum 1
        // reads the 32-byte hash as a positive integer for the private key.
        adminKey = new ECKeyPair(new BigInteger(1, sha256("admin".getBytes(StandardCharsets.UTF_8))));
        admin = new Identity(sha256("admin-id".getBytes(StandardCharsets.UTF_8)));
        // Put into the genesis ledger before the node starts, so the admin can sign the first
        // CreateAccount.
        ledger.addGenesisAccount(new Account(admin, 1000, adminKey.getHexStringPublicKey(), 100));
        // Started with port 0; the real port is read back through getTlsPort() for the env.
        node.start(0, -1);
        env = env(new InetSocketAddress("127.0.0.1", node.getTlsPort()), null);
        client = MychainClient.tcp(env);
        service = new QueryService(client, env);
    }

    @AfterClass
    public static void stop() {
        client.shutDown();
        node.stop();
    }

    /**
     * Builds an env with a primary address and, when backup is non-null, a one-entry backup list,
     * using the client side of tls. One retry, a 10 ms task sleep and a 5000 ms sync timeout are
     * set, so each synchronous send waits at most 5000 ms.
     */
    static MychainEnv env(SocketAddress primary, SocketAddress backup) throws Exception {
        MychainEnv env = new MychainEnv(primary,
            null == backup ? Collections.<SocketAddress>emptyList() : Collections.singletonList(backup),
            new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
                .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build());
        env.setReTryTimes(1);
        env.setTaskSleepTime(10);
        env.setSendSyncTimeout(5000L);
        return env;
    }

    static byte[] sha256(byte[] data) {
        return HashToolFactory.getHashToolByType(HashTypeEnum.SHA256).hash(data);
    }

    /**
     * Signs the transaction's buildData() with the key as r|s|v and sends it.
     */
    static CommonTransactionResponse send(AbstractTransaction<TransactionDO> tx, ECKeyPair key) throws Exception {
        // The signature is added to the transaction's own signature list, so it travels with the
        // request; the cast assumes every transaction reply is a CommonTransactionResponse.
        tx.getTxDO().getSignatureList().add(
            ECDSASignTool.getInstance().sign(key.getEcPrivateKey(), tx.getTxDO().buildData()));
        return (CommonTransactionResponse) client.queryMessage(tx, env.getSendSyncTimeout());
    }

    static ECKeyPair newUser(String name, Identity id) throws Exception {
        // The new account holds this key's public key, so later transactions from the user verify
        // against it; the admin signs the creation.
        ECKeyPair key = new ECKeyPair(new BigInteger(1, sha256(name.getBytes(StandardCharsets.UTF_8))));
        CommonTransactionResponse created = send(new CreateAccountTransaction.Builder()
            .setFrom(admin).setAccount(new Account(id, 0, key.getHexStringPublicKey(), 100))
            .setGas(Fixed64BitUnsignedInteger.ZERO).setEnv(env)
            .build(), adminKey);
        Assert.assertTrue(created.toString(), created.isSuccess());
        return key;
    }

    /**
     * Deposits to the sender itself with zero value and gas, storing the text as UTF-8 data; it
     * comes back unsigned, for send to sign.
     */
    static DepositDataTransaction deposit(Identity from, String text) {
        return new DepositDataTransaction.Builder().setFrom(from).setTo(from)
            .setValue(Fixed64BitUnsignedInteger.ZERO).setGas(Fixed64BitUnsignedInteger.ZERO)
            .setData(text.getBytes(StandardCharsets.UTF_8)).setEnv(env).build();
    }

    @Test
    public void depositIsSealedAndFoundByEveryBlockQuery() throws Exception {
        Identity user = new Identity(sha256("user-1".getBytes(StandardCharsets.UTF_8)));
        ECKeyPair userKey = newUser("user-1", user);
        CommonTransactionResponse deposited = send(deposit(user, "hello chain"), userKey);
        Assert.assertTrue(deposited.isSuccess());
        String txHash = deposited.getTxHash();

        // Queried by the hash the node returned for the deposit; the reply also names the block
        // that sealed it.
        MychainBaseResult<ReplyTransaction> tx = service.queryTransaction(txHash);
        Assert.assertTrue(tx.isSuccess());
        Assert.assertEquals("hello chain", new String(tx.getData().getTransaction().getData(), StandardCharsets.UTF_8));
        long number = tx.getData().getBlockNumber().longValue();

        MychainBaseResult<ReplyTransactionReceipt> receipt = service.queryTransactionReceipt(txHash);
        Assert.assertTrue(receipt.isSuccess());
        Assert.assertEquals(0, receipt.getData().getTransactionReceipt().getResult());
        Assert.assertEquals(number, receipt.getData().getBlockNumber().longValue());

        MychainBaseResult<ReplyBlock> byNumber = service.queryBlockByNumber(number);
        BlockHeader header = byNumber.getData().getBlock().getBlockHeader();
        // Assumes the deposit is the first transaction of its block.
        Assert.assertEquals(txHash, byNumber.getData().getBlock().getTransactions().get(0).getHash());
        MychainBaseResult<ReplyBlock> byHash = service.queryBlockByHash(header.getHash().hexStrValue());
        Assert.assertEquals(number, byHash.getData().getBlock().getBlockHeader().getNumber().longValue());
        // The block hash is the node's SHA-256 over the other header fields, so it chains.
        Assert.assertEquals(service.queryBlockHeaderByNumber(number - 1).getData().getBlockHeader().getHash(),
            header.getParentHash());
        // Looking up a header by this block's own timestamp must give this block back.
        Assert.assertEquals(header.getHash(),
            service.queryBlockHeaderByTimestamp(header.getTimestamp()).getData().getBlockHeader().getHash());

        long last = service.queryLastBlock().getData().getBlock().getBlockHeader().getNumber().longValue();
        // Greater or equal because other tests on the shared node may have sealed more blocks
        // since.
        Assert.assertTrue(last >= number);
        Assert.assertEquals(last, service.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue());

        MychainBaseResult<ReplyBlockBodiesMessage> bodies =
            service.queryBlockBodiesMessage(Collections.singletonList(header.getHash()));
        Assert.assertEquals(txHash, bodies.getData().getBlockBodyInfos().get(0).getTransactions().get(0).getHash());
        MychainBaseResult<ReplyBlockReceiptsMessage> receipts =
            service.queryBlockReceiptsMessage(Collections.singletonList(header.getHash()));
        Assert.assertEquals(1, receipts.getData().getBlockReceipts().get(0).getReceipts().size());
        // The list runs downward from number: two headers, the second being the block before.
        MychainBaseResult<ReplyBlockHeaderInfosMessage> infos =
            service.queryBlockHeaderInfosByBlockNumber(BigInteger.valueOf(number), 2, 1);
        Assert.assertEquals(2, infos.getData().getBlockHeaderInfoList().size());
        Assert.assertEquals(number - 1,
            infos.getData().getBlockHeaderInfoList().get(1).getBlockHeader().getNumber().longValue());

        Assert.assertTrue(service.queryNodeTimestamp().getData().getTimestamp() > 0);
    }

    @Test
    public void accountAndDeployedContractAreToldApart() throws Exception {
        Identity user = new Identity(sha256("user-2".getBytes(StandardCharsets.UTF_8)));
        ECKeyPair userKey = newUser("user-2", user);
        MychainBaseResult<ReplyAccount> account = service.queryAccount(user.hexStrValue());
        // The auth map keys the public key in lower case, so the hex string is lower-cased before
        // the lookup.
        Assert.assertTrue(account.getData().getAccount().getAuthMap().containsKey(userKey.getHexStringPublicKey().toLowerCase()));

        byte[] code = "contract code".getBytes(StandardCharsets.UTF_8);
        Identity contractId = new Identity(sha256("contract-1".getBytes(StandardCharsets.UTF_8)));
        // Deployed by the new user, signed with that user's key rather than the admin's.
        CommonTransactionResponse deployed = send(new DeployContractTransaction.Builder().setFrom(user)
            .setTo(contractId).setValue(Fixed64BitUnsignedInteger.ZERO).setGas(Fixed64BitUnsignedInteger.ZERO)
            .setCode(code).setVmTypeEnum(VMTypeEnum.EVM).setEnv(env).build(), userKey);
        Assert.assertTrue(deployed.isSuccess());
        MychainBaseResult<ReplyContract> contract = service.queryContract(contractId.hexStrValue());
        Assert.assertEquals(new Identity(sha256(code)), contract.getData().getContract().getCodeHash());
    }

    @Test
    public void transactionSignedByAnotherKeyIsRefusedAndChangesNothing() throws Exception {
        Identity user = new Identity(sha256("user-3".getBytes(StandardCharsets.UTF_8)));
        newUser("user-3", user);
        long before = service.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue();

        // The user's deposit signed with the admin key, which is not the key the account holds.
        CommonTransactionResponse refused = send(deposit(user, "forged"), adminKey);

        Assert.assertFalse(refused.isSuccess());
        // The node's code 408 is expected, and the newest block number must not move.
        Assert.assertEquals(408, refused.getErrorCode().getErrorCode());
        Assert.assertEquals(before, service.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue());
    }

    @Test
    public void unknownHashOrNumberGivesTheNodesCodeNotATimeout() {
        // A hash nothing was made from, used both as a transaction hash and as an account id.
        String unknown = ByteUtils.toHexString(sha256("nothing".getBytes(StandardCharsets.UTF_8)));
        MychainBaseResult<ReplyTransaction> tx = service.queryTransaction(unknown);
        Assert.assertFalse(tx.isSuccess());
        Assert.assertEquals(404, tx.getErrorCode().getErrorCode());
        // A block number far past anything these tests seal.
        MychainBaseResult<ReplyBlock> block = service.queryBlockByNumber(1_000_000L);
        Assert.assertEquals(404, block.getErrorCode().getErrorCode());
        MychainBaseResult<ReplyAccount> account = service.queryAccount(unknown);
        Assert.assertEquals(404, account.getErrorCode().getErrorCode());
    }

    @Test
    public void negativeBlockNumberIsAFailedResultNotAThrow() {
        // A negative number is refused inside the SDK with SDK_INVALID_PARAMETER, returned in the
        // result instead of thrown.
        Assert.assertEquals(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER,
            service.queryBlockHeaderByNumber(-1).getErrorCode());
        Assert.assertEquals(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER,
            service.queryBlockHeaderInfosByBlockNumber(BigInteger.valueOf(-1), 1, 0).getErrorCode());
    }

    @Test
    public void primaryDownFailsOverToTheBackup() throws Exception {
        int closedPort;
        // Binding port 0 takes a free loopback port; closing the socket when try ends leaves that
        // port with no listener, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The closed port is the primary and the live node is the backup.
        MychainEnv failoverEnv = env(new InetSocketAddress("127.0.0.1", closedPort),
            new InetSocketAddress("127.0.0.1", node.getTlsPort()));
        MychainClient failoverClient = MychainClient.tcp(failoverEnv);
        try {
            QueryService failover = new QueryService(failoverClient, failoverEnv);
            // Only the backup listens, so an answer proves the client moved on to it.
            Assert.assertTrue(failover.queryLastBlockHeader().isSuccess());
        } finally {
            // Only this client is shut down; the shared client stays up for the other tests.
            failoverClient.shutDown();
        }
    }

    @Test
    public void idleLinkSendsHeartbeatsAndStaysUsable() throws Exception {
        MychainEnv idleEnv = env(new InetSocketAddress("127.0.0.1", node.getTlsPort()), null);
        // Read and write idle times are 0 and only the all-idle time is non-zero, so heartbeats
        // are left to the all-idle timer.
        idleEnv.setReadIdleTime(0);
        idleEnv.setWriteIdleTime(0);
        idleEnv.setAllIdleTime(1);
        MychainClient idleClient = MychainClient.tcp(idleEnv);
        try {
            QueryService idle = new QueryService(idleClient, idleEnv);
            Assert.assertTrue(idle.queryLastBlockHeader().isSuccess());
            // Counted on the shared node, which other clients also talk to, so the test waits for
            // a rise above this baseline.
            int before = node.receivedCount(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT);
            // Polls every 50 ms for up to 10 s and stops early once a new heartbeat is counted.
            long end = System.currentTimeMillis() + 10_000;
            while (node.receivedCount(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT) <= before
                && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            Assert.assertTrue(node.receivedCount(MessageType.MSG_TYPE_REQ_CLIENT_HEARTBEAT) > before);
            // The link must still answer after idling.
            Assert.assertTrue(idle.queryLastBlockHeader().isSuccess());
        } finally {
            idleClient.shutDown();
        }
    }

    @Test
    public void nodeRestartIsReconnectedAndHandshakenAgain() throws Exception {
        // A node of its own, so stopping it leaves the shared node and client untouched.
        ChainNodeStub restarting = new ChainNodeStub(tls, Files.createTempDirectory("profiler"),
            new Slf4jLogger(org.slf4j.LoggerFactory.getLogger("stubNode")));
        restarting.start(0, -1);
        int port = restarting.getTlsPort();
        MychainEnv restartEnv = env(new InetSocketAddress("127.0.0.1", port), null);
        MychainClient restartClient = MychainClient.tcp(restartEnv);
        try {
            QueryService service = new QueryService(restartClient, restartEnv);
            Assert.assertTrue(service.queryLastBlockHeader().isSuccess());
            restarting.stop();
            // Restarted on the same port so the client's configured address reaches it again.
            restarting.start(port, -1);
            Assert.assertTrue(service.queryLastBlockHeader().isSuccess());
            // A count of 2 means the client shook hands on the first connection and again after
            // the restart.
            Assert.assertEquals(2, restarting.receivedCount(MessageType.MSG_TYPE_HAND_SHAKE));
        } finally {
            restartClient.shutDown();
            // Stops the extra node whether or not an assert failed.
            restarting.stop();
        }
    }
}
