/*
 * Implements EventLogger by forwarding each call either to Logc or to the HetLogManager facade, so
 * a caller holding only EventLogger drives logging, statistics and frame monitoring. The targets
 * follow the method bodies, not the interface names. For example, setAccount and setChannel write
 * warn and error entries, setTag and setAlias report page start and end, and onResume and onPause
 * start and stop log upload on the core manager.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.library.log.EventLogger;
import com.calsalio.log.Logc;

import java.util.HashMap;

public class LogAdapter implements EventLogger<Logc.LogLevel> {

    @Override
    public void setDebug(boolean b) {
        Logc.debugEnabled = b;
    }

    @Override
    public void logObject(Logc.LogLevel message) {
        Logc.setLogLevel(message);
    }

    /**
     * The value goes to Logc as a log level value; the statistics session timeout is not touched
     * here.
     */
    @Override
    public void setSessionSecond(int second) {
        Logc.setLogLevelValue(second);
    }


    @Override
    public void setReportEnabled(boolean enabled) {
        // This has an effect only after HetLogManager init; before that, setFrameMonitor logs an
        // alert and returns.
        HetLogManager.getInstance().enableFrameMonitor(enabled);
    }

    @Override
    public void logMessage(String message) {
        Logc.verbose(message);
    }

    @Override
    public void onPageStart(String pageTitle) {
        Logc.debug(pageTitle);
    }

    @Override
    public void onPageEnd(String pageTitle) {
        Logc.info(pageTitle);
    }

    @Override
    public void setAccount(String account) {
        Logc.warn(account);
    }

    @Override
    public void setChannel(String channel) {
        Logc.error(channel);
    }

    @Override
    public void setTag(String tag) {
        HetLogManager.getInstance().onPageStart(tag);
    }

    @Override
    public void setAlias(String alias) {
        HetLogManager.getInstance().onPageEnd(alias);
    }

    //数据统计
    @Override
    public void onEvent(String name) {
        HetLogManager.getInstance().onEvent(name);
    }

    @Override
    public void logEventWithParams(String name, HashMap<String, String> params) {

        HetLogManager.getInstance().onEventWithParams(name, params);
    }

    @Override
    public void onEventStart(String name) {
        HetLogManager.getInstance().onEventStart(name);
    }

    @Override
    public void logEventParams(String name, HashMap<String, String> params) {
        HetLogManager.getInstance().onEventStartWithParams(name, params);
    }

    @Override
    public void onEventStop(String name) {
        HetLogManager.getInstance().onEventStop(name);
    }

    @Override
    public void logDuration(String eventName, long duration) {
        HetLogManager.getInstance().onEventDuration(eventName, duration);
    }

    @Override
    public void logDurationWithParams(String eventName, long duration, HashMap<String, String> params) {
        HetLogManager.getInstance().onEventDurationWithParams(eventName, duration, params);
    }


    @Override
    public void flush() {
        Logc.flush();
    }


    @Override
    public void logException(Throwable throwable) {
        Logc.exception(throwable);
    }

    @Override
    public void init(Context context) {
        if (context != null) {
            // This reports a page start under the context's class name and skips null; nothing is
            // initialized here.
            setTag(context.getClass().getName());
        }
    }

    @Override
    public void onActivityResume(Context context) {
        if (context != null) {
            // This reports a page end, not a start, under the context's class name.
            setAlias(context.getClass().getName());
        }
    }


    @Override
    public void onResume() {
        com.calsalio.log.HetLogManager.getInstance().uploadLogs();
    }

    @Override
    public void onPause() {
        com.calsalio.log.HetLogManager.getInstance().stopUploadService();
    }
}
