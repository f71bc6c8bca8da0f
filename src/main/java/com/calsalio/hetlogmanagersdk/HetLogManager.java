/*
 * Wraps the log core and event statistics behind one singleton facade for the app.
 * initWithIntervals stores the application context, initializes the core manager and statistics,
 * applies a cached public IP, refreshes that IP on a background thread and then requests a remote
 * config that switches the core's console, file, net and memory flags. Frame monitoring needs init
 * first, because setFrameMonitor checks the stored context. Once monitoring is on, every frame
 * report reaches the listener, and reports above the skipped-frame limit are also written as FPS
 * entries. Page and event calls pass straight through to EventStatistics.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.hetlogmanagersdk.logConfig.ParamValueApi;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.log.LogBean;
import com.calsalio.log.Logc;
import com.calsalio.log.frame.FrameCallback;
import com.calsalio.log.frame.FrameListener;
import com.calsalio.log.frame.FrameMonitor;
import com.calsalio.log.monitor.MonitorConfig;
import com.calsalio.log.monitor.StackSampler;
import com.calsalio.log.record.LogType;
import com.calsalio.log.record.writer.LogWriter;
import com.calsalio.log.statistic.EventStatistics;
import com.calsalio.log.util.LogFormatUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Log 管理类
 */
public class HetLogManager {

    // 采样间隔默认值
    private final int defaultSampleInterval = StackSampler.DEFAULT_SAMPLE_INTERVAL;
    // 上传间隔默认大于等于5000
    private final int minUploadInterval = 5000;
    // 掉帧的限制默认大于等于30针
    private final int minSkippedFrameLimit = 30;

    /**
     * These start at the floor values, and the setters below only raise them, so a value at or
     * below the floor is ignored and the field keeps its current value.
     */
    private int sampleInterval = defaultSampleInterval;
    private int uploadInterval = minUploadInterval;
    private int skippedFrameLimit = minSkippedFrameLimit;

    private Context appContext;
    private FrameListener frameListener;
    /**
     * frameConfig is created here and never reassigned in this class, so the null checks on it
     * always pass.
     */
    private MonitorConfig frameConfig = new MonitorConfig();
    /**
     * FrameMonitor calls this for each frame report after setFrameMonitor(true, ...). The
     * listener, if any, sees every report. An FPS entry is written only when the skipped count is
     * strictly above skippedFrameLimit, monitoring is enabled and a sampled stack exists. With the
     * default limit of 30, a report of 30 skipped frames writes nothing and a report of 31 writes
     * one entry.
     */
    private FrameCallback frameCallback = new FrameCallback() {
        @Override
        public void onFrame(long timeStamp, long duration, int skippedFrames) {
            if (frameListener != null) {
                frameListener.onFrameSkipped(skippedFrames);
            }
            if (skippedFrames > skippedFrameLimit) {
                // setFrameMonitor switches frameConfig; an FPS entry is written while it is on.
                boolean consoleEnable = frameConfig != null && frameConfig.isEnabled();

                if (consoleEnable && StackSampler.getStackInfo() != null) {
                    Object object = StackSampler.getStackInfo().toString();
                    String loginfo = object.toString();
                    // The bean is obtained from LogWriter and filled with the message, the current
                    // Logc level, type FPS and the formatted stack. It is then serialized to JSON
                    // and written under LogType.FPS.
                    LogBean writer = LogWriter.getInstance().obtainLogBean();
                    writer.setMessage("Skipped " + skippedFrames + " frames!");
                    writer.setLevel(Logc.getLogLevel());
                    writer.setType("FPS");
                    writer.setDetail(LogFormatUtil.format(loginfo));
                    LogWriter.getInstance().write(GsonUtil.getInstance().toJson(writer), LogType.FPS);
                }

            }
        }
    };

    private static HetLogManager instance;

    private HetLogManager() {
    }

    /**
     * Lazily creates the single instance. The lock is taken only while the instance is still null,
     * and the second check inside the lock stops two threads that both passed the first check from
     * creating two instances.
     */
    public static HetLogManager getInstance() {
        if (instance == null) {
            synchronized (HetLogManager.class) {
                if (instance == null) {
                    instance = new HetLogManager();
                }

            }
        }
        return instance;
    }

