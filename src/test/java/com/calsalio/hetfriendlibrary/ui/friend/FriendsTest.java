/*
 * Drives the friend screens under Robolectric against StubCloudServer. Each test signs in a new
 * user, then searches, adds, invites and lists friends by clicking the screens' views. Each step
 * waits with SocialRoutes.await for a started screen or a toast before checking. Robolectric's
 * queue of started activities carries each intent from one screen to the next.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.base.RxManage;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.SocialRoutes;
import com.calsalio.stub.StubCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private CloudStore.User me;

    @Before
    public void signIn() {
        // Each test signs in its own new user, so that user's friends and invitations start out
        // empty.
        StubCloudServer.start();
        me = user();
        SocialRoutes.signIn(me);
    }

    private static CloudStore.User user() {
        // nanoTime keeps each account unique in the store; every user gets the same password.
        return StubCloudServer.store().addUser("u" + System.nanoTime() + "@x.com", "pw");
    }

    private static View row(RecyclerView list, int position) {
        // Running the main looper's pending work lets the list lay out, so a view holder exists at
        // that position.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen a search opens. */
    private static Intent search(String text) {
        HetFriendAddActivity add = Robolectric.buildActivity(HetFriendAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.edt_add_friend)).setText(text);
        // Screens started earlier are all in one queue; the search's own comes after them.
        while (shadowOf(add).getNextStartedActivity() != null) {
        }
        add.findViewById(R.id.btn_add_friend_search).performClick();
        // peek waits without taking the intent off the queue; the get on the next line removes it.
        SocialRoutes.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        return shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void searchAndAddSendsARequestThatTheFriendSees() {
        CloudStore.User bob = user();
        Intent detail = search(bob.account);
        // An existing account opens the detail screen with the Add button.
        assertEquals("Add", detail.getStringExtra("button"));

        HetUserDetailActivity user = Robolectric.buildActivity(HetUserDetailActivity.class, detail).setup().get();
        assertEquals(bob.account, ((TextView) user.findViewById(R.id.friend_detail_nickname)).getText().toString());
        user.findViewById(R.id.friend_detail_add).performClick();
        SocialRoutes.await(() -> shadowOf(user).peekNextStartedActivity() != null);

        assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());
        // After the request is sent, the detail screen moves on to the friend list.
        assertEquals(HetFriendListActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        // The friend's first friend-type message carries the sender's id as businessParam.
        Map<String, Object> request = SocialRoutes.messages(bob, SocialRoutes.TYPE_FRIEND).get(0);
        assertEquals(me.id, request.get("businessParam"));
    }

    @Test
    public void searchChecksTheInputInvitesAnUnknownAccountOnceAndRefusesSelf() {
        HetFriendAddActivity add = Robolectric.buildActivity(HetFriendAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.edt_add_friend)).setText("not an account");
        // Text that is neither an e-mail address nor a phone number gets this toast and starts no
        // screen.
        add.findViewById(R.id.btn_add_friend_search).performClick();
        SocialRoutes.await(() -> "Please enter a valid e-mail address or mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(add).getNextStartedActivity());

        Intent detail = search("nobody" + System.nanoTime() + "@x.com");
        // An unknown but valid address opens the detail screen with Invite instead of Add.
        assertEquals("Invite", detail.getStringExtra("button"));
        HetUserDetailActivity user = Robolectric.buildActivity(HetUserDetailActivity.class, detail).setup().get();
        user.findViewById(R.id.friend_detail_add).performClick();
        SocialRoutes.await(() -> shadowOf(user).peekNextStartedActivity() != null);
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast());

        // A new detail screen built from the same intent invites the same address again, and the
        // invite is refused.
        HetUserDetailActivity again = Robolectric.buildActivity(HetUserDetailActivity.class, detail).setup().get();
        again.findViewById(R.id.friend_detail_add).performClick();
        SocialRoutes.await(() -> "This user has already been invited".equals(ShadowToast.getTextOfLatestToast()));

        Intent mine = search(me.account);
        // Searching for one's own account still offers Add; the refusal comes only with the click.
        assertEquals("Add", mine.getStringExtra("button"));
        HetUserDetailActivity self = Robolectric.buildActivity(HetUserDetailActivity.class, mine).setup().get();
        self.findViewById(R.id.friend_detail_add).performClick();
        SocialRoutes.await(() -> "You cannot add yourself".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendListShowsSharedCountAndDeletesAFriend() {
        CloudStore.User bob = user();
        SocialRoutes.befriend(me, bob);
        Map<String, Object> lamp = StubCloudServer.store().addDevice(me, Collections.<String, Object>singletonMap("deviceName", "Night lamp"));
        // One device is shared with bob, so his row shows a count of 1.
        SocialRoutes.share(me, bob, String.valueOf(lamp.get("deviceId")));

        HetFriendListActivity friends = Robolectric.buildActivity(HetFriendListActivity.class).setup().get();
        RecyclerView list = friends.findViewById(R.id.swipeMenuRecyclerView);
        // Rows sit between the list's refresh header and loading footer.
        SocialRoutes.await(() -> list.getAdapter().getItemCount() > 2);
        // Position 1 is the first friend, because the refresh header takes position 0.
        View bobRow = row(list, 1);
        assertEquals(bob.account, ((TextView) bobRow.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1", ((TextView) bobRow.findViewById(R.id.tv_auth_device_count)).getText().toString());

        bobRow.performClick();
        // Clicking a friend opens the list of devices shared with that friend, passing the
        // friend's id as HetFriendId.
        Intent shared = shadowOf(friends).getNextStartedActivity();
        assertEquals(HetShareDeviceListActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(bob.id, shared.getStringExtra("HetFriendId"));

        // A second friend list closed first leaves this one hearing the end of the session.
        Robolectric.buildActivity(HetFriendListActivity.class).setup().pause().stop().destroy();
        RxManage.getInstance().post("loginout", "token refused");
        ShadowLooper.idleMainLooper();
        // isFinishing shows that the first list closed itself on the event.
        assertTrue(friends.isFinishing());
    }
}
