/*
 * Starts a ChainNodeStub with freshly generated TLS material and a genesis admin account. It
 * connects a TCP client that carries the matching client certificate and trust store, and wraps
 * the client in a QueryService. The admin signs a transaction creating alice's account, then alice
 * signs a data deposit to herself; signAndSend sends each one synchronously. The deposit's hash
 * drives the transaction, receipt and block lookups. After that come the last header, alice's
 * account, the node time and a negative block number. The finally block shuts the client down
 * before stopping the node.
 */
import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.api.service.QueryService;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.block.BlockHeader;
import com.alipay.mychain.sdk.message.request.transaction.AbstractTransaction;
import com.alipay.mychain.sdk.message.request.transaction.CreateAccountTransaction;
import com.alipay.mychain.sdk.message.request.transaction.DepositDataTransaction;
import com.alipay.mychain.sdk.message.response.CommonTransactionResponse;
import com.alipay.mychain.sdk.network.MychainClient;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECKeyPair;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDSASignTool;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The 004 client's QueryService over TCP/TLS against the stand-in chain node, which this example
 * starts on a free loopback port: an admin creates an account, the account deposits data (both
 * signed), then the transaction, its receipt, its block and the account are queried.
 */
public class QueryServiceExample {

    /**
     * Deterministic: the same text always gives the same digest, so the keys and identities built
     * from it are the same on every run.
     */
    private static byte[] sha256(String text) {
        return HashToolFactory.getHashToolByType(HashTypeEnum.SHA256).hash(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Signs after build, over buildData(), so the signature covers the transaction as it is sent.
     * Signatures are appended to the transaction's own list.
     */
    private static CommonTransactionResponse signAndSend(MychainClient client, MychainEnv env,
                                                         AbstractTransaction<?> tx, ECKeyPair key) throws Exception {
        tx.getTxDO().getSignatureList().add(
            ECDSASignTool.getInstance().sign(key.getEcPrivateKey(), tx.getTxDO().buildData()));
        // Waits up to the env's send-sync timeout. The cast expects a transaction to get a
        // CommonTransactionResponse back.
        return (CommonTransactionResponse) client.queryMessage(tx, env.getSendSyncTimeout());
    }

    public static void main(String[] args) throws Exception {
        // A single instance feeds both sides: the node serves with it, and the client env uses its
        // client key, certificate and trust store.
        TestTlsMaterial tls = TestTlsMaterial.generate();
        ChainNodeStub node = new ChainNodeStub(tls, Files.createTempDirectory("profiler"),
            new Slf4jLogger(org.slf4j.LoggerFactory.getLogger("stubNode")));
        // The digest of "admin", read as a positive BigInteger (signum 1), becomes the private
        // key.
        ECKeyPair adminKey = new ECKeyPair(new BigInteger(1, sha256("admin")));
        Identity admin = new Identity(sha256("admin-id"));
        // Added before start, so the admin account exists when the create-account transaction
        // arrives.
        node.getChain004Ledger().addGenesisAccount(new Account(admin, 1000, adminKey.getHexStringPublicKey(), 100));
        // Port 0 lets the node choose a free port, which is read back with getTlsPort below.
        node.start(0, -1);

        MychainEnv env = new MychainEnv(new InetSocketAddress("127.0.0.1", node.getTlsPort()),
            Collections.<SocketAddress>emptyList(),
            new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
                .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build());
        MychainClient client = MychainClient.tcp(env);
        QueryService service = new QueryService(client, env);
        try {
            ECKeyPair aliceKey = new ECKeyPair(new BigInteger(1, sha256("alice")));
            Identity alice = new Identity(sha256("alice-id"));
            // The admin signs the creation. alice's account gets aliceKey's public key, which lets
            // her sign the deposit that follows.
            CommonTransactionResponse created = signAndSend(client, env, new CreateAccountTransaction.Builder()
                .setFrom(admin).setAccount(new Account(alice, 0, aliceKey.getHexStringPublicKey(), 100))
                .setGas(Fixed64BitUnsignedInteger.ZERO).setEnv(env).build(), adminKey);
            System.out.println("create account: " + created.getErrorCode() + " tx " + created.getTxHash());

            // Only works once the account creation above succeeded, because alice is both sender
            // and receiver and signs with the key registered for her.
            CommonTransactionResponse deposited = signAndSend(client, env, new DepositDataTransaction.Builder()
                .setFrom(alice).setTo(alice).setValue(Fixed64BitUnsignedInteger.ZERO)
                .setGas(Fixed64BitUnsignedInteger.ZERO).setData("hello chain".getBytes(StandardCharsets.UTF_8))
                .setEnv(env).build(), aliceKey);
            System.out.println("deposit data: " + deposited.getErrorCode() + " tx " + deposited.getTxHash());

            // The block number is read from the transaction query first, then used for the block
            // lookups below.
            long number = service.queryTransaction(deposited.getTxHash()).getData().getBlockNumber().longValue();
            System.out.println("transaction data: " + new String(service.queryTransaction(deposited.getTxHash())
                .getData().getTransaction().getData(), StandardCharsets.UTF_8) + ", in block " + number);
            System.out.println("receipt result: "
                + service.queryTransactionReceipt(deposited.getTxHash()).getData().getTransactionReceipt().getResult());
            // The block is fetched by number here. Fetching it by its hex hash next should report
            // the same number.
            BlockHeader header = service.queryBlockByNumber(number).getData().getBlock().getBlockHeader();
            System.out.println("block " + number + ": " + header.getHash().hexStrValue());
            System.out.println("same block by hash: "
                + service.queryBlockByHash(header.getHash().hexStrValue()).getData().getBlock().getBlockHeader().getNumber());
            System.out.println("last block header: "
                + service.queryLastBlockHeader().getData().getBlockHeader().getNumber());
            System.out.println("account alice keys: "
                + service.queryAccount(alice.hexStrValue()).getData().getAccount().getAuthMap().keySet());
            System.out.println("node time: " + service.queryNodeTimestamp().getData().getTimestamp());
            // -1 is outside the range of block numbers, so only the response's error code is
            // printed.
            System.out.println("negative block number: " + service.queryBlockHeaderByNumber(-1).getErrorCode());
        } finally {
            client.shutDown();
            node.stop();
        }
    }
}
