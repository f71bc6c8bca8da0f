/*
 * Covers the message screens with Robolectric and the stub cloud. Before each test, the server
 * starts, a new user is added and signed in through SocialRoutes; the test then seeds messages,
 * friend requests or device shares before building a screen. SocialRoutes.settle polls until a
 * condition holds, and row() idles the main looper before reading a view holder, so clicks and
 * server replies have run before the assertions. In the paged lists the first message sits at
 * adapter position 1, after the refresh header.
 */
package com.calsalio.message.sdk.ui;

import static com.calsalio.rainbow.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.event.EventConstants;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceInviteActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The signed-in user, created again for every test.
     */
    private CloudStore.User me;

    @Before
    public void signIn() {
        StubCloudServer.start();
        me = user();
        SocialRoutes.signIn(me);
    }

    /**
     * System.nanoTime in the address makes each call a separate account, so users never collide
     * within a test or across tests.
     */
    static CloudStore.User user() {
        return StubCloudServer.store().addUser("u" + System.nanoTime() + "@x.com", "pw");
    }

    /**
     * Pending layout runs first; without it, the holder for a position that has just been filled
     * could be null.
     */
    static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns only after the adapter holds more than the header and footer, so position 1 is a
     * real message row.
     */
    private static RecyclerView listOf(android.app.Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // The list's rows sit between its refresh header and its loading footer.
        SocialRoutes.settle(() -> list.getAdapter().getItemCount() > 2);
        return list;
    }

    @Test
    public void mainScreenListsTypesWithUnreadCountsAndOpensTheList() {
        SocialRoutes.addMessage(me, SocialRoutes.TYPE_SYSTEM, "Maintenance tonight", "Servers are updated", "");
        HetMsgMainActivity main = Robolectric.buildActivity(HetMsgMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_message_main);
        // The main list is ready once it has five rows, one per message type.
        SocialRoutes.settle(() -> list.getAdapter().getItemCount() == 5);

        View system = row(list, 0);
        // The newest message's title, cut to 16 characters, and the unread count.
        assertEquals("Maintenance toni...", ((TextView) system.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("1", ((TextView) system.findViewById(R.id.tv_unread)).getText().toString());
        // A type with no unread messages hides its count view.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_unread).getVisibility());
        system.performClick();
        assertEquals(HetMsgSysActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingASystemMessageMarksItReadAndShowsItsPage() {
        Map<String, Object> notice = SocialRoutes.addMessage(me, SocialRoutes.TYPE_SYSTEM, "Notice", "Read me", "http://127.0.0.1/notice?id=1");
        HetMsgSysActivity sys = Robolectric.buildActivity(HetMsgSysActivity.class).setup().get();
        RecyclerView list = listOf(sys, R.id.xRecyclerView);
        // Position 1 is the first message, just after the list header.
        tap(row(list, 1));

        Intent page = shadowOf(sys).getNextStartedActivity();
        assertEquals("http://127.0.0.1/notice?id=1", page.getStringExtra("url"));
        // Opening the message sets its read flag on the server, and settle polls that flag in the
        // stored map.
        SocialRoutes.settle(() -> (Boolean) notice.get("read"));

        MsgWebViewActivity web = Robolectric.buildActivity(MsgWebViewActivity.class, page).setup().get();
        WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.webview)).getChildAt(0);
        // The page loads the message URL with "&isapp=true" appended.
        assertEquals("http://127.0.0.1/notice?id=1&isapp=true", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backOnAMessagePageReturnsToThePreviousPageFirst() {
        Intent page = new Intent().putExtra("url", "http://127.0.0.1/notice?id=1");
        MsgWebViewActivity web = Robolectric.buildActivity(MsgWebViewActivity.class, page).setup().get();
        WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.webview)).getChildAt(0);
        // the page and a link followed on it
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/notice?id=1&isapp=true");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/notice?id=2&isapp=true");
        // With two history entries, the first back goes back inside the WebView and leaves the
        // activity running; the second has nothing left to go back to, so it finishes the
        // activity.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void acceptingAFriendRequestMakesFriendsAndShowsAccepted() {
        CloudStore.User bob = user();
        Map<String, Object> request = SocialRoutes.requestFriend(bob, me);
        HetMsgFriendActivity friends = Robolectric.buildActivity(HetMsgFriendActivity.class).setup().get();
        RecyclerView list = listOf(friends, R.id.swipeMenuRecyclerView);
        // Bob's request is the first row, and its button reads Accept before the tap.
        TextView accept = row(list, 1).findViewById(R.id.tv_accept);
        assertEquals("Accept", accept.getText().toString());

        accept.performClick();
        // The button becomes disabled once the accept reply arrives, and then reads Accepted.
        SocialRoutes.settle(() -> !((TextView) row(list, 1).findViewById(R.id.tv_accept)).isEnabled());
        assertEquals("Accepted", ((TextView) row(list, 1).findViewById(R.id.tv_accept)).getText().toString());
        // The stored request's status becomes 2, and each user appears in the other's friend list.
        assertEquals(2, request.get("status"));
        assertTrue(SocialRoutes.friends(me).contains(bob));
        assertTrue(SocialRoutes.friends(bob).contains(me));
    }

    @Test
    public void deletingTheLastInvitationLeavesTheEmptyView() {
        SocialRoutes.addMessage(me, SocialRoutes.TYPE_INVITATION, "Join us", "An invitation", "");
        HetMsgInvitationActivity invitations = Robolectric.buildActivity(HetMsgInvitationActivity.class).setup().get();
        RecyclerView list = listOf(invitations, R.id.swipeMenuRecyclerView);
        row(list, 1).findViewById(R.id.btDelete).performClick();

        // With no messages left, the empty view shows and the list is hidden.
        SocialRoutes.settle(() -> invitations.findViewById(R.id.ll_nomsg).getVisibility() == View.VISIBLE);
        assertTrue(SocialRoutes.messages(me, SocialRoutes.TYPE_INVITATION).isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void agreeingToASharedDeviceShowsItAsAccepted() {
        CloudStore.User bob = user();
        Map<String, Object> lamp = StubCloudServer.store().addDevice(bob, Collections.<String, Object>singletonMap("deviceName", "Night lamp"));
        SocialRoutes.befriend(bob, me);
        // Bob befriends the signed-in user and shares the lamp, which becomes a device message for
        // that user.
        SocialRoutes.share(bob, me, String.valueOf(lamp.get("deviceId")));

        HetMsgDeviceActivity devices = Robolectric.buildActivity(HetMsgDeviceActivity.class).setup().get();
        RecyclerView list = listOf(devices, R.id.swipeMenuRecyclerView);
        // Tapping the share opens the invite screen, which is built through a controller so the
        // test can destroy it later.
        row(list, 1).performClick();
        Intent next = shadowOf(devices).getNextStartedActivity();
        ActivityController<HetMsgDeviceInviteActivity> screen = Robolectric.buildActivity(HetMsgDeviceInviteActivity.class, next).setup();
        HetMsgDeviceInviteActivity invite = screen.get();
        // The device name arrives asynchronously, so the test waits for it.
        SocialRoutes.settle(() -> "Night lamp".equals(((TextView) invite.findViewById(R.id.tv_device_name)).getText().toString()));

        invite.findViewById(R.id.btn_invite_agree).performClick();
        // Agreeing shows the device-detail view and hides the agree button, and the stored message
        // status becomes 2.
        SocialRoutes.settle(() -> invite.findViewById(R.id.tv_device_detail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, invite.findViewById(R.id.btn_invite_agree).getVisibility());
        assertEquals(2, SocialRoutes.messages(me, SocialRoutes.TYPE_DEVICE).get(0).get("status"));

        // once closed, the screen no longer hears a later device detail
        screen.pause().stop().destroy();
        // The event carries a different product name, so a screen that was still listening would
        // overwrite the name text.
        RxManage.getInstance().post(EventConstants.EVENT_GET_DEVICE_DETAIL,
                new Gson().fromJson("{\"productName\":\"Other lamp\",\"productIcon\":\"\"}", DeviceDetailBean.class));
        // Runs any delivery queued on the main looper before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("Night lamp", ((TextView) invite.findViewById(R.id.tv_device_name)).getText().toString());
    }
}
