/*
 * Captures the device's logcat output into a file and uploads it. start() first triggers
 * HeTLogIntentService.startUpload and then starts this service. onCreate resolves the log
 * directory, and onHandleIntent runs startCollecting on the service worker thread. startCollecting
 * launches logcat to write the file, waits, stops the process and uploads the file with an
 * mqtt-clientid header. getLogFilePath sets currentLogName, which startCollecting later reads to
 * find the file, so it has to run before that lookup.
 */
package com.calsalio.bind.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.module.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class LogcIntentService extends IntentService {
    private String defaultLogName = "Log.txt";
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The "sss" field pads seconds to three digits, so 7 seconds is written as "007" in file
     * names.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmsss");
    private OutputStreamWriter logWriter;                               //日志信息写入器
    private Process logProcess;                                         //记录日志的子进程
    private String logDir;                                              //日志存放目录
    private int collectCount = 0;
    private String currentLogName;
    private String deviceModel = Build.MODEL;//手机型号
    public LogcIntentService() {
        super("LogcIntentService");
    }

    /**
     * HeTLogIntentService.startUpload is called even when context is null; only the device-info
     * print and the service start are skipped for null.
     */
    public static void start(Context context) {
      HeTLogIntentService.startUpload(context);

        if (context != null) {
            System.out.println(DeviceInfoUtils.getDeviceInfo(context));
            LogUtil.e("启动日志上传...");
            Intent it = new Intent(context, LogcIntentService.class);
            context.startService(it);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化日志目录
        initLogDir();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            startCollecting();
        }
    }

    /***
     * @Title: initLogDir
     * @Description: 初始化日志目录
     */
    private void initLogDir() {
        // logDir is assigned only on API 8 and above. The app-specific external directory gets a
        // trailing separator, while the fallback path under external storage does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {  //2.2版本以上
            if (getExternalFilesDir("mq/log") != null) {
                logDir = getExternalFilesDir("mq/log").getAbsolutePath() + File.separator;
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + "/mq/log";
            }
        }
        ensureLogDir();
    }

    /**
     * Creates the directory only when external storage is mounted. Otherwise it leaves the
     * directory as it is, and the result of mkdirs does not change what happens next.
     */
    private void ensureLogDir() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        } else {
            File file = new File(logDir);
            if (!file.isDirectory()) {
                if (!file.mkdirs()) {

                }
            }
        }
    }

    /***
     * @Description: 返回log文件生成路径
     */
    public String getLogFilePath() {
        ensureLogDir();
        currentLogName = fileNameFormat.format(new Date()) + "_" + deviceModel.trim() + ".txt";
        Log.d("SmartLogService", "Log stored in SDcard, the path is:" + logDir + File.separator + currentLogName);
        return logDir + File.separator + currentLogName;
    }

    public void startCollecting() {
        // Built separately from currentLogName; this is the name the file is uploaded under, and
        // it can fall in a different second than the file on disk.
        String logName = fileNameFormat.format(new Date()) + "_" + deviceModel.trim() + ".txt";
        List<String> argsList = new ArrayList<String>();
        // Equivalent to running "logcat -f <path> -v time": logcat writes its buffer to that file,
        // with a timestamp on each line.
        argsList.add("logcat");
        argsList.add("-f");
        argsList.add(getLogFilePath());
        argsList.add("-v");
        argsList.add("time");
        try {
            String[] args = argsList.toArray(new String[argsList.size()]);
            // exec returns as soon as the process starts; the handle is kept so the process can be
            // destroyed after the wait below.
            logProcess = Runtime.getRuntime().exec(args);

            writeLine("start collecting the log,and log name is:" + logName);
        } catch (Exception e) {
            Log.e("SmartLogService", "CollectorThread == >" + e.getMessage(), e);
            writeLine("CollectorThread == >" + e.getMessage());
        }
        try {
            // Gives logcat a short head start to create and begin filling the file before its
            // existence is checked.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }



        LogUtil.e("+===**********************createLogCollector");
        String filePath = logDir + File.separator + currentLogName;
        File uploadFile = new File(filePath);
        int i = 0;
        // 文件存在时等待 logcat 继续写入,最多约 5 秒
        while (uploadFile.exists()) {
            try {
                Thread.sleep(100);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (i > 50) break;
        }
        // Stopping logcat here keeps the file from growing while it is being uploaded.
        if (logProcess != null) {
            logProcess.destroy();
            logProcess = null;
        }
        // Size is reported in kilobytes as a float, e.g. 2048 bytes prints as 2.0kb.
        LogUtil.info("===file size" + uploadFile.length() / 1024f + "kb,path:" + filePath);
        uploadLog(uploadFile, logName);

    }

    private void writeLine(String message) {
        if (logWriter == null) return;

        try {
            Date dateNow = new Date();
            logWriter.write(timeFormat.format(dateNow) + " : " + message);
            logWriter.write("\n");
            logWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SmartLogService", e.getMessage(), e);
        }
    }


    /**
     * Formats the current time to the hour ("yyyy.MM.dd#HH"), so every request within the same
     * hour sends the same client id.
     */
    private String buildClientId() {

        long ts = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd#HH");
        return format.format(new Date(ts));
    }
    /**
     * Adds the mqtt-clientid header, rebuilt on each request, to every call made through the
     * HttpApi it is attached to.
     */
    Interceptor clientIdInterceptor = new Interceptor (){
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().header("mqtt-clientid",buildClientId()).build());
        }
    };
    /**
     * Uploads to "/v1/api/file" on AppGlobalHost.getHost(). The local file is deleted only after a
     * non-null response body has been read in full, and an IOException leaves it on disk.
     */
    private void uploadLog(File uplodaFile, String logName) {

        HttpApi api = new HttpApi();
        api.setHeader(clientIdInterceptor);

        String retStr = "";
        try {
            ResponseBody body = api.uploadFile(AppGlobalHost.getHost(), "/v1/api/file", logName, uplodaFile).body();
            if (body != null) {
                retStr = body.string();
                LogUtil.trace("retStr:" + retStr);
                if (uplodaFile != null)
                    LogUtil.trace(uplodaFile.delete() + " delete file:" + uplodaFile.getAbsolutePath());
            }
        } catch (IOException e) {
            retStr = e == null ? "" : e.getMessage();
            LogUtil.trace("retStr:" + retStr);
        }
    }

}
