/*
 * Holds a transaction's execution outcome (result code, gas used, log entries and output bytes)
 * and converts it to and from RLP and JSON, passing each log to LogEntry. Both static decode
 * methods start from a default instance and then fill it. generateBloom merges the bloom filters
 * of all logs into one.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.bloom.BloomFilter;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpElement;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class TransactionReceipt  extends MychainObject {
    private long result;

    private BigInteger gasUsed;

    private List<LogEntry> logs;

    private byte[] output;

    public TransactionReceipt(long result , BigInteger gasUsed,List<LogEntry> logs, byte[] output) {

        this.result = result;
        this.gasUsed = gasUsed;
        this.logs = logs;
        this.output = output;
    }


    /**
     * Sets result to 1 and logs to an empty list, and leaves gasUsed and output null. The decoders
     * depend on the list existing because they append to it.
     */
    public TransactionReceipt() {
        this.result = 1;
        this.logs = new ArrayList<>();
    }

    /**
     * Reads the layout fromRlp reads, from the list's own encoding.
     */
    public static TransactionReceipt decode(RLPList list) {
        TransactionReceipt receipt = new TransactionReceipt();
        // The list's raw bytes are decoded again with Rlp.decode2, and the first decoded item is
        // taken as the receipt's own list.
        receipt.fromRlp((RlpList) Rlp.decode2(list.getRLPData()).get(0));
        return receipt;
    }

    public static TransactionReceipt decode(JSONObject jsonObject) {
        TransactionReceipt receipt = new TransactionReceipt();
        receipt.fromJson(jsonObject);
        return receipt;
    }

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public BigInteger getGasUsed() {
        return gasUsed;
    }

    public void setGasUsed(BigInteger gasUsed) {
        this.gasUsed = gasUsed;
    }

    public List<LogEntry> getLogs() {
        return logs;
    }

    public void setLogs(List<LogEntry> logs) {
        this.logs = logs;
    }

    public byte[] getOutput() {
        return output;
    }

    public void setOutput(byte[] output) {
        this.output = output;
    }

    // ORs the bloom of every log into one filter; null when there are no logs
    public BloomFilter generateBloom(){
        BloomFilter bloom = null;
        for (LogEntry log: logs) {
            if(bloom==null){
                bloom = new BloomFilter();
            }
            // toByteArray stops at the highest set bit, so both are padded to the filter size.
            byte[] curBloom = Arrays.copyOf(log.generateBloom().getBitSet().toByteArray(), bloom.size());
            byte[] originBloom = Arrays.copyOf(bloom.getBitSet().toByteArray(), bloom.size());

            // Byte i of the result is the OR of byte i of both inputs, for example 0x05 | 0x03 =
            // 0x07. BitSet.valueOf reads bytes in the same little-endian order that toByteArray
            // writes, so bit positions are kept.
            byte[] newBloom = new byte[bloom.size()];
            for (int i=0;i<newBloom.length;i++){
                newBloom[i] = (byte)(curBloom[i]|originBloom[i]);
            }
            BitSet newElement = BitSet.valueOf(newBloom);
            bloom.setBitset(newElement);
        }
        return bloom;
    }

    /**
     * Encodes result, gas used, logs and output in that order, which fromRlp reads by index. A
     * null log list encodes as an empty list.
     */
    @Override
    public byte[] toRlp() {
        // The long result is widened to BigInteger for encoding and read back with
        // byteArrayToLong.
        byte[] rlpResult = Rlp.encodeBigInteger(BigInteger.valueOf(result));
        byte[] rlpGasUsed = Rlp.encodeBigInteger(gasUsed);
        List logsRLP = new ArrayList<>();
        if (this.logs != null) {
            for (LogEntry log : this.logs) {
                logsRLP.add(log.toRlp());
            }
        }
        byte[] rlpLogs = Rlp.encodeList(logsRLP);
        byte[] rlpOutput = Rlp.encodeElement(output);

        return Rlp.encodeList(rlpResult, rlpGasUsed, rlpLogs, rlpOutput);
    }

    /**
     * Logs are appended to the current list, so decode into a receipt made by the no-argument
     * constructor to hold exactly the decoded logs.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        this.result = ByteUtils.byteArrayToLong(rlpList.get(0).getRlpData());
        this.gasUsed = ByteUtils.byteArrayToBigInteger(rlpList.get(1).getRlpData());

        RlpList rlpInner = (RlpList) rlpList.get(2);
        for (RlpElement node : rlpInner) {
            LogEntry log = new LogEntry();
            log.fromRlp((RlpList) node);
            this.logs.add(log);
        }
        this.output = rlpList.get(3).getRlpData();

    }

    /**
     * Keys are result, gas_used, output as a hex string, and logs, which is an empty array when
     * the log list is null.
     */
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("result", this.result);
        jsonObject.put("gas_used", this.gasUsed);
        jsonObject.put("output", ByteUtils.toHexString(this.output));
        JSONArray jsonLogs = new JSONArray();
        if (this.logs != null) {
            for (LogEntry log : this.logs) {
                JSONObject object = new JSONObject();
                log.toJson(object);
                jsonLogs.add(object);
            }
        }
        jsonObject.put("logs", jsonLogs);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        this.result = jsonObject.getLong("result");
        this.gasUsed = jsonObject.getBigInteger("gas_used");
        this.output = ByteUtils.hexStringToBytes(jsonObject.getString("output"));

        // A missing logs key leaves the log list as it was.
        JSONArray jsonArray = jsonObject.getJSONArray("logs");
        if (null != jsonArray) {
            for (Object iter : jsonArray) {
                LogEntry log = new LogEntry();
                log.fromJson((JSONObject) iter);
                this.logs.add(log);
            }
        }
    }
}
