/*
 * Converts between encoded forms and lists of SDK domain objects: one method encodes a string list
 * into an RLP list, and paired decoders turn RLP lists or fastjson arrays into lists of
 * identities, strings, byte arrays, transactions, receipts and log entries. Each decoder builds a
 * new ArrayList and maps elements in source order, handing per-element work to the domain type's
 * own decode method or constructor. The RLP transaction, receipt and log entry decoders iterate
 * their argument directly, so callers must pass a non-null list; the other decoders return an
 * empty list for null.
 */
package com.alipay.mychain.sdk.tools.codec.rlp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.domain.transaction.LogEntry;
import com.alipay.mychain.sdk.domain.transaction.TransactionDO;
import com.alipay.mychain.sdk.domain.transaction.TransactionReceipt;
import com.alipay.mychain.sdk.tools.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class ObjectRLP {

    /**
     * Encodes each string as an RLP string, then wraps them in one RLP list. A null or empty list
     * yields an encoded empty list, so the element still takes its place in an enclosing list.
     */
    public static byte[] handleStringListToBytes(List<String> strList) {
        List<byte[]> listRLP = new ArrayList<byte[]>();
        if (strList != null) {
            for (String value : strList) {
                listRLP.add(RLP.encodeString(value));
            }
        }
        return RLP.encodeList(listRLP);
    }

    /**
     * Builds one Identity from each element's raw RLP bytes; a null list yields an empty list.
     */
    public static List<Identity> decodeToIdentites(RLPList rlpList) {
        List<Identity> identities = new ArrayList<Identity>();
        if (rlpList == null) {
            return identities;
        }
        for (RLPElement item : rlpList) {
            identities.add(new Identity(item.getRLPData()));
        }
        return identities;
    }

    public static List<String> decodeToStringList(RLPList rlpList) {
        List<String> stringList = new ArrayList<String>();
        if (rlpList == null) {
            return stringList;
        }
        for (RLPElement item : rlpList) {
            // Each element's raw bytes become one string through ByteUtils, keeping element order.
            stringList.add(ByteUtils.byteArrayToString(item.getRLPData()));
        }
        return stringList;
    }

    /**
     * The argument must be non-null, since it is iterated without a check.
     */
    public static List<TransactionDO> decodeTransactionList(RLPList list) {
        List<TransactionDO> dataList = new ArrayList<TransactionDO>();
        for (RLPElement element : list) {
            // Each element must itself be an RLP list holding a transaction's fields; a plain item
            // makes this cast throw ClassCastException.
            dataList.add(TransactionDO.decode((RLPList) element));
        }
        return dataList;
    }

    public static List<TransactionReceipt> decodeTransactionReceiptList(RLPList list) {
        List<TransactionReceipt> dataList = new ArrayList<TransactionReceipt>();
        for (RLPElement element : list) {
            dataList.add(TransactionReceipt.decode((RLPList) element));
        }
        return dataList;
    }

    /**
     * Returns every element's raw data as is, in order, with no further decoding.
     */
    public static List<byte[]> decodeBytesList( RLPList list) {
        List<byte[]> dataList = new ArrayList<byte[]>();
        if (list == null) {
            return dataList;
        }
        for (RLPElement element : list) {
            dataList.add(element.getRLPData());
        }
        return dataList;
    }

    public static List<LogEntry> decodeLogEntryList(RLPList logEntryListRLP) {
        List<LogEntry> logs = new ArrayList<>();
        for (RLPElement logEntryRLP : logEntryListRLP) {
            // Each entry must be a nested RLP list, as LogEntry.decode takes the list form.
            RLPList logEntryList = (RLPList) logEntryRLP;
            logs.add(LogEntry.decode(logEntryList));
        }
        return logs;
    }

    public static List<TransactionDO> decodeTransactionList(JSONArray transactionList) {
        List<TransactionDO> dataList = new ArrayList<TransactionDO>();
        if (transactionList == null) {
            return dataList;
        }
        for (Object object : transactionList) {
            // Every array entry must be a JSONObject, otherwise the cast throws before any
            // decoding.
            dataList.add(TransactionDO.decode((JSONObject) object));
        }
        return dataList;
    }

    public static List<TransactionReceipt> decodeTransactionReceiptList(JSONArray receiptList) {
        List<TransactionReceipt> dataList = new ArrayList<TransactionReceipt>();
        if (receiptList == null) {
            return dataList;
        }
        for (Object object : receiptList) {
            dataList.add(TransactionReceipt.decode((JSONObject) object));
        }
        return dataList;
    }

    public static List<LogEntry> decodeLogEntryList(JSONArray logEntracnList) {
        List<LogEntry> logs = new ArrayList<LogEntry>();
        if (logEntracnList == null) {
            return logs;
        }
        for (Object object : logEntracnList) {
            JSONObject logEntryJson = (JSONObject) object;
            logs.add(LogEntry.decode(logEntryJson));
        }
        return logs;
    }

    public static List<byte[]> decodeBytesList(JSONArray signatures) {
        List<byte[]> dataList = new ArrayList<byte[]>();
        if (signatures == null) {
            return dataList;
        }
        for (Object object : signatures) {
            // Entries must be hex strings, turned into bytes by ByteUtils; a non-string entry
            // fails the cast.
            dataList.add(ByteUtils.hexStringToBytes((String) object));
        }
        return dataList;
    }

    public static List<Identity> decodeToIdentites(JSONArray branch) {
        List<Identity> identities = new ArrayList<Identity>();
        if (branch == null) {
            return identities;
        }
        for (Object object : branch) {
            // The JSON form carries identities as strings, so the String constructor is used here
            // rather than the byte one.
            identities.add(new Identity((String) object));
        }
        return identities;
    }


}
