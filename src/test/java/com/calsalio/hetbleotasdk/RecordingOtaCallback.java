/*
 * Records each OTA callback as a short token in the public events list: progress as "N%", errors
 * prefixed with "error ", messages as given.
 */
package com.calsalio.hetbleotasdk;

import com.calsalio.hetbleotasdk.callback.OtaCallback;

import java.util.ArrayList;
import java.util.List;

/** Writes each upgrade callback into events, in order, for the upgrade tests to compare. */
public class RecordingOtaCallback implements OtaCallback {
    public final List<String> events = new ArrayList<>();

    public void onStartUpgrade() { events.add("start"); }
    public void onProgress(int progress) { events.add(progress + "%"); }
    public void onCompleted() { events.add("done"); }
    public void onError(String error) { events.add("error " + error); }
    public void onMessage(String message) { events.add(message); }
}
