/*
 * Singleton that runs registered OTA tasks one at a time and forwards their callbacks to a single
 * user callback. start queues priority tasks before normal ones, and dispatchNext posts each task
 * to a main-looper handler that attaches this manager as the task's callback. Each task's
 * onCompleted dispatches the next task. After the last one, the user is notified and reset clears
 * the run.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.util.LinkedList;
import java.util.Queue;

public class OtaManager implements OtaCallback {

    private static OtaTask current;
    /**
     * 超时时间
     */
    private final int timeoutMs = 2000;
    private static OtaManager instance = new OtaManager();
    private Context context;
    private Handler handler;
    /**
     * 当前ota任务的索引
     */
    private int currentIndex = -1;
    /**
     * 是否是首个ota任务，首个ota任务直接触发
     */
    private boolean immediate = false;
    /**
     * 是否结束ota任务，job done
     */
    private boolean finishing = false;
    private OtaCallback callback;

    private SparseArray<OtaTask> tasks;
    private Queue<OtaTask> taskQueue;

    public static OtaManager getInstance() {
        return instance;
    }

    private OtaManager() {

        // Each message carries the task as obj; handling it on the main looper sets this manager
        // as that task's callback.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                OtaTask target = (OtaTask) msg.obj;
                target.setCallback(OtaManager.this);
            }
        };
        tasks = new SparseArray<>(2);
        taskQueue = new LinkedList<>();
    }

    /**
     * 设置OtaManager的Context
     */
    public OtaManager setContext(Context context) {
        // The context is handed to each task inside addTask, so set it before adding tasks; tasks
        // added earlier are not updated.
        this.context = context;
        return this;
    }

    /**
     * 添加OTATask到OtaManager,由OtaManager统一规划OTATask，
     * 当tasks 已存在相同type的OTATask或tasks已满时，返回false
     */
    public boolean addTask(OtaType type, OtaTask task) {
        if (task == null) {
            throw new NullPointerException("IOtaManager  is null!");
        }
        // An add is allowed while at most two tasks are stored, and the type check below rejects a
        // second task with the same getType value.
        if (tasks.size() > 2) {
            return false;
        }
        for (int i = 0; i < tasks.size(); i++) {
            OtaTask otaTask = tasks.valueAt(i);
            if (otaTask.getType() == task.getType()) {
                return false;
            }
        }
        task.setContext(context);
        // Tasks are keyed by the OtaType id, which setConfig uses to find the task, and a second
        // add with the same id replaces the first.
        tasks.put(type.getId(), task);
        return true;
    }

    /**
     * 移除ota任务，实际上OtaManager无法像队列去除出队列的ota任务
     */
    public void removeTask(OtaTask task) {
        int index = tasks.indexOfValue(task);
        if (index >= 0) {
            tasks.removeAt(index);
        }
    }

    /**
     * 获取ota任务，根据要进行的OtaType 去取出相应的ota任务并为其设置Ota升级设备配置
     */
    public void setConfig(OtaType type, OtaConfig config) {
        // A missing or incomplete config is rejected, while a type with no registered task is
        // ignored silently.
        if (null == config || !config.isValid()) {
            throw new NullPointerException("invalid config");
        }
        OtaTask task = tasks.get(type.getId());
        if (null != task) {
            task.setConfig(config);
        }
    }

    /**
     * ota task 开始的入口，加入到队列的ota task 将会按照类别加入到内部队列，
     * 再进行dispatchNext的时候轮询出每个ota任务进行ota升级，
     * 前一个ota任务完成后，将等待一段时间之后再执行ota dispatchNext任务
     */
    public void start(OtaCallback callback) {
        if (callback == null) {
            this.onError("OTA Callback is null!");
            return;
        }
        this.callback = callback;
        if (tasks.size() == 0) {
            this.onError("No task to do!");
            return;
        }
        // Two passes put every TYPE_PRIORITY task ahead of every TYPE_NORMAL task; tasks with any
        // other type are never queued.
        for (int i = 0; i < tasks.size(); i++) {
            OtaTask task = tasks.valueAt(i);
            if (task.getType() == OtaTask.TYPE_PRIORITY) {
                taskQueue.offer(task);
            }
        }
        for (int i = 0; i < tasks.size(); i++) {
            OtaTask task = tasks.valueAt(i);
            if (task.getType() == OtaTask.TYPE_NORMAL) {
                taskQueue.offer(task);
            }
        }
        // Resetting to -1 makes dispatchNext send the first task without delay.
        currentIndex = -1;
        dispatchNext();
    }

    /**
     * 取出下个任务，首个任务立即执行，之后的任务延迟执行
     */
    private void dispatchNext() {
        if (-1 == currentIndex) {
            // immediate stays true until a task reports onStartUpgrade, so tasks dispatched before
            // that are also sent without delay.
            immediate = true;
        }
        if (!taskQueue.isEmpty()) {
            OtaTask task = taskQueue.poll();
            current = task;
            Message msg = handler.obtainMessage(task.getType(), task);
            if (immediate) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, timeoutMs);
            }
            BleLog.i(task.getClass().getSimpleName());
            currentIndex++;
        }
        if (taskQueue.isEmpty()) {
            // Once the queue is empty, the next onCompleted ends the run instead of dispatching.
            finishing = true;
        }
    }

    /**
     * 正常结束ota任务，将通知当前任务，并且重置ota过程
     */
    public void stop() {
        if (current != null) {
            current.stop();
        }
        reset();
    }

    /**
     * 重置ota任务，将重置当前任务，释放资源回收对象
     */
    public void reset() {
        if (current != null) {
            current.reset();
        }
        current = null;
        // Drops any pending delayed dispatch so a cleared task is not attached later.
        handler.removeCallbacksAndMessages(null);
        finishing = false;
        // Registered tasks are cleared too, so they must be added again before the next start; the
        // user callback is kept.
        tasks.clear();
        taskQueue.clear();
    }

    /**
     * ota开始升级时将会被调用，从别的OtaTask 回调到OtaManager再回调到用户层
     */
    @Override
    public void onStartUpgrade() {
        BleLog.i("start upgrade");
        if (immediate) {
            immediate = false;
        }
        if (this.callback != null) {
            this.callback.onStartUpgrade();
        }
    }

    /**
     * 将单个ota任务的进度按ota任务个数折算为总进度，
     * 实际进入OtaCallback.onProgress (0~100)
     * @param percent ：percent/百分比
     */
    @Override
    public void onProgress(int percent) {
        if (tasks.size() == 0) {
            return;
        }
        // Integer arithmetic over all registered tasks: with two tasks, 50% of the second task
        // (currentIndex 1) gives 50/2 + 100/2 = 75.
        int totalPercent = percent / tasks.size() + (currentIndex * 100) / tasks.size();
        if (this.callback != null) {
            this.callback.onProgress(totalPercent);
        }
    }

    /**
     * 当ota 任务结束时，会告知调用OnCompleted，假如还有ota任务未执行，将触发dispatchNext
     */
    @Override
    public void onCompleted() {
        BleLog.i("on completed");
        // The task that completed is no longer running, so reset() leaves it alone.
        current = null;
        // finishing is set when dispatchNext leaves the queue empty, so this branch reports
        // completion for the whole run.
        if (finishing) {
            finishing = false;
            if (this.callback != null) {
                this.callback.onCompleted();
            }
            this.reset();
        } else {
            dispatchNext();
        }
    }

    /**
     * 在ota任务中发生错误时，会回调到OtaManager
     */
    @Override
    public void onError(String message) {
        BleLog.i("error:" + message);
        if (this.callback != null) {
            this.callback.onError(message);
        }
    }

    /**
     * 某些信息需要告知用户时，第一时间回调到OtaManager，再由OtaManager将该信息
     * 发送给用户
     */
    @Override
    public void onMessage(String message) {
        BleLog.i(message);
        if (this.callback != null) {
            this.callback.onMessage(message);
        }
    }


}
