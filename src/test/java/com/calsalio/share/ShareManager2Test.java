/*
 * Checks ShareManager2, a singleton that starts shares from the activity in its ActivityHolder,
 * and ShareManager, which has one instance per screen. A listener records every share event as a
 * string. Without the platform's package the share fails at once with a message. Once
 * Robolectric's package manager reports the package installed, an ACTION_SEND intent is started
 * for a result, and passing that result to ActivityResultHandler reports success.
 */
package com.calsalio.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.calsalio.share.handler.ActivityResultHandler;
import com.calsalio.share.listener.ShareStateListener;
import com.calsalio.share.manager.ActivityHolder;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareWebpage;
import com.zalrivia.library.basecore.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A share fails at once without the platform's app, and goes to that app when it is there. */
@RunWith(RobolectricTestRunner.class)
public class ShareManager2Test {

    @Test
    public void sharesToThePlatformAppOrFailsWithoutIt() {
        List<String> events = new ArrayList<>();
        // Failure records the message and the other events record the platform. onShareFialure is
        // spelled as ShareStateListener declares it.
        ShareStateListener listener = new ShareStateListener() {
            public void onStartShare(CommonSharePlatform p) { events.add("start " + p); }
            public void onShareSuccess(CommonSharePlatform p, String msg) { events.add("success " + p); }
            public void onShareFialure(CommonSharePlatform p, String msg) { events.add("failure " + msg); }
            public void onShareCancel(CommonSharePlatform p, String msg) { events.add("cancel " + p); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance returns a shared object, so the activity holder is set here before each
        // share.
        ShareManager2 manager = ShareManager2.getInstance();
        manager.setActivityHolder(new ActivityHolder(activity));
        CommonShareWebpage page = new CommonShareWebpage(CommonSharePlatform.WeixinFriend);
        page.setUiListener(listener);
        page.setTitle("Sleep report");
        page.setWebpageUrl("http://127.0.0.1/report");

        manager.shareWebpage(page);
        // Only the failure event is expected. No start event comes before it.
        assertEquals(List.of("failure WeixinFriend is not installed"), events);

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        manager.shareWebpage(page);
        // The intent is read from the results queue because the share starts it with
        // startActivityForResult.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The text is the title and the page URL joined by a newline.
        assertEquals("Sleep report\nhttp://127.0.0.1/report", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A result with REQUEST_SHARE and RESULT_OK is expected to report success, even with null
        // data. It comes second because one event, which is not checked here, was recorded when
        // the share started.
        new ActivityResultHandler(activity).onActivityResult(ShareManager2.REQUEST_SHARE, Activity.RESULT_OK, null);
        assertEquals("success WeixinFriend", events.get(1));
    }

    @Test
    public void aScreenStillSharesAfterTheScreenOpenedFromItIsClosed() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager firstShare = new ShareManager(first);
        // A second ShareManager stands for the screen opened from the first one.
        ShareManager nextShare = new ShareManager(Robolectric.buildActivity(Activity.class).setup().get());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(first.getPackageManager()).installPackage(wechat);

        // Back from the next screen: the first one resumes before the next one is destroyed.
        firstShare.onResume();
        nextShare.onDestroy();
        // The share must still go from the first screen, even though the second screen's onDestroy
        // ran after the first screen's onResume.
        firstShare.shareWebPager("Sleep report", "http://127.0.0.1/report", "http://127.0.0.1/logo.png", CommonSharePlatform.WeixinFriend);
        assertEquals("com.tencent.mm", shadowOf(first).getNextStartedActivityForResult().intent.getPackage());
    }
}