    /**
     * 设置采样间隔（毫秒）
     */
    public HetLogManager setSampleInterval(int sampleInterval) {
        // The comparison is strict: passing defaultSampleInterval or anything smaller leaves the
        // field unchanged. Each setter returns this, so calls can be chained.
        if (sampleInterval > this.defaultSampleInterval) {
            this.sampleInterval = sampleInterval;
        }
        return this;
    }

    /**
     * 设置上传间隔（毫秒）
     */
    public HetLogManager setUploadInterval(int uploadInterval) {
        // For example, 3000 or 5000 leaves 5000 in place, while 8000 is stored.
        if (uploadInterval > this.minUploadInterval) {
            this.uploadInterval = uploadInterval;
        }
        return this;
    }

    /**
     * 设置掉帧的限制默认大于等于30针
     */
    public HetLogManager setSkippedFrameLimit(int skippedFrameLimit) {
        // For example, 20 keeps the limit at 30, while 45 means only reports of 46 or more skipped
        // frames are logged.
        if (skippedFrameLimit > this.minSkippedFrameLimit) {
            this.skippedFrameLimit = skippedFrameLimit;
        }
        return this;
    }

    /**
     * 初始化Log内核
     *
     * @param context 上下文
     */
    public void init(final Context context) {
        initWithIntervals(context, sampleInterval, uploadInterval);
    }

