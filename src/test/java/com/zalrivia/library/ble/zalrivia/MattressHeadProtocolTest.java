/*
 * Has StubBleMattress answer as a mattress using the head protocol, asks ZalriViaBleHelper for
 * real-time data, and records the head and body callbacks.
 */
package com.zalrivia.library.ble.zalrivia;

import android.os.Looper;

import com.calsalio.stub.StubBleMattress;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MattressHeadProtocolTest {
    private static final String MAC = "C8:FD:19:00:00:8A";

    @Test
    public void realTimeRequestGetsTheMattressBody() throws Exception {
        StubBleMattress.install(MAC).useHeadProtocol().setRealTime(58, 13, 1, 4, 66, 0);
        ZalriViaBleHelper.init(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        ZalriViaBleHelper.getInstance(MAC).requestRealtime(new TransferCallback() {
            public void onGetCmdHead(ProtocolHead head) { events.add("head " + head.getCommand()); }
            public void onError(int code, String msg) { events.add("error " + msg); }
            public void onComplete(byte[] data) { events.add("body " + Arrays.toString(data)); }
            public void onDataProgress(int progress) { }
        }, 0);
        // The callbacks are delivered only while the main looper is idled. The loop idles it until
        // both head and body have come, and gives up after 1000 rounds of 5 ms, about five
        // seconds.
        for (int i = 0; i < 1000 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Head comes first, then body; an error or a missing event changes the list and fails the
        // check.
        assertEquals(Arrays.asList("head 55", "body [58, 13, 2, 4, 66]"), events);
    }
}
