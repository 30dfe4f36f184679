/*
 * Wraps the topic results delivered by an event fetch whose type is TOPIC. decode reads the given
 * RLP list directly as the results and maps each child through EventTopicResult.decode. This
 * differs from EventTopicsMessage.decode, which looks for them in element 2 of a larger list.
 */
package com.alipay.mychain.sdk.message.event;

import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPElement;
import com.alipay.mychain.sdk.tools.codec.rlp.RLPList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyFetchEventTopics extends Response implements IReplyEventType {
    /**
     * Null after the no-argument constructor until it is set; decode always stores a non-null
     * list.
     */
    private List<EventTopicResult> results;

    public ReplyFetchEventTopics() {
    }

    @Override
    public EventDataType getType() {
        return EventDataType.TOPIC;
    }


    public ReplyFetchEventTopics(List<EventTopicResult> results) {
        this.results = results;
    }

    public List<EventTopicResult> getResults() {
        return results;
    }

    public void setResults(List<EventTopicResult> results) {
        this.results = results;
    }

    public static ReplyFetchEventTopics decode(RLPList list) {
        ReplyFetchEventTopics replyFetchEventTopicsResp = new ReplyFetchEventTopics();
        List<EventTopicResult> results = new ArrayList<>();

        // An empty list leaves results empty. Each child must be an RLP list, or the cast throws
        // ClassCastException.
        if (list.size() > 0) {
            Iterator iterator = ((RLPList) list).iterator();

            while (iterator.hasNext()) {
                RLPElement element = (RLPElement) iterator.next();
                results.add(EventTopicResult.decode((RLPList) element));
            }
        }
        replyFetchEventTopicsResp.setResults(results);
        return replyFetchEventTopicsResp;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each result is followed by a comma, so two results print as results=A,B, and a null list
        // prints results= alone.
        if (results != null) {
            for (EventTopicResult topicResult : results) {
                stringBuilder.append(topicResult.toString());
                stringBuilder.append(",");
            }
        }

        return "ReplyFetchEventTopics{" +
            "results=" + stringBuilder.toString() +
            '}';
    }
}
