/*
 * One default-configured Gson is shared by all callers; Gson is thread-safe, so a single instance
 * serves every thread. Use the Type overload for generic targets such as ApiResult<DeviceBean>,
 * since a Class carries no type argument.
 */
package com.calsalio.basic.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson.
 */
public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
