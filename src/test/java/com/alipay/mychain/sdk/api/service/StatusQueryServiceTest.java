/*
 * Runs the node status and metrics queries of a QueryService against the fixture's node and checks
 * each answer against what the test itself did to that node. One fixture is built before all tests
 * and closed after them, and every query goes through its tcpService. The status test makes a
 * deposit, reads the head block number and expects the sync, consensus and block cache reports to
 * agree with it. The metrics tests bracket their own work between two readings of the node's clock
 * and expect the counters for that range to match.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.result.MychainBaseResult;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccInfoDetail;
import com.alipay.mychain.sdk.domain.status.NodeInfo;
import com.alipay.mychain.sdk.exceptions.errorcode.MychainSdkErrorCodeEnum;
import com.alipay.mychain.sdk.message.response.ReplyContractNodesStatus;
import com.alipay.mychain.sdk.message.response.ReplyNodeMetricsStatus;
import com.alipay.mychain.sdk.message.response.ReplyP2PStatus;
import com.alipay.mychain.sdk.message.response.ReplyQueryMetricMessage;
import com.alipay.mychain.sdk.message.response.ReplyTpsLatencyMessage;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigInteger;

/**
 * The status and metrics queries of QueryService over TLS frames, answered by the stand-in node
 * from its own identity, chain and counters.
 */
public class StatusQueryServiceTest {

    /**
     * Shared by all tests in the class and built once in start, so blocks and metrics counters
     * carry over between tests in whatever order JUnit runs them.
     */
    private static Chain004Fixture fixture;
    private static QueryService service;

    @BeforeClass
    public static void start() throws Exception {
        fixture = new Chain004Fixture();
        // Every query below goes through this one service, so all tests use the fixture's TCP
        // connection.
        service = fixture.tcpService;
    }

    @AfterClass
    public static void stop() {
        // Closed once, after the last test, because the fixture is shared.
        fixture.close();
    }

    @Test
    public void statusQueriesDescribeTheNodeAndItsChain() {
        // The deposit must succeed before the head is read, so the block number read next already
        // includes it.
        Assert.assertTrue(fixture.deposit("status").isSuccess());
        // last is the head block number after the deposit, and the sync, consensus and block cache
        // reports below are each expected to equal it.
        long last = service.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue();

        ReplyP2PStatus p2p = service.queryP2PStatus().getData();
        // The test expects exactly one node, so entry 0 of the node statuses is the node itself,
        // and its id is reused below.
        Assert.assertEquals(1, p2p.getP2PStatus().getTotalNodeCount());
        NodeInfo self = p2p.getP2PStatus().getNodeStatuses().get(0).getNodeInfo();
        ReplyContractNodesStatus nodes = service.queryContractNodesStatus().getData();
        Assert.assertEquals(self.getNodeId(), nodes.getNodeInfos().get(0).getNodeId());
        // Wraps the node's own id bytes as an Identity, so sync status is asked for the node
        // itself, which succeeds, unlike the unknown id at the end.
        Identity selfId = new Identity(self.getNodeId().getValue());
        Assert.assertEquals(BigInteger.valueOf(last),
            service.querySyncStatusWithNodeId(selfId).getData().getSyncStatus().getMyBest());
        Assert.assertEquals(last, service.queryConsensusStatus().getData().getPbftInfo().getLastExecSeq());
        Assert.assertEquals(last, service.queryBlockCacheStatus().getData().getBlockCacheInfo().getVerifiedMaxBlockNumber());
        // Zero usage is expected because the deposit has already completed when this is read.
        Assert.assertEquals(0, service.queryTransactionCacheStatus().getData().getTransactionCacheInfo().getVerifiedQueueUsage());
        // Config values come back as strings, so the expected value is "1", not a number.
        Assert.assertEquals("1", service.queryContractConfigStatus().getData().getContractConfig().getConfigs().get("transactions_per_block"));
        Assert.assertEquals("127.0.0.1", service.queryHostInfo().getData().getHostIp());
        Assert.assertNotNull(service.queryLogLevel().getData().getLogLevel());
        // A node id that is not the node's own finds nothing.
        Assert.assertFalse(service.querySyncStatusWithNodeId(new Identity(Chain004Fixture.sha256(new byte[1]))).isSuccess());
    }

    @Test
    public void metricsCountWhatTheNodeDidInTheRange() {
        // start comes from the node's own clock, so the range is measured in the node's time;
        // calls made before this point, such as those of the status test, fall outside the range.
        long start = fixture.node.now();
        Assert.assertTrue(fixture.deposit("metrics 1").isSuccess());
        Assert.assertTrue(fixture.deposit("metrics 2").isSuccess());
        service.queryLastBlockHeader();
        service.queryLastBlock();
        // end is read right after the two block queries and before any metrics query.
        long end = fixture.node.now();

        ReplyNodeMetricsStatus accounts = service.queryNodeMetricsStatus(start, end).getData();
        // The test expects one account, the fixture's admin, whose first counter is 2, matching
        // the two deposits above.
        Assert.assertEquals(1, accounts.getAccInfoDetails().size());
        MetricsAccInfoDetail admin = accounts.getAccInfoDetails().get(0);
        Assert.assertEquals(fixture.admin, admin.getAccount());
        Assert.assertEquals(BigInteger.valueOf(2), admin.getAccountCounterList().get(0).getCounter().getValue());

        // The two block queries fall in the range, the metrics queries after it.
        ReplyQueryMetricMessage queries = service.queryMetricsMessage(start, end).getData();
        Assert.assertEquals(BigInteger.valueOf(2), queries.getQueryInfoDetails().get(0).getCounter().getValue());

        ReplyTpsLatencyMessage tps = service.queryTpsLatency(start, end).getData();
        // The expected rate is 2000 divided by the range length in long division; for example, a
        // range of 500 expects 4. Math.max keeps the divisor at least 1 when both clock readings
        // are equal.
        Assert.assertEquals(2000 / Math.max(1, end - start), tps.getTps());
    }

    @Test
    public void metricsRangeMistakesAreRefused() {
        // now comes from the node clock; now - 1000 puts the end before the start.
        long now = fixture.node.now();
        // The node refuses a range whose start is after its end.
        MychainBaseResult<ReplyQueryMetricMessage> reversed = service.queryMetricsMessage(now, now - 1000);
        Assert.assertFalse(reversed.isSuccess());
        // Failing is not enough here: the reversed range must carry the node's error code 419.
        Assert.assertEquals(419, reversed.getErrorCode().getErrorCode());
        // The TPS query with the same reversed range must fail too, but only its failure is
        // checked.
        Assert.assertFalse(service.queryTpsLatency(now, now - 1000).isSuccess());
        // The service itself refuses a range with no positive bound, without sending it.
        Assert.assertEquals(MychainSdkErrorCodeEnum.SDK_INVALID_PARAMETER,
            service.queryNodeMetricsStatus(0, 0).getErrorCode());
    }
}
