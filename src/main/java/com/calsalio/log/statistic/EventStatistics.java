/*
 * Records app sessions, page stay times and custom events as log lines through LogWriter, but only
 * after initWithAppId has stored the context and app id. Hosts call onResume and onPause around
 * each page. onPause writes a page-duration line and starts a countdown, and onResume cancels it.
 * The countdown fires only after an absence longer than sessionTimeout; it then writes the session
 * summary and marks the next resume as a new session that emits "$launch". Event methods turn
 * their input into a JSON string with buildEventJson and write it as LogType.EVENT. All state is
 * static and shared by every caller.
 */
package com.calsalio.log.statistic;

import android.content.Context;
import android.os.CountDownTimer;

import com.calsalio.log.HetLogManager;
import com.calsalio.log.Logc;
import com.calsalio.log.record.LogType;
import com.calsalio.log.record.writer.LogWriter;
import com.calsalio.log.util.DeviceInfo;
import com.calsalio.log.util.EventSerializer;
import com.calsalio.log.util.TimeUtil2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 统计会话、页面停留时间以及自定义事件，并写入日志
 */
public class EventStatistics {

    /**
     * Set only by initWithAppId(); every public entry point returns early until
     * initialized is true.
     */
    private static Context appContext;
    private static boolean initialized;

    private static String currentPage;                      // 当前页面
    private static long resumeTime;                         // 前台开始时间
    private static long pauseTime;                          // 前台结束时间
    private static long sessionStartTime;                   // 会话开始时间
    /**
     * In milliseconds; setSessionTimeout clamps it to 0..600 seconds before converting.
     */
    private static long sessionTimeout = 30 * 1000;         // 会话结束间隔，初始化30秒
    /**
     * Started in onPause and cancelled in onResume, so onFinish only runs when the app stays away
     * for the full sessionTimeout.
     */
    private static CountDownTimer sessionTimer;             // 会话结束倒计时

    /**
     * True at start, after the timer fires and after onAppStop; onResume then starts a new session
     * and logs "$launch".
     */
    private static boolean newSession = true;

    private static String separator = "\t";    // 分隔符
    private static String lineBreak = "\n";    // 换行符

    // 应用 id
    public static String appId = "";
    private static String ip;

    /**
     * Keyed by event id; a second onEventStart with the same id replaces the earlier start time
     * and params.
     */
    private static HashMap<String, EventTempBean> pendingEvents = new HashMap<>();

    /**
     * 设置当前用户IP
     */
    public static void setIp(String ip) {
        EventStatistics.ip = ip;
    }

    @Deprecated
    public static void init(Context context) {
        // Same as initWithAppId with an empty app id, so appId in every record is "".
        initWithAppId(context, "");
    }

    /**
     * 初始化，其他接口在此之后才生效
     */
    public static void initWithAppId(final Context context, String appid) {
        appContext = context;
        appId = appid;

        // The timer is built with the sessionTimeout current at this moment, so a timeout set
        // before init is honoured.
        createTimer();

        initialized = true;
    }

