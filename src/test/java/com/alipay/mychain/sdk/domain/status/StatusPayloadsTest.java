/*
 * Builds each node status and metrics payload from sample values and round-trips it through RLP
 * and JSON with one generic helper, which judges equality by re-encoding to RLP. A few fields are
 * then read from the RLP-decoded copy. These include the consensus type code at the head of the
 * HoneyBadger encoding and a 64-bit counter at its unsigned maximum.
 */
package com.alipay.mychain.sdk.domain.status;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.crypto.PublicKey;
import com.alipay.mychain.sdk.crypto.hash.Hash;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccCounterInfo;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccInfoDetail;
import com.alipay.mychain.sdk.domain.metrics.MetricsAccountType;
import com.alipay.mychain.sdk.domain.metrics.MetricsQueryInfoDetail;
import com.alipay.mychain.sdk.domain.metrics.MetricsType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;
import com.alipay.mychain.sdk.utils.ByteUtils;
import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The node status and metrics payloads, each written and read back through RLP and JSON.
 */
public class StatusPayloadsTest {

    /**
     * 32 bytes of one repeated value, so different hashes are told apart by b.
     */
    private static Hash hash(int b) {
        byte[] v = new byte[32];
        Arrays.fill(v, (byte) b);
        return new Hash(v);
    }

    /**
     * Decodes original's RLP and JSON into fresh objects and checks both encode as the original.
     */
    private static <T extends MychainObject> T roundTrip(T original, Class<T> type) throws Exception {
        // newInstance needs a public no-argument constructor on every payload type passed in.
        T fromRlp = type.newInstance();
        fromRlp.fromRlp((RlpList) Rlp.decode2(original.toRlp()).get(0));
        // Equality is judged on the re-encoded bytes, so a type needs no equals for this check;
        // the class name labels any failure.
        assertArrayEquals(type.getSimpleName(), original.toRlp(), fromRlp.toRlp());

        JSONObject json = new JSONObject();
        original.toJson(json);
        T fromJson = type.newInstance();
        fromJson.fromJson(JSONObject.parseObject(json.toJSONString()));
        assertArrayEquals(type.getSimpleName(), original.toRlp(), fromJson.toRlp());
        // The RLP-decoded copy is returned so the caller can check single fields.
        return fromRlp;
    }

    @Test
    public void statusPayloadsRoundTrip() throws Exception {
        EndPoint endPoint = new EndPoint();
        endPoint.setIp("127.0.0.1");
        endPoint.setPort(18130);
        NodeInfo node = NodeInfo.builder(hash(1), Collections.singletonList(endPoint),
            new PublicKey(new byte[] {4, 5, 6}), NodeRoleEnum.NODE_ROLE_NONCONSENSUS,
            ContractNodeStatusEnum.NODE_STATE_NORMAL);

        NodeInfo nodeBack = roundTrip(node, NodeInfo.class);
        // NodeInfo is also compared with equals, on top of the byte check.
        assertEquals(node, nodeBack);
        P2PStatus p2p = roundTrip(P2PStatus.builder(3, 2, 1, 2, 0,
            Collections.singletonList(new NodeStatus(node, 1))), P2PStatus.class);
        // The second NodeStatus argument, 1, must come back as the connection flag.
        assertEquals(1, p2p.getNodeStatuses().get(0).getIsConnected());

        roundTrip(SyncStatus.builder(1, BigInteger.valueOf(100), BigInteger.valueOf(250)), SyncStatus.class);
        roundTrip(TransactionCacheInfo.builder(1000, 2000, 10, 0), TransactionCacheInfo.class);
        roundTrip(BlockCacheInfo.builder(1, 2, 3, 4, 5, 6, 7, 8, 9), BlockCacheInfo.class);
        PbftInfo pbft = roundTrip(PbftInfo.builder("prepare", 4, 1, hash(2), hash(3), 7, 99, 500,
            1000, 2000, 3000), PbftInfo.class);
        assertEquals("prepare", pbft.getPhase());
        HoneybadgerInfo hb = roundTrip(HoneybadgerInfo.builder(4, 1, hash(2), 7, 500, 2000, 8),
            HoneybadgerInfo.class);
        assertEquals(8, hb.getThreads());

        // each consensus payload names its own algorithm in its leading type list
        RlpList hbType = (RlpList) ((RlpList) Rlp.decode2(hb.toRlp()).get(0)).get(0);
        // The type code is read as an int from the raw bytes of the first item in that type list.
        assertEquals(ConsensusInfoEnum.CONSENSUS_INFO_TYPE_HONEYBADGER.getCode(),
            ByteUtils.byteArrayToInt(hbType.get(0).getRlpData()));
    }

    @Test
    public void metricsPayloadsRoundTrip() throws Exception {
        // valueOf(-1L) has all 64 bits set, which reads unsigned as 2^64 − 1 =
        // 18446744073709551615; that value must survive both encodings unchanged.
        MetricsAccCounterInfo counter = new MetricsAccCounterInfo(MetricsType.METRIC_QUERY,
            Fixed64BitUnsignedInteger.valueOf(-1L));
        MetricsAccInfoDetail detail = roundTrip(new MetricsAccInfoDetail(MetricsAccountType.ORDINARY_ACCOUNT,
            new Identity(hash(5).getValue()), Collections.singletonList(counter)), MetricsAccInfoDetail.class);
        assertEquals(new BigInteger("18446744073709551615"),
            detail.getAccountCounterList().get(0).getCounter().getValue());
        roundTrip(new MetricsQueryInfoDetail(MetricsType.METRIC_QUERY, Fixed64BitUnsignedInteger.valueOf(12L)),
            MetricsQueryInfoDetail.class);
    }
}
