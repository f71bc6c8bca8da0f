/*
 * Checks the settings screen under Robolectric. Each test signs a fresh user into StubCloudServer
 * and opens HetSettingActivity through its static start helper. It then clicks items and checks
 * which activity, dialog or web address each one leads to. The feedback item's target depends on
 * whether the user already has feedback on the server. Signing out, by the logout button or by
 * clearing the token, finishes the page or hides the account items.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private CloudStore.User me;

    @Before
    public void signIn() {
        StubCloudServer.start();
        // The nano-time address makes each test's user distinct, so data other tests leave in the
        // store is not attached to this user.
        me = StubCloudServer.store().addUser("u" + System.nanoTime() + "@x.com", "pw");
        SocialRoutes.signIn(me);
    }

    /**
     * start only records an intent on the host under Robolectric. That intent is taken back and
     * used to build the real page, so the page sees the extras start put in.
     */
    private static HetSettingActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HetSettingActivity.start(host, new ShareAppBean(), true);
        return Robolectric.buildActivity(HetSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Consumes the next started intent, so each call sees the activity launched by the click just
     * before it.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenTheirPagesAndSignOut() {
        HetSettingActivity settings = open();
        settings.findViewById(R.id.iv_common_problem).performClick();
        Intent faq = shadowOf(settings).getNextStartedActivity();
        assertEquals("FAQ", faq.getStringExtra("title"));
        HetSettingBaseWebViewActivity web = Robolectric.buildActivity(HetSettingBaseWebViewActivity.class, faq).setup().get();
        WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.webview)).getChildAt(0);
        // The WebView sits inside the webview frame, and the FAQ address gets the isapp query
        // appended before loading.
        assertEquals(HetSettingBaseWebViewActivity.faqUrl + "?isapp=true", shadowOf(view).getLastLoadedUrl());

        settings.findViewById(R.id.iv_about_app).performClick();
        assertEquals(HetAboutActivity.class.getName(), next(settings));
        // No feedback yet: the feedback item opens the form.
        settings.findViewById(R.id.iv_suggestion_feedback).performClick();
        assertEquals(FeedbackAddActivity.class.getName(), next(settings));

        settings.findViewById(R.id.iv_account_safe).performClick();
        assertEquals(HetAccountSafeActivity.class.getName(), next(settings));
        settings.findViewById(R.id.iv_recommend_to_friends).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        settings.findViewById(R.id.btn_logout).performClick();
        // The logout button only opens a confirmation dialog; the dialog's confirm button is what
        // clears the login and finishes the page.
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.common_dialog_confirm_ui).performClick();
        assertFalse(TokenManager.getInstance().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withFeedbackTheItemOpensTheListAndSignedOutHidesAccountItems() {
        boolean[] sent = {false};
        // The feedback is sent through the API so that the server already holds one entry when the
        // settings page opens.
        FeedbackApi.getInstance().submitFeedback("", "The alarm is too quiet", -1, 1).subscribe(r -> sent[0] = true);
        SocialRoutes.await(() -> sent[0]);
        HetSettingActivity settings = open();
        // The page learns about existing feedback asynchronously, so the click is repeated inside
        // await until it opens the list instead of the form.
        SocialRoutes.await(() -> {
            settings.findViewById(R.id.iv_suggestion_feedback).performClick();
            return FeedBackActivity.class.getName().equals(next(settings));
        });

        // With the token cleared, a page opened afterwards must hide both the account safety item
        // and the logout button.
        TokenManager.getInstance().clearAuth();
        HetSettingActivity signedOut = open();
        assertEquals(View.GONE, signedOut.findViewById(R.id.iv_account_safe).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.btn_logout).getVisibility());
    }
}
