/*
 * Checks the launch path from the splash screen through the first-run guide to the main screen. It
 * also checks the splash entry built from cloud articles, and that a countdown or late server
 * answer opens nothing once its screen is gone. The @Before step grants phone-state and storage
 * permissions before each launch. The preference first_flag marks the guide as seen, and
 * key_display_date holds the day the splash entry was last shown.
 */
package com.calsalio.rainbow.component.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.rainbow.R;
import com.calsalio.rainbow.rebase.activity.NewMainActivity;
import com.calsalio.rainbow.utils.DateUtils;
import com.calsalio.stub.StubCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.calsalio.rainbow.AppTestSupport.next;
import static com.calsalio.rainbow.AppTestSupport.settle;
import static com.calsalio.rainbow.AppTestSupport.start;
import static com.calsalio.rainbow.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void launcherWithPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private SplashActivity launch() {
        // The package's launcher intent starts the splash as a launch from the home screen would.
        return start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void firstRunShowsTheGuideOnceThenTheMainScreen() {
        SplashActivity splash = launch();
        Intent guide = next(splash);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The splash sets first_flag as soon as it sends the user to the guide.
        assertTrue(SharePreferencesUtil.getBoolean(app, "first_flag"));

        GuideActivity guideScreen = start(GuideActivity.class, guide);
        guideScreen.findViewById(R.id.btn_start).performClick();
        assertEquals(NewMainActivity.class.getName(), next(guideScreen).getComponent().getClassName());
        // Leaving for the main screen finishes the guide so it is not returned to.
        assertTrue(guideScreen.isFinishing());

        // Later the same day: no guide, no splash list, straight on.
        SplashActivity again = launch();
        // With first_flag now set, a second launch goes straight to the main screen.
        assertEquals(NewMainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void leavingTheGuideBeforeItsCountdownEndsOpensNothingLater() {
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        guide.pause().stop().destroy();
        // Eight seconds of main looper outlast the guide's countdown, and the destroyed guide
        // starts nothing.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
    }

    @Test
    public void aSplashListAnsweringAfterTheCountdownOpensNothingMore() {
        SharePreferencesUtil.putBoolean(app, "first_flag", true);
        SplashActivity splash;
        // Holding the store's monitor keeps the splash list unanswered while the countdown runs.
        synchronized (StubCloudServer.store()) { // the server answers the list only once this ends
            splash = launch();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            // After 4 s the countdown opens the main screen even though the list has not arrived.
            assertEquals(NewMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        settle();
        // The late answer, run by settle, starts no second screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstDisplayOfTheDayShowsTheSplashEntryWhichOpensItsPage() {
        SharePreferencesUtil.putBoolean(app, "first_flag", true);
        // A day whose list has no entry of level1 1282 moves on as an empty list does.
        Map<String, Object> other = new LinkedHashMap<>();
        // Only entries of level1 1282 are shown, so a 1283 article leaves nothing to display.
        other.put("level1", "1283");
        StubCloudServer.store().addArticle(other);
        assertEquals(NewMainActivity.class.getName(), next(launch()).getComponent().getClassName());
        // Clearing the stored date makes the next launch count as the day's first display again.
        SharePreferencesUtil.putString(app, "key_display_date", "");

        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("level1", "1282");
        entry.put("title", "Sleep week");
        // The icon is an app resource URI, so the entry's image needs no network.
        entry.put("iconUrl", "res:///" + R.mipmap.ic_launcher);
        entry.put("sourceUrl", "https://sleep.example/week");
        StubCloudServer.store().addArticle(entry);

        SplashActivity splash = launch();
        // The image becomes clickable once the entry is displayed.
        waitUntil(() -> splash.findViewById(R.id.iv_business).isClickable());
        assertEquals(DateUtils.getTodayDate(), SharePreferencesUtil.getString(app, "key_display_date"));
        splash.findViewById(R.id.iv_business).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(JsShareActivity1.class.getName(), page.getComponent().getClassName());
        // The opened page carries the entry's sourceUrl.
        assertTrue(page.toUri(0).contains("sleep.example"));
    }
}