    private static void createTimer() {
        // The tick interval is irrelevant because onTick is empty; only onFinish after
        // sessionTimeout ms matters.
        sessionTimer = new CountDownTimer(sessionTimeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Setting the flag before uploading makes the next onResume record a fresh session
                // start.
                newSession = true;
                uploadSession();
            }
        };
    }

    /**
     * 设置会话超时时间
     *
     * @param seconds 单位秒，范围 0 到 600
     */
    public static void setSessionTimeout(long seconds) {
        // Clamps to 0..600 seconds; for example 900 becomes 600, giving a sessionTimeout of 600000
        // ms.
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds > 10 * 60) {
            seconds = 10 * 60;
        }
        sessionTimeout = seconds * 1000;//换算成毫秒
        //用新值重新创建计时器
        if (sessionTimer != null) {
            // CountDownTimer keeps its duration from construction, so the new value needs a new
            // timer; before init no timer exists and only the field changes.
            sessionTimer.cancel();
            sessionTimer = null;
            createTimer();
        }
    }

    /**
     * 前台开始
     */
    public static void onResume(String page) {
        if (!initialized) return;

        currentPage = page;
        if (sessionTimer != null)
            sessionTimer.cancel();

        // onPause later subtracts this value to compute the page stay time.
        resumeTime = System.currentTimeMillis();
        // The session start is only reset here, so getSessionStartTime stays fixed across page
        // changes within one session.
        if (newSession) {
            sessionStartTime = System.currentTimeMillis();
            onEvent("$launch");
        }


        //离开前台超过会话间隔时上传日志
        long interval = resumeTime - pauseTime;
        // pauseTime is 0 until the first onPause, so the first resume gives an interval equal to
        // the whole epoch time and always triggers an upload.
        if (interval > sessionTimeout)
            HetLogManager.getInstance().uploadLogs();

    }

    /**
     * 前台结束
     */
    public static void onPause(String page) {
        if (!initialized) return;
        currentPage = page;
        // Any later resume continues this session unless the timer fires or onAppStop runs first.
        newSession = false;
        if (sessionTimer != null)
            sessionTimer.start();

        // The page record uses this value, so it must be set before saveSessionRecord.
        pauseTime = System.currentTimeMillis();
        saveSessionRecord();
    }

    /**
     * 应用退出
     */
    public static void onAppStop() {
        if (!initialized) return;
        // Unlike onPause, this writes the session summary at once instead of waiting for the
        // timer.
        newSession = true;
        pauseTime = System.currentTimeMillis();
        saveSessionRecord();
        uploadSession();
    }

    /**
     * 获取会话开始时间
     */
    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    /**
     * 获取会话的时长
     */
    public static long getSessionDuration() {
        // Measured up to the last pause; for example a session started at 1000 ms and paused at
        // 61000 ms lasts 60000 ms.
        return pauseTime - sessionStartTime;
    }

    /**
     * 获取当前启动时间
     */
    public static long getLaunchTime() {
        return sessionStartTime;
    }

    /**
     * 获取当前页面
     */
    public static String getCurrentPage() {
        return currentPage;
    }

    /**
     * 获取页面停留时间（秒）
     */
    public static long getPageDuration() {
        // Integer division drops the remainder, so a 2500 ms stay is recorded as 2.
        return (pauseTime - resumeTime) / 1000;
    }

    private static String buildSessionInfo() {
        StringBuilder builder = new StringBuilder();
        // The start time appears twice, because getLaunchTime also returns sessionStartTime; each
        // field ends with a tab.
        builder.append(getSessionStartTime()).append(separator);
        builder.append(getSessionDuration()).append(separator);
        builder.append(getLaunchTime()).append(separator);
        return builder.toString();
    }

    private static String buildDeviceInfo() {
        // Tab-separated platform, device id, app version and app id, ending with a newline.
        return "Android" + separator + DeviceInfo.getDeviceId(appContext) + separator + DeviceInfo.getAppVersion(appContext) + separator + appId + lineBreak;
    }


    private static void saveSessionRecord() {
        StringBuilder builder = new StringBuilder();
        builder.append(getCurrentPage()).append(separator);
        // The line is page name, tab, seconds, tab, newline.
        builder.append(getPageDuration()).append(separator).append(lineBreak);
        LogWriter.getInstance().write(builder.toString(), LogType.SESSION);
    }

    private static void uploadSession() {
        // Session timing and device info are passed as separate strings, with both session log
        // types.
        LogWriter.getInstance().writeSession(buildSessionInfo(), buildDeviceInfo(), LogType.SESSION, LogType.SESSION_UPLOAD);
    }

    /**
     * 上报事件
     */
    public static void onEvent(String eventId) {
        if (!initialized) return;
        String temp = "\n";
        // An empty eventType duration and null params give "" for $event_duration_time and empty
        // properties.
        String json = buildEventJson(eventId, "Track", "", null);
        json += temp;
        LogWriter.getInstance().write(json,
                LogType.EVENT);
    }

    /**
     * 上报自定义事件
     */
    public static void trackEvent(String eventId, HashMap<String, String> map) {
        if (!initialized) return;

        String temp = "\n";
        String json = buildEventJson(eventId, "Track", "", map);
        json += temp;
        LogWriter.getInstance().write(json,
                LogType.EVENT);
    }

    /**
     * 上报事件时长
     */
    public static void trackEventDuration(String eventId, long duration) {
        if (!initialized) return;

        String temp = "\n";

        // The duration is written as decimal text, in whatever unit the caller passed.
        String json = buildEventJson(eventId, "TrackTime", duration + "", null);
        json += temp;
        LogWriter.getInstance().write(json,
                LogType.EVENT);
    }

    /**
     * 上报带属性的事件时长
     */
    public static void trackEventDurationWithParams(String eventId, long duration, HashMap<String, String> paramsMap) {
        if (!initialized) return;

        String temp = "\n";
        String json = buildEventJson(eventId, "TrackTime", duration + "", paramsMap);
        json += temp;
        LogWriter.getInstance().write(json,
                LogType.EVENT);
    }

    /**
     * 事件开始，跟onEventStop()配对使用
     */
    public static void onEventStart(String eventId) {
        if (!initialized) return;

        long currentTime = System.currentTimeMillis();
        EventTempBean eventTempBean = new EventTempBean();
        eventTempBean.setEventId(eventId);
        eventTempBean.setEventStartTime(currentTime);

        // Nothing is logged until onEventStop with the same id.
        pendingEvents.put(eventId, eventTempBean);
    }

    /**
     * 带参数的事件开始，跟onEventStop()配对使用
     */
    public static void onEventStartWithParams(String eventId, HashMap<String, String> params) {
        if (!initialized) return;

        long currentTime = System.currentTimeMillis();
        EventTempBean eventTempBean = new EventTempBean();
        eventTempBean.setEventId(eventId);
        eventTempBean.setEventStartTime(currentTime);

        eventTempBean.setParamsMap(params);

        pendingEvents.put(eventId, eventTempBean);
    }

    /**
     * 事件结束，跟onEventStart()配对使用，时长单位为秒
     */
    public static void onEventStop(String eventId) {
        if (!initialized) return;

        // A stop with no matching start writes nothing; the entry is not removed, so a repeated
        // stop measures from the same start.
        EventTempBean eventTempBean = pendingEvents.get(eventId);
        if (eventTempBean != null) {
            // Milliseconds are truncated to whole seconds; for example 4999 ms gives 4.
            long duration = System.currentTimeMillis() - eventTempBean.getEventStartTime();
            duration = duration / 1000;

            String temp = "\n";

            String json = buildEventJson(eventId, "TrackTime", duration + "", eventTempBean.getParamsMap());
            json += temp;
            LogWriter.getInstance().write(json,
                    LogType.EVENT);
        }
    }


    /**
     * 构造json格式数据，包含所有的自定义属性以及预置属性
     */
    private static String buildEventJson(String eventId, String eventType, String eventDuration, HashMap<String, String> paramsMap) {

        // Both checks return "" and log an error instead of building JSON.
        if (eventId == null || eventId.length() <= 0) {
            Logc.error("eventId 不能为空");
            return "";
        }
        // At most 50 custom parameters; 51 fails.
        if (paramsMap != null && paramsMap.size() > 50) {
            Logc.error("自定义参数，不能大于50个");
            return "";
        }

        HashMap<String, Object> paramJsonObj = new HashMap<>();
        paramJsonObj.put("event_key", eventId);
        paramJsonObj.put("type", eventType); // Track 事件，TrackTime 时长事件

        String userId = getUserId();
        Boolean isLogin = false;
        // Falls back to the device id when getUserId returns "" (no user or reflection failure);
        // $is_login_id records which case applied.
        if (userId == null || userId.length() <= 0) {
            paramJsonObj.put("distinct_id", DeviceInfo.getDeviceId(appContext));
        } else {
            paramJsonObj.put("distinct_id", userId);
            isLogin = true;
        }

        paramJsonObj.put("app_id", appId);
        paramJsonObj.put("time", TimeUtil2.getCurrentTime());
        paramJsonObj.put("session", getSessionStartTime());

        HashMap<String, Object> map = new HashMap<>();

        map.put("$is_login_id", isLogin);
        map.put("$app_version", DeviceInfo.getAppVersion(appContext));
        map.put("lan_type", DeviceInfo.getNetworkType(appContext));
        map.put("$ip", ip);
        map.put("$user_agent", "Android" + ";"); //手机底层的系统
        map.put("$screen_width", DeviceInfo.getScreenWidth(appContext));
        map.put("$screen_height", DeviceInfo.getScreenHeight(appContext));
        map.put("$event_duration_time", eventDuration); //事件类型为TrackTime时，填写


        HashMap<String, ?> properties = null;
        // A null map becomes an empty map, so "properties" is always present in the output.
        if (paramsMap == null) {
            properties = new HashMap<>();
        } else {
            properties = paramsMap;
        }
        map.put("properties", properties);
        paramJsonObj.put("details", map);
        return EventSerializer.getInstance().toJson(paramJsonObj);
    }

    /**
     * 通过反射动态获取登录用户的 userId，失败时返回空字符串
     */
    private static String getUserId() {
        // Builds UserManager through its no-argument constructor, calls getUserInfo, then
        // getUserId on the result.
        String uid = "";
        try {
            Class<?> obj = Class.forName("com.calsalio.hetloginbizsdk.web.UserManager");
            Constructor c = obj.getDeclaredConstructor();
            c.setAccessible(true);
            Object object = c.newInstance();
            Method show = obj.getMethod("getUserInfo");
            Class<?> own = Class.forName("com.calsalio.hetloginbizsdk.bean.HetUserInfoBean");
            Object userModel = show.invoke(object);
            show = own.getMethod("getUserId");
            uid = (String) show.invoke(userModel);
        } catch (Exception e) {
            // Any failure, such as the class missing or a null user object, yields "" so events
            // fall back to the device id.
            return "";
        }
        return uid;
    }
}