    /**
     * 初始化Log内核
     *
     * @param context        上下文
     * @param sampleInterval 采样间隔
     * @param uploadInterval 上传间隔
     */
    public void initWithIntervals(final Context context, int sampleInterval, int uploadInterval) {
        // A null context returns before appContext is set, so a later setFrameMonitor also refuses
        // and logs an alert.
        if (context == null) {
            Logc.alert("context can not be null!");
            return;
        }

        appContext = context;

        // This is the core manager in com.calsalio.log, a different class with the same simple
        // name, hence the fully qualified call.
        com.calsalio.log.HetLogManager.getInstance().init(context);

        EventStatistics.initWithAppId(context, AppConstant.APPID);

        // Statistics first gets the IP cached under netIp by an earlier launch, so events have an
        // IP before the network lookup below finishes.
        EventStatistics.setIp(ACache.get(context).getAsString("netIp"));

        // The network lookup runs off the calling thread. When it finishes, it replaces the
        // statistics IP and caches the result under netIp for the next launch.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String ip = NetworkUtil.getNetIp();
                EventStatistics.setIp(ip);
                ACache.get(context).put("netIp", ip);
            }
        }.start();

        // The request is asynchronous, so init returns before the remote flags are applied, and
        // logging right after init runs with the core's current flags.
        applyRemoteLogConfig(context);
    }

    /**
     * 是否启动掉帧监测
     */
    public void enableFrameMonitor(boolean enabled) {
        // Passing a null listener also drops any listener set earlier.
        setFrameMonitor(enabled, null);
    }

    /**
     * 设置掉帧监测回调
     */
    public void setFrameMonitor(boolean enabled, FrameListener listener) {
        // appContext is set only by a successful initWithIntervals. Without it nothing changes,
        // not even the listener.
        if (appContext == null) {
            Logc.alert("please init first!");
            return;
        }
        // The listener and the enabled flag are set before start, so the first frame report
        // already sees them.
        frameListener = listener;
        if (frameConfig != null) {
            frameConfig.setEnabled(enabled);
        }
        if (enabled) {
            FrameMonitor.getInstance().setCallback(frameCallback).start(appContext);
        } else {
            FrameMonitor.stop(appContext);
        }
    }


    /**
     * 配置会话时间间隔
     */
    public void setSessionInterval(long timeout) {
        EventStatistics.setSessionTimeout(timeout);
    }

    /**
     * 页面开始
     *
     * @param context 上下文
     */
    public void onContextPageStart(Context context) {
        if (context != null) {
            // Pages are keyed by the context's fully qualified class name, the same key
            // onContextPageEnd uses.
            onPageStart(context.getClass().getName());
        }
    }

    /**
     * 页面开始
     *
     * @param pageName 页面名称
     */
    public void onPageStart(String pageName) {
        EventStatistics.onResume(pageName);
    }

    /**
     * 页面结束
     *
     * @param context 上下文
     */
    public void onContextPageEnd(Context context) {
        if (context != null) {
            onPageEnd(context.getClass().getName());
        }
    }

    /**
     * 页面结束
     *
     * @param pageName 页面名称
     */
    public void onPageEnd(String pageName) {
        EventStatistics.onPause(pageName);
    }

    /**
     * 刷新统计数据
     */
    public void flushStatistics() {
        EventStatistics.onAppStop();
    }


    public void onEvent(String eventName) {
        EventStatistics.onEvent(eventName);
    }

    public void onEventWithParams(String eventName, HashMap<String, String> map) {
        EventStatistics.trackEvent(eventName, map);
    }

    public void onEventStart(String eventName) {
        EventStatistics.onEventStart(eventName);
    }

    public void onEventStartWithParams(String eventName, HashMap<String, String> map) {
        EventStatistics.onEventStartWithParams(eventName, map);
    }

    public void onEventStop(String eventName) {
        EventStatistics.onEventStop(eventName);
    }

    public void onEventDuration(String eventName, long duration) {
        EventStatistics.trackEventDuration(eventName, duration);
    }

    public void onEventDurationWithParams(String eventName, long duration, HashMap<String, String> params) {
        EventStatistics.trackEventDurationWithParams(eventName, duration, params);
    }

    /**
     * 设置日志文件路径
     *
     * @param process 标识
     */
    public void setLogPath(Context context, String process) {
        // Forwards the process identifier to the core manager, which sets the log file path from
        // it.
        com.calsalio.log.HetLogManager.getInstance().setProcessName(context, process);
    }


    /**
     * 应用远程Log配置
     */
    private void applyRemoteLogConfig(Context context) {
        // 获取包名标识
        String pkg = SystemInfoUtils.getPackageName(context);

        // 开始请求配置
        new ParamValueApi().getParamValue(pkg).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The raw Action1 delivers a plain Object, and this cast relies on the
                // ParamValueApi result type.
                handleResult((ApiResult) o);
            }

            // Only code 0 with a non-blank value is applied. Any other result leaves the current
            // com.calsalio.log.HetLogManager flags unchanged.
            public void handleResult(ApiResult<ParamValueBean> result) {

                if (result.getCode() != 0) {
                    return;
                }

                ParamValueBean data = result.getData();
                if (data == null || StringUtils.isBlank(data.getValue())) {
                    return;
                }

                try {
                    // Only this constructor can throw here. Malformed JSON therefore leaves every
                    // flag unchanged, while a missing key makes optInt return 0 and turns that
                    // flag off.
                    JSONObject mainObj = new JSONObject(data.getValue());

                    // 获取配置数据
                    int isDebugLogAvailable = mainObj.optInt("isDebugLogAvailable");
                    int isInfoLogAvailable = mainObj.optInt("isInfoLogAvailable");
                    int isLogcExceptionAvailable = mainObj.optInt("isLogcExceptionAvailable");
                    int isErrorLogAvailable = mainObj.optInt("isErrorLogAvailable");

                    // 配置Log
                    com.calsalio.log.HetLogManager.consoleEnabled = isDebugLogAvailable == 1 ? true : false;
                    // Only the value 1 turns a flag on, so 0, 2 or a missing key all turn it off.
                    // The mapping is debug to console, info to file, exception to net and error to
                    // memory.
                    com.calsalio.log.HetLogManager.fileEnabled = isInfoLogAvailable == 1 ? true : false;
                    com.calsalio.log.HetLogManager.netEnabled = isLogcExceptionAvailable == 1 ? true : false;
                    com.calsalio.log.HetLogManager.memoryEnabled = isErrorLogAvailable == 1 ? true : false;

                    Logc.debugWithTag("HetLogSdk", "isDebugLogAvailable = " + (isDebugLogAvailable == 1 ? "true" : "false")
                            + ", isInfoLogAotevailable = " + (isInfoLogAvailable == 1 ? "true" : "false")
                            + ", isLogcExceptionAvailable = " + (isLogcExceptionAvailable == 1 ? "true" : "false")
                            + ", isErrorLogAvailable = " + (isErrorLogAvailable == 1 ? "true" : "false")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Logc.warnWithTag("HetLogSdk", e.getMessage());
                }
            }

        }, new Action1() {
            @Override
            public void call(Object o) {
                // A failed request only logs its message at warn level, and the flags stay as they
                // were.
                Throwable e = (Throwable) o;
                handleError(e);
            }

            public void handleError(Throwable e) {
                Logc.warnWithTag("HetLogSdk", e.getMessage());
            }
        });
    }


    /**
     * 释放
     */
    public void release() {
        // Only the core's upload service is stopped here; release does not stop frame monitoring.
        com.calsalio.log.HetLogManager.getInstance().stopUploadService();
    }
}
