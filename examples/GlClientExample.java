/*
 * Runs the gl notary Client against a node address taken from the biz.sdk.* system properties, or
 * against a NotaryNodeStub started here when biz.sdk.primary is unset. After reading node and PBFT
 * state, it subscribes to block and transaction events and sends a plain payload and a signed
 * notary transaction. It then waits for block events and queries the notary transaction, its block
 * by transaction hash and by block hash, every block up to the latest header, and a simplified
 * block. A lookup with an unknown hash shows the error fields. The finally block closes the client
 * before stopping any stub it started.
 */
import com.alipay.mychain.gl.biz.common.Response;
import com.alipay.mychain.gl.biz.common.body.content.response.NodeStateContent;
import com.alipay.mychain.gl.biz.common.body.content.response.PBFTStateContent;
import com.alipay.mychain.gl.biz.sdk.Client;
import com.alipay.mychain.gl.biz.sdk.ClientPropertyConfig;
import com.alipay.mychain.gl.common.crypto.ECDSANumberKeySpec;
import com.alipay.mychain.gl.common.crypto.Hex;
import com.alipay.mychain.gl.common.crypto.PrivateKey;
import com.alipay.mychain.gl.common.crypto.PublicKey;
import com.alipay.mychain.gl.common.model.entity.ByteArrayPayloadDO;
import com.alipay.mychain.gl.common.model.entity.SimplifiedBlock;
import com.alipay.mychain.gl.common.model.entity.TransactionDO;
import com.alipay.mychain.gl.common.model.builder.TransactionBuilder;
import com.alipay.mychain.gl.common.model.pojo.Block;
import com.alipay.mychain.gl.common.model.pojo.BlockHeader;
import com.alipay.mychain.gl.stub.NotaryNodeStub;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The gl notary Client: connect, read the node's state, subscribe to block and transaction events,
 * send a plain payload and a signed notary transaction, query them back, then shut down.
 * The node address comes from the biz.sdk.* system properties (e.g. -Dbiz.sdk.primary=127.0.0.1:18130
 * for a stand-in started by itself); without biz.sdk.primary a stand-in is started here on a free
 * loopback port.
 */
public class GlClientExample {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        // Only names under the Client's prefix plus a dot are copied, so other JVM properties
        // never reach ClientPropertyConfig.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(ClientPropertyConfig.PREFIX + ".")) {
                properties.setProperty(name, System.getProperty(name));
            }
        }
        NotaryNodeStub node = null;
        // The stub starts only when no primary address was given. Otherwise node stays null, which
        // the finally block checks before calling stop.
        if (properties.getProperty("biz.sdk.primary") == null) {
            node = new NotaryNodeStub(new Properties());
            // The port comes from the address that start returns, so the stub may bind any free
            // port and the primary still points at it.
            InetSocketAddress address = node.start();
            properties.setProperty("biz.sdk.primary", "127.0.0.1:" + address.getPort());
        }

        Client client = new Client(new ClientPropertyConfig(properties));
        try {
            Response<NodeStateContent> state = client.getNodeState();
            Response<PBFTStateContent> pbft = client.getPBFTStatic();
            System.out.println("node state: " + state.getData().getNodeState() + ", version "
                    + state.getData().getNodeVersion() + ", PBFT N=" + pbft.getData().getN() + " F=" + pbft.getData().getF());

            // Counts down on block events only, because the transaction handler below only prints.
            // The later wait therefore ends after two block events or after ten seconds.
            final CountDownLatch events = new CountDownLatch(2);
            client.subscribeBlockEvent("example", body -> {
                System.out.println("block event: height " + body.getHeight());
                events.countDown();
            });
            // Uses the same "demo" and "record" strings that the plain payload below is built
            // with.
            client.subscribeTransactionEvent("example", "demo", "record", body -> System.out.println(
                    "transaction event: " + Hex.encode(body.getTxHash())));

            // a plain payload
            Response<TransactionDO> sent = client.sendTransaction(new ByteArrayPayloadDO("demo", "record",
                    System.currentTimeMillis(), "hello notary".getBytes(StandardCharsets.UTF_8)));
            System.out.println("sent payload: " + sent.isSuccess() + ", tx " + sent.getData().getTxHashValue());

            // a signed content-only notary transaction
            ECDSANumberKeySpec keyPair = ECDSANumberKeySpec.genECKeyPair();
            // Content, category and committer key are set before sign. The committer public key
            // and the signing private key come from the same generated pair, with the same type
            // byte.
            TransactionDO notary = TransactionBuilder.getContentOnlyNotaryPayloadBuilder()
                    .setContent("contract #42 signed".getBytes(StandardCharsets.UTF_8))
                    .setCategory(7)
                    .setCommitterPubKey(new PublicKey((byte) 48, keyPair.getW()))
                    .sign(new PrivateKey((byte) 48, keyPair.getS()));
            // The transaction is already signed here. The hash printed below is read from the
            // local object, not from the response.
            Response<TransactionDO> sentNotary = client.sendTransaction(notary);
            System.out.println("sent notary: " + sentNotary.isSuccess() + ", tx " + notary.getTxHashValue());
            // The boolean result of await is ignored, so the queries below run whether or not both
            // block events arrived in time.
            events.await(10, TimeUnit.SECONDS);

            // verify() runs on the transaction as the node returned it, so this checks the copy
            // read back from the node.
            Response<TransactionDO> tx = client.getTransaction(notary.getTxHashValue());
            System.out.println("getTransaction: type " + tx.getData().getType() + ", verify "
                    + tx.getData().verify().isPass());
            // getTransaction took the hash value, while this lookup takes the raw hash bytes.
            Response<Block> block = client.getBlockByTxHash(notary.getTxHash());
            BlockHeader header = block.getData().getHeader();
            System.out.println("block of notary tx: height " + header.getHeight() + ", hash " + header.getHash());
            // The header holds its hash as a hex string. Hex.decode turns it back into the bytes
            // that getBlockByHash takes.
            Response<Block> byHash = client.getBlockByHash(Hex.decode(header.getHash()));
            System.out.println("getBlockByHash: height " + byHash.getData().getHeader().getHeight()
                    + ", previous hash " + byHash.getData().getHeader().getPreviousHash());
            BlockHeader latest = client.getLatestBlockHeader().getData();
            // The latest header is read first, so the range ends at a height the node reports.
            Response<List<Block>> blocks = client.getBlocks(0, latest.getHeight());
            System.out.println("getBlocks 0.." + latest.getHeight() + ": " + blocks.getData().size() + " blocks");
            // Asks for the simplified form of the block that holds the notary transaction, by that
            // block's height.
            Response<SimplifiedBlock> simplified = client.getSimplifiedBlock(header.getHeight());
            System.out.println("simplified block: " + simplified.getData().getTransactionCount() + " tx, "
                    + simplified.getData().getBlockSize() + " bytes");

            // The hash is 32 bytes long, like a real one. The response's error code and message
            // are printed instead of data.
            Response<TransactionDO> missing = client.getTransaction(new byte[32]);
            System.out.println("unknown tx: " + missing.getError() + " (" + missing.getErrorMsg() + ")");
        } finally {
            // Runs even if a query threw, so the client is always shut down. A stub started above
            // is then stopped after the client.
            client.shutdown();
            if (node != null) {
                node.stop();
            }
        }
    }
}
