/*
 * One shared Gson turns any object into JSON; a map of string pairs becomes a JSON object with the
 * same keys.
 */
package com.calsalio.log.util;

import com.google.gson.Gson;

/**
 * Writes an event's maps as JSON.
 */
public class EventSerializer {
    private static final EventSerializer instance = new EventSerializer();
    private final Gson gson = new Gson();

    public static EventSerializer getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
