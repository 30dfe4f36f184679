/*
 * Reports a node's profiler settings: three on/off switches for per-engine performance logging, a
 * threshold, the data directory, an end timestamp and a keep-alive time. The switches travel as
 * single bytes 1 or 0 and read back as true only for 1. The three numeric settings are BigIntegers
 * and the directory is UTF-8 text. The RLP order is fixed and must match between toRlp and
 * fromRlp, running from the nested base response at position 0 to the keep-alive time at position
 * 7. JSON uses the field names as keys.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Response;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class QueryProfilerConfigResponse extends Response {

    /**
     * 是否开启 wasm 解释执行的性能日志功能, 默认为false
     */
    private boolean enabledWasmInterpPerf = false;

    /**
     * 是否开启 evm 执行的性能日志功能, 默认为false
     */
    private boolean enabledEvmPerf = false;

    /**
     * 是否开启 wasm jit 执行的性能日志功能, 默认为false
     */
    private boolean enabledWasmJitPerf = false;

    /**
     * 性能日志阈值
     */
    private BigInteger profilerThreshold;

    /**
     * 性能日志文件夹
     */
    private String profilerDataDir;

    /**
     * 记录过期时间
     */
    private BigInteger endTimestamp;

    /**
     * 记录保活时间
     */
    private BigInteger reportAliveTime;

    /**
     * The switches start false, and the numeric and text settings start null until they are set or
     * decoded.
     */
    public QueryProfilerConfigResponse() {
        super(MessageType.MSG_TYPE_RESP_QUERY_PROFILE_CONFIG);
    }

    /**
     * The argument order is the same as the RLP order: three switches, then threshold, directory,
     * end timestamp and keep-alive time. Swapping two arguments of the same type compiles without
     * error and stores the wrong settings.
     */
    public QueryProfilerConfigResponse(boolean enabledWasmInterpPerf, boolean enabledEvmPerf, boolean enabledWasmJitPerf,
            BigInteger profilerThreshold, String profilerDataDir, BigInteger endTimestamp, BigInteger reportAliveTime) {
        super(MessageType.MSG_TYPE_RESP_QUERY_PROFILE_CONFIG);
        this.enabledWasmInterpPerf = enabledWasmInterpPerf;
        this.enabledEvmPerf = enabledEvmPerf;
        this.enabledWasmJitPerf = enabledWasmJitPerf;
        this.profilerThreshold = profilerThreshold;
        this.profilerDataDir = profilerDataDir;
        this.endTimestamp = endTimestamp;
        this.reportAliveTime = reportAliveTime;
    }

    public boolean isEnabledWasmInterpPerf() {
        return enabledWasmInterpPerf;
    }

    public void setEnabledWasmInterpPerf(boolean enabledWasmInterpPerf) {
        this.enabledWasmInterpPerf = enabledWasmInterpPerf;
    }

    public boolean isEnabledEvmPerf() {
        return enabledEvmPerf;
    }

    public void setEnabledEvmPerf(boolean enabledEvmPerf) {
        this.enabledEvmPerf = enabledEvmPerf;
    }

    public boolean isEnabledWasmJitPerf() {
        return enabledWasmJitPerf;
    }

    public void setEnabledWasmJitPerf(boolean enabledWasmJitPerf) {
        this.enabledWasmJitPerf = enabledWasmJitPerf;
    }

    public BigInteger getProfilerThreshold() {
        return profilerThreshold;
    }

    public void setProfilerThreshold(BigInteger profilerThreshold) {
        this.profilerThreshold = profilerThreshold;
    }

    public String getProfilerDataDir() {
        return profilerDataDir;
    }

    public void setProfilerDataDir(String profilerDataDir) {
        this.profilerDataDir = profilerDataDir;
    }

    public BigInteger getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(BigInteger endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public BigInteger getReportAliveTime() {
        return reportAliveTime;
    }

    public void setReportAliveTime(BigInteger reportAliveTime) {
        this.reportAliveTime = reportAliveTime;
    }

    @Override
    public byte[] toRlp() {
        // Position map: 0 base, 1 wasm interpreter switch, 2 EVM switch, 3 wasm JIT switch, 4
        // threshold, 5 directory, 6 end timestamp, 7 keep-alive. Inserting a field anywhere but
        // the end shifts every later index that fromRlp reads.
        return Rlp.encodeList(super.toRlp(),
                Rlp.encodeByte(this.enabledWasmInterpPerf ? (byte)1 : (byte)0),
                Rlp.encodeByte(this.enabledEvmPerf ? (byte)1 : (byte)0),
                Rlp.encodeByte(this.enabledWasmJitPerf ? (byte)1 : (byte)0),
                Rlp.encodeBigInteger(this.profilerThreshold),
                Rlp.encodeElement(this.profilerDataDir.getBytes(StandardCharsets.UTF_8)),
                Rlp.encodeBigInteger(this.endTimestamp),
                Rlp.encodeBigInteger(this.reportAliveTime));
    }

    @Override
    public void fromRlp(RlpList rlpData) {
        super.fromRlp((RlpList)rlpData.get(0));
        // A switch byte of 1 becomes true; 0 or any other value becomes false.
        this.enabledWasmInterpPerf = ByteUtils.byteArrayToInt(rlpData.get(1).getRlpData()) == 1;
        this.enabledEvmPerf = ByteUtils.byteArrayToInt(rlpData.get(2).getRlpData()) == 1;
        this.enabledWasmJitPerf = ByteUtils.byteArrayToInt(rlpData.get(3).getRlpData()) == 1;
        // Numeric settings go back through ByteUtils into BigInteger, mirroring encodeBigInteger
        // in toRlp.
        this.profilerThreshold = ByteUtils.byteArrayToBigInteger(rlpData.get(4).getRlpData());
        this.profilerDataDir = new String(rlpData.get(5).getRlpData(), StandardCharsets.UTF_8);
        this.endTimestamp = ByteUtils.byteArrayToBigInteger(rlpData.get(6).getRlpData());
        this.reportAliveTime = ByteUtils.byteArrayToBigInteger(rlpData.get(7).getRlpData());
    }

    @Override
    public void toJson(JSONObject json) {
        super.toJson(json);
        // Switches are written as the numbers 1 or 0, not as JSON booleans, which is the form
        // fromJson reads with getByte.
        json.put("enabledWasmInterpPerf", this.enabledWasmInterpPerf ? (byte)1 : (byte)0);
        json.put("enabledEvmPerf", this.enabledEvmPerf ? (byte)1 : (byte)0);
        json.put("enabledWasmJitPerf", this.enabledWasmJitPerf ? (byte)1 : (byte)0);
        json.put("profilerThreshold", this.profilerThreshold);
        json.put("profilerDataDir", this.profilerDataDir);
        json.put("endTimestamp", this.endTimestamp);
        json.put("reportAliveTime", this.reportAliveTime);
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);

        this.enabledWasmInterpPerf = json.getByte("enabledWasmInterpPerf") == 1;
        this.enabledEvmPerf = json.getByte("enabledEvmPerf") == 1;
        this.enabledWasmJitPerf = json.getByte("enabledWasmJitPerf") == 1;
        // The BigInteger settings are read directly under the same keys toJson wrote.
        this.profilerThreshold = json.getBigInteger("profilerThreshold");
        this.profilerDataDir = json.getString("profilerDataDir");
        this.endTimestamp = json.getBigInteger("endTimestamp");
        this.reportAliveTime = json.getBigInteger("reportAliveTime");
    }
}
