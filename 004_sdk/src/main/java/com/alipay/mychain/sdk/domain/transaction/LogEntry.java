/*
 * Holds one log entry: from and to addresses as hex strings, a list of topic strings and raw data
 * bytes. It converts the entry to and from RLP and JSON. encode writes the four fields as the list
 * [from, to, topics, logData], and decode(RLPList) reads the same positions back. The
 * MychainObject overrides reuse the static decoders and move their result into this object through
 * copyFrom. matchTopic and generateBloom work over the same addresses and topics.
 */
package com.alipay.mychain.sdk.domain.transaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.bloom.BloomFilter;
import com.alipay.mychain.sdk.tools.codec.rlp.ObjectRLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLP;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LogEntry extends MychainObject {

    private String       from;

    private String       to;

    private List<String> topics;

    private byte[]       logData;

    // 将日志条目进行RLP编码
    public byte[] encode() {
        // from and to are hex-decoded to bytes here and hex-encoded again in decode(RLPList). They
        // must therefore be valid hex before encoding, or the round trip will not give back the
        // same strings.
        byte[] from = RLP.encodeElement(ByteUtils.hexStringToBytes(getFrom()));
        byte[] to = RLP.encodeElement(ByteUtils.hexStringToBytes(getTo()));
        // Topics use ObjectRLP's string-list encoding. decode(RLPList) expects that nested list at
        // position 2.
        byte[] topics = ObjectRLP.handleStringListToBytes(getTopics());
        byte[] logData = RLP.encodeElement(getLogData());
        byte[] opBytes = RLP.encodeList(from, to, topics, logData);
        return opBytes;
    }

    // 判断日志是否包含特定topic
    public boolean matchTopic(String topic) {
        // Matching uses List.contains, so the comparison is exact String equality: "0xab" and
        // "ab", or differing letter case, count as different topics. A null topic list matches
        // nothing.
        if (topics == null) {
            return false;
        } else {
            return topics.contains(topic);
        }
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    public byte[] getLogData() {
        return logData;
    }

    public void setLogData(byte[] logData) {
        this.logData = logData;
    }

    // 生成日志条目的Bloom
    public BloomFilter generateBloom() {
        // Adds the byte forms of from, to and each topic, so the filter covers both addresses and
        // every topic but not logData. topics must not be null here, since it is iterated
        // directly.
        BloomFilter bloomFilter = new BloomFilter();
        bloomFilter.add(ByteUtils.hexStringToBytes(from));
        bloomFilter.add(ByteUtils.hexStringToBytes(to));
        for (String topic : topics) {
            bloomFilter.add(ByteUtils.hexStringToBytes(topic));
        }
        return bloomFilter;
    }

    public static byte[] encodeList(List<LogEntry> logEntryList) {
        List<byte[]> rlpList = new ArrayList<>();
        // A null list encodes the same as an empty one, as an empty RLP list.
        if (logEntryList != null) {
            for (LogEntry item : logEntryList) {
                rlpList.add(item.encode());
            }
        }
        return RLP.encodeList(rlpList);
    }

    public static LogEntry decode(RLPList logEntryList) {

        LogEntry logEntry = new LogEntry();
        logEntry.setFrom(ByteUtils.toHexString(logEntryList.get(0).getRLPData()));
        logEntry.setTo(ByteUtils.toHexString(logEntryList.get(1).getRLPData()));

        // Position 2 must be a nested list. Each topic's bytes are turned back into a String with
        // byteArrayToString rather than hex.
        RLPList topicsList = (RLPList) logEntryList.get(2);
        List<String> topics = new ArrayList<>();
        for (RLPElement topRLP : topicsList) {
            topics.add(ByteUtils.byteArrayToString(topRLP.getRLPData()));
        }
        logEntry.setTopics(topics);
        // Position 3 is kept as raw bytes, with no hex conversion.
        logEntry.setLogData(logEntryList.get(3).getRLPData());
        return logEntry;
    }

    public static LogEntry decode(JSONObject jsonObject) {
        LogEntry logEntry = new LogEntry();
        logEntry.setFrom(jsonObject.getString("from"));
        logEntry.setTo(jsonObject.getString("to"));

        JSONArray jsonArray = jsonObject.getJSONArray("topics");
        List<String> topics = new ArrayList<>();
        // A missing "topics" gives an empty list, not null, so matchTopic and generateBloom can
        // iterate it safely afterwards.
        if (jsonArray != null) {
            Iterator iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                String topic = (String) iterator.next();
                topics.add(topic);
            }
        }
        logEntry.setTopics(topics);
        // log_data is read as hex, matching what toJson writes.
        logEntry.setLogData(ByteUtils.hexStringToBytes(jsonObject.getString("log_data")));
        return logEntry;
    }

    @Override
    public byte[] toRlp() {
        return encode();
    }

    /**
     * Reads the layout decode(RLPList) reads, from the list's own encoding.
     */
    @Override
    public void fromRlp(RlpList rlpList) {
        // decode2 returns an outer wrapper list, and element 0 of it is the four-field entry that
        // decode(RLPList) expects.
        copyFrom(decode((RLPList) RLP.decode2(rlpList.getRlpData()).get(0)));
    }

    /**
     * Writes the keys decode(JSONObject) reads.
     */
    @Override
    public void toJson(JSONObject jsonObject) {
        jsonObject.put("from", from);
        jsonObject.put("to", to);
        // topics is put as the List itself, so the JSON array holds the same strings that
        // decode(JSONObject) reads one by one.
        jsonObject.put("topics", topics);
        jsonObject.put("log_data", ByteUtils.toHexString(logData));
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        copyFrom(decode(jsonObject));
    }

    /**
     * Shares the topics list and logData array with the source instead of copying them. Both
     * callers pass a freshly decoded entry that nothing else holds.
     */
    private void copyFrom(LogEntry other) {
        this.from = other.from;
        this.to = other.to;
        this.topics = other.topics;
        this.logData = other.logData;
    }

    @Override
    public String toString() {
        return "LogEntry{" + "from='" + from + '\'' + ", to='" + to + '\'' + ", topics=" + topics
               + ", logData=" + Arrays.toString(logData) + '}';
    }
}
