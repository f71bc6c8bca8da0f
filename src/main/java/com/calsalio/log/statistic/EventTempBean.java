/*
 * Plain holder for one running event, kept from its start until its stop.
 */
package com.calsalio.log.statistic;

import java.util.HashMap;

/**
 * An event started and not yet stopped: its id, start time and parameters.
 */
public class EventTempBean {
    private String eventId;
    private long eventStartTime;
    private HashMap<String, String> paramsMap;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    /**
     * Stores the map itself, not a copy, so later changes to the caller's map show through
     * getParamsMap.
     */
    public void setParamsMap(HashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }
}
