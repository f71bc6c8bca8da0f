package com.calsalio.rainbow;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetlogmanagersdk.logConfig.LogUploadService;
import com.calsalio.log.record.LogType;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SleepRoutes;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app tests' setup: a signed-in user (token and profile), a sleep device, screens and waiting. */
public final class AppTestSupport {
    private static int users;

    public static CloudStore.User signIn() {
        CloudStore.User user = StubCloudServer.store().addUser("sleeper" + (++users) + System.nanoTime() + "@test.example", "secret");
        SleepRoutes.signIn(user);
        HetUserInfoBean info = new HetUserInfoBean();
        info.setUserId(user.id);
        info.setUserName("Sleeper " + user.id);
        UserManager.getInstance().saveUserInfo(info);
        return user;
    }

    /** A monitoring mattress (type 6, subtype 1) shared to the user (share 2), as the cloud lists it. */
    public static Map<String, Object> addMattress(CloudStore.User user, String name) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("deviceName", name);
        fields.put("deviceTypeId", 6);
        fields.put("deviceSubtypeId", 1);
        fields.put("deviceTypeName", "Mattress");
        fields.put("share", 2);
        fields.put("roomId", "7");
        return StubCloudServer.store().addDevice(user, fields);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread (requests answer on it) until the condition holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** Runs the main thread for about a second, so that a request the app sent has had its answer. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The screen the given one opens next. */
    public static Intent next(Activity screen) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the log uploads the app started; the text of the last file of that type they sent.
     * Returns once each upload service has had all its answers (and so deleted what it sent).
     */
    public static String sentLog(LogType type) {
        int before = SocialRoutes.uploads().size();
        List<LogUploadService> services = new ArrayList<>();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.calsalio.log.action.startLogUploadService".equals(started.getAction())) {
                services.add(Robolectric.buildService(LogUploadService.class, started).create().startCommand(0, 1).get());
            }
        }
        String[] file = new String[1];
        waitUntil(() -> {
            for (LogUploadService service : services) {
                if (!shadowOf(service).isStoppedBySelf()) {
                    return false;
                }
            }
            List<Map<String, Object>> uploads = SocialRoutes.uploads();
            for (Map<String, Object> sent : uploads.subList(before, uploads.size())) {
                if (String.valueOf(type.ordinal()).equals(sent.get("fileType"))) {
                    file[0] = (String) sent.get("file");
                }
            }
            return file[0] != null;
        });
        return file[0];
    }

    /** Taps the shown text (a button, a title's action). */
    public static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        tap(view);
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the middle of the view where its screen draws it: the touch goes to whatever the window has there. */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        assertTrue("not on screen", view.isShown() && view.getHeight() > 0 && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // A list clicks its row once the row has shown as pressed.
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** Every text shown on the screen, one line each. */
    public static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
