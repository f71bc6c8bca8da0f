/*
 * Tests sign-in with WeChat, QQ and Weibo, and binding WeChat to a signed-in account. Before every
 * test, offerThirdPartySignIn sets each platform's app id and the useThirdAccount flag, which
 * makes the login screen show the platform buttons. ThirdPlatformRoutes.install makes a platform's
 * app present for a given user name. answer then feeds that app's reply back to the screen that
 * asked, so a test installs first, clicks, then answers.
 */
package com.calsalio.hetloginuisdk;

import static com.calsalio.hetloginuisdk.HetLoginActivityTest.signIn;
import static com.calsalio.hetloginuisdk.HetLoginActivityTest.waitFor;
import static com.calsalio.hetloginuisdk.RegisterAndFindPasswordTest.next;
import static com.calsalio.hetloginuisdk.RegisterAndFindPasswordTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.calsalio.hetloginuisdk.ui.activity.AccountBindListActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.stub.ThirdPlatformRoutes;
import com.calsalio.stub.UserRoutes;
import com.calsalio.ui.sdk.ItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Sign-in with WeChat, QQ and Weibo through the platform's app; binding WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Before
    public void offerThirdPartySignIn() {
        Application app = RuntimeEnvironment.getApplication();
        // All three platforms are set up at once, so each test only decides which app is
        // installed.
        new ShareManager2.ShareManagerBuilder(app).setWeixin("wx-app-id", "wx-secret").setQq("qq-app-id", "qq-secret")
                .setSina("wb-app-key", "wb-secret", "http://127.0.0.1/weibo");
        SharePreferencesUtil.putBoolean(app, "useThirdAccount", true);
    }

    /** Taps the platform's button on the login screen; the platform's app answers. */
    private static HetLoginActivity signInWith(int button) {
        HetLoginActivity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        ThirdPlatformRoutes.answer(login);
        return login;
    }

    @Test
    public void weChatSignsInANewUserThroughTheProfileForm() {
        ThirdPlatformRoutes.install("com.tencent.mm", "Wei Lan");
        HetLoginActivity login = signInWith(R.id.login_weixin);
        // A WeChat user unknown to the server is signed in and sent to the personal-info form,
        // with the name WeChat gave as the user name.
        assertEquals(SetPersonalInfoActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(TokenManager.getInstance().isLogin());
        assertEquals("Wei Lan", UserManager.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void qqSignsInAKnownUserStraightIn() {
        CloudStore.User user = StubCloudServer.store().addUser("13500135001", "abc123");
        // The value install returns is bound to the existing account under "3", so the QQ reply
        // matches a known user.
        UserRoutes.bindThird(user, "3", ThirdPlatformRoutes.install("com.tencent.mobileqq", "Qing"), "Qing");
        HetLoginActivity login = signInWith(R.id.login_qq);
        waitFor(login::isFinishing);
        // A known user finishes the login screen directly with result code 201, instead of going
        // to the profile form.
        assertEquals(201, shadowOf(login).getResultCode());
        assertEquals("13500135001", UserManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void weiboSignsInWithTheNameWeiboGives() {
        ThirdPlatformRoutes.install("com.sina.weibo", "Bo Wen");
        HetLoginActivity login = signInWith(R.id.login_weibo);
        assertEquals(SetPersonalInfoActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("Bo Wen", UserManager.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void qqAndWeiboSayWhenTheirAppIsMissing() {
        HetLoginActivity login = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_weibo).performClick();
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatBindsToTheSignedInAccount() {
        // The account's own name is Lily; after binding, the WeChat row must show Lily rather than
        // the WeChat name Wei Li.
        StubCloudServer.store().addUser("13500135002", "abc123").info.put("userName", "Lily");
        signIn("13500135002", "abc123");
        ThirdPlatformRoutes.install("com.tencent.mm", "Wei Li");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AccountBindListActivity.launch(from, new ArrayList<>());
        Activity bindList = next(from);
        bindList.findViewById(R.id.account_bind_weixin).performClick();
        // The bind list asks the WeChat app the same way login does, so the reply is delivered to
        // bindList.
        ThirdPlatformRoutes.answer(bindList);
        ItemView weChat = bindList.findViewById(R.id.account_bind_weixin);
        waitFor(() -> "Lily".equals(weChat.getRightText()));
    }
}
