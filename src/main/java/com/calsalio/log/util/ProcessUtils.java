/*
 * Finds the current process's name by matching its pid in ActivityManager's list of running app
 * processes.
 */
package com.calsalio.log.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {
    /**
     * The name of the process this code runs in, or null when the system doesn't list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or list leads straight to null, as does having no entry with this pid.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // A pid is unique among running processes, so the first match is the answer.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
