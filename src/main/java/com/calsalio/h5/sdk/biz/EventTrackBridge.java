/*
 * Exposes one method to page JavaScript that logs a timed event and passes it, with its parameters
 * parsed, to a logging class found by name at run time.
 */
package com.calsalio.h5.sdk.biz;

import android.webkit.JavascriptInterface;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EventTrackBridge {
    @JavascriptInterface
    public void eventTrack(String id, String duration, String map) {
        Logc.debug("HetEventTrack,"+id+","+duration+","+map);
        // Forwards the event to the log manager SDK by reflection, if it is on the classpath.
        try
        {
            Class c = Class.forName("com.calsalio.hetlogmanagersdk.LogAdapter");
            Map<Object, Object> hashMap=GsonUtil.getInstance().toObject(map, HashMap.class);
            Method cmethod = c.getDeclaredMethod("logDurationWithParams", String.class, long.class, HashMap.class);
            Object o = c.newInstance();
            // duration must be a decimal integer string, and map must be JSON that parses into a
            // HashMap. Any failure here, including a missing class or method, lands in the catch
            // below, so the script call never sees an exception.
            cmethod.invoke(o,id,Long.parseLong(duration),hashMap);
        }
        catch(Exception e)
        {
            Logc.debug("class method not found");
            e.printStackTrace();
        }
    }

}
