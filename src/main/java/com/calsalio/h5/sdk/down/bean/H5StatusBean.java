/*
 * Plain carrier for one download status report. The constructors chain so that each sets the two
 * event codes first and then its own extra field. The event id is only set afterwards through
 * setEventId, and DownloadManager uses that id to find the listener.
 */
package com.calsalio.h5.sdk.down.bean;

/**
 * One step of a download as H5PlugDownloadIntentService reports it: main event (100001 common,
 * 100002 device plug), sub event (200000 start ... 200005 newer version), message and data (a
 * H5DownBean, a progress, a plug, or an error code), and the caller's event id.
 */
public class H5StatusBean {
    /**
     * No constructor sets this, so it stays 0 until setEventId; since ids start at 1, an unset
     * status reaches no listener.
     */
    private int eventId;
    private int mainEvent;
    private int subEvent;
    private String message;
    /**
     * Its type depends on the sub event, so a reader must check subEvent before casting.
     */
    private Object data;

    public H5StatusBean() {
    }

    public H5StatusBean(int mainEvent, int subEvent) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
    }

    public H5StatusBean(int mainEvent, int subEvent, Object data) {
        this(mainEvent, subEvent);
        this.data = data;
    }

    public H5StatusBean(int mainEvent, int subEvent, String message) {
        this(mainEvent, subEvent);
        this.message = message;
    }

    /**
     * Goes through the data constructor and then sets the message; the order is free because they
     * write different fields.
     */
    public H5StatusBean(int mainEvent, int subEvent, String message, Object data) {
        this(mainEvent, subEvent, data);
        this.message = message;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getMainEvent() {
        return mainEvent;
    }

    public void setMainEvent(int mainEvent) {
        this.mainEvent = mainEvent;
    }

    public int getSubEvent() {
        return subEvent;
    }

    public void setSubEvent(int subEvent) {
        this.subEvent = subEvent;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
