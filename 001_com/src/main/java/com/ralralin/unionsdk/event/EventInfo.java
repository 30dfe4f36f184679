/*
 * Pairs one callback with the server event id under which EventManager groups and dispatches it;
 * the constructor always replaces the 0L default, possibly with null.
 */
package com.ralralin.unionsdk.event;

public class EventInfo {
    private IEventCallBack eventCallBack;
    private Long serverEventId=0L;

    public EventInfo (IEventCallBack iEventCallBack,Long seq) {
        this.eventCallBack = iEventCallBack;
        this.serverEventId =seq;
    }

    public IEventCallBack getEventCallBack() {
        return eventCallBack;
    }

    public void setEventCallBack(IEventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    public Long getServerEventId() {
        return serverEventId;
    }

    public void setServerEventId(Long seq) {
        this.serverEventId = seq;
    }
}
