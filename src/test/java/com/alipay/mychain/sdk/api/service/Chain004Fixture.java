/*
 * Starts a ChainNodeStub with generated TLS material and a genesis admin account, then opens its
 * TLS and HTTPS listeners and builds a TCP client and QueryService for the TLS port. The HTTPS
 * client is created on first use and reused after that. The deposit and createAccount helpers
 * build transactions from the admin and pass them to send(), which appends the admin's ECDSA
 * signature before sending. close() shuts the clients down before stopping the node.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.env.SslBytesOption;
import com.alipay.mychain.sdk.api.logging.Slf4jLogger;
import com.alipay.mychain.sdk.config.MychainEnv;
import com.alipay.mychain.sdk.domain.account.Account;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.message.request.transaction.AbstractTransaction;
import com.alipay.mychain.sdk.message.request.transaction.CreateAccountTransaction;
import com.alipay.mychain.sdk.message.request.transaction.DepositDataTransaction;
import com.alipay.mychain.sdk.message.response.CommonTransactionResponse;
import com.alipay.mychain.sdk.network.MychainClient;
import com.alipay.mychain.sdk.network.client.network.HttpNetwork;
import com.alipay.mychain.sdk.stub.chain.Chain004Ledger;
import com.alipay.mychain.sdk.stub.chain.ChainNodeStub;
import com.alipay.mychain.sdk.stub.chain.TestTlsMaterial;
import com.alipay.mychain.sdk.tools.hash.HashToolFactory;
import com.alipay.mychain.sdk.tools.hash.HashTypeEnum;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECKeyPair;
import com.alipay.mychain.sdk.tools.sign.ecdsa.ECDSASignTool;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

import org.junit.Assert;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.util.Collections;

/**
 * The stand-in node with one genesis account ("admin") on loopback, and 004 clients for it over
 * TLS frames and over HTTPS; close() stops them.
 */
class Chain004Fixture implements AutoCloseable {

    final TestTlsMaterial tls = TestTlsMaterial.generate();
    final ChainNodeStub node;
    /**
     * The private scalar is the SHA-256 of "admin", read as a positive number (signum 1), so the
     * key is the same on every run.
     */
    final ECKeyPair adminKey = new ECKeyPair(new BigInteger(1, sha256(bytes("admin"))));
    private final PrivateKey adminPrivateKey;
    final Identity admin = new Identity(sha256(bytes("admin-id")));
    final MychainEnv env;
    final MychainClient tcpClient;
    final QueryService tcpService;
    private MychainClient httpsClient;

    Chain004Fixture() throws Exception {
        // Kept once so that each send() signs without converting the key again.
        adminPrivateKey = adminKey.getEcPrivateKey();
        node = new ChainNodeStub(tls, Files.createTempDirectory("profiler"),
            new Slf4jLogger(org.slf4j.LoggerFactory.getLogger("stubNode")));
        Chain004Ledger ledger = node.getChain004Ledger();
        // Puts the admin identity with its hex public key into the ledger, so the node can accept
        // the transactions the admin signs.
        ledger.addGenesisAccount(new Account(admin, 1000, adminKey.getHexStringPublicKey(), 100));
        node.start(0, -1);
        node.startHttps(0);
        // Read after start(), so the env uses the port the node is actually listening on.
        env = env(node.getTlsPort());
        tcpClient = MychainClient.tcp(env);
        tcpService = new QueryService(tcpClient, env);
    }

    /**
     * Builds an env for loopback with no further addresses and with the client key, certificate
     * and trust store from the same TLS material. It allows one retry, and its send timeout of
     * 5000 ms is also what send() waits.
     */
    MychainEnv env(int port) throws Exception {
        MychainEnv env = new MychainEnv(new InetSocketAddress("127.0.0.1", port),
            Collections.<SocketAddress>emptyList(),
            new SslBytesOption.Builder().keyBytes(tls.clientKeyPem()).certBytes(tls.clientCertPem())
                .trustStoreBytes(tls.trustStore()).trustStorePassword(TestTlsMaterial.TRUST_STORE_PASSWORD).build());
        env.setReTryTimes(1);
        env.setTaskSleepTime(10);
        env.setSendSyncTimeout(5000L);
        return env;
    }

    /**
     * A client over HTTPS (its own env) to the node's HTTPS port.
     */
    synchronized MychainClient httpsClient() throws Exception {
        // Synchronized with a null check, so concurrent callers share one client. close() shuts it
        // down only if it was made.
        if (null == httpsClient) {
            HttpNetwork network = new HttpNetwork(env(node.getHttpsPort()));
            network.init();
            httpsClient = new MychainClient(network);
        }
        return httpsClient;
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] sha256(byte[] data) {
        return HashToolFactory.getHashToolByType(HashTypeEnum.SHA256).hash(data);
    }

    CommonTransactionResponse deposit(String text) {
        return deposit(text, tcpClient);
    }

    /**
     * The admin deposits text through client; returns the node's answer.
     */
    CommonTransactionResponse deposit(String text, MychainClient client) {
        // A deposit from the admin to itself with zero value and gas, so only the data changes.
        return send(new DepositDataTransaction.Builder().setFrom(admin).setTo(admin)
            .setValue(Fixed64BitUnsignedInteger.ZERO).setGas(Fixed64BitUnsignedInteger.ZERO)
            .setData(bytes(text)).setEnv(env).build(), client);
    }

    /**
     * The admin creates an account with the id hash of name.
     */
    Identity createAccount(String name) throws Exception {
        Identity id = new Identity(sha256(bytes(name)));
        // The new account's key comes from the SHA-256 of name + " key", and its balance starts at
        // 0.
        ECKeyPair key = new ECKeyPair(new BigInteger(1, sha256(bytes(name + " key"))));
        // A refused creation throws AssertionError from the fixture itself, so callers always get
        // an identity that exists.
        Assert.assertTrue(send(new CreateAccountTransaction.Builder().setFrom(admin)
            .setAccount(new Account(id, 0, key.getHexStringPublicKey(), 100))
            .setGas(Fixed64BitUnsignedInteger.ZERO).setEnv(env).build()).isSuccess());
        return id;
    }

    CommonTransactionResponse send(AbstractTransaction<TransactionDO> tx) {
        return send(tx, tcpClient);
    }

    /**
     * Sends tx signed by the admin, r|s|v over buildData(), through client.
     */
    CommonTransactionResponse send(AbstractTransaction<TransactionDO> tx, MychainClient client) {
        // Adds to the transaction's own signature list. Sending the same transaction again would
        // add a second signature.
        tx.getTxDO().getSignatureList().add(ECDSASignTool.getInstance().sign(adminPrivateKey, tx.getTxDO().buildData()));
        return (CommonTransactionResponse) client.queryMessage(tx, env.getSendSyncTimeout());
    }

    @Override
    public void close() {
        // The clients stop before the node, so none is left sending to a node that has already
        // stopped.
        tcpClient.shutDown();
        if (null != httpsClient) {
            httpsClient.shutDown();
        }
        node.stop();
    }
}
