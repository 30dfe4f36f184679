/*
 * Keeps event callbacks grouped by server event id and dispatches a message to every callback in
 * one group, in the order they were added. delEvent drops a whole group, delAllEvent drops all
 * groups, and getAllEvent flattens a snapshot of the map into one new list.
 */
package com.ralralin.unionsdk.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventManager {
    private final Map<Long, List<EventInfo> > eventsMap = new ConcurrentHashMap<>();

    public void addEvent(EventInfo eventInfo) {
        // When an id already has a list, the new info is appended to that same list, and
        // putIfAbsent then leaves the map entry as it was.
        List<EventInfo> eventInfos = eventsMap.get(eventInfo.getServerEventId());
        if(Objects.isNull(eventInfos)) {
            eventInfos  = new ArrayList<>();
        }
        eventInfos.add(eventInfo);
        eventsMap.putIfAbsent(eventInfo.getServerEventId(), eventInfos);
    }

    public EventInfo delEvent(Long serverEventId) {
        eventsMap.remove(serverEventId);
        return null;
    }

    public void delAllEvent() {
        eventsMap.clear();
    }

    public List<EventInfo> getAllEvent() {
        Map<Long, List<EventInfo> > allEvents = null;
        synchronized (this)
        {
            // The map is copied before flattening, so ids added or removed during the walk do not
            // disturb the iteration.
            allEvents = new HashMap<Long, List<EventInfo>> (eventsMap);
        }

        List<EventInfo> AllEventInfo = new ArrayList<>();
        Set<Map.Entry<Long,List<EventInfo>>> entries = allEvents.entrySet();
        Iterator<Map.Entry<Long,List<EventInfo>>> iterator = entries.iterator();
        while(iterator.hasNext()) {
            Map.Entry<Long,List<EventInfo>> item = iterator.next();
            AllEventInfo.addAll(item.getValue());
        }

        return AllEventInfo;
    }

    public List<EventInfo> getEvent(Long serverEventId) {
        return eventsMap.get(serverEventId);
    }

    public void onEventHandler(EventMessage msg,long serverEventId) {
        List<EventInfo> infos = getEvent(serverEventId);
        // Missing or empty groups are skipped. Because msg is typed EventMessage, the
        // onEvent(EventMessage) overload is called, not onEvent(Object).
        if (!Objects.isNull(infos) && infos.size() >0) {
            for(EventInfo info : infos) {
                info.getEventCallBack().onEvent(msg);
            }
        }
    }
}
