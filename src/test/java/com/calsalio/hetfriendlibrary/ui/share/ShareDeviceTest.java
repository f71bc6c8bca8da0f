/*
 * Drives the device-sharing screens against StubCloudServer. The signed-in user befriends a second
 * user and shares one device through the invite screen. The test then checks the stored share and
 * the message the friend gets, and deletes the share from the shared-device list. signIn runs
 * before each test: it calls StubCloudServer.start and signs in a new user. row idles the main
 * looper before asking the RecyclerView for a bound row.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.hetfriendlibrary.R;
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

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    /**
     * The user signed in by signIn; set anew before each test.
     */
    private CloudStore.User me;

    @Before
    public void signIn() {
        StubCloudServer.start();
        me = user();
        SocialRoutes.signIn(me);
    }

    private static CloudStore.User user() {
        // The nanosecond clock makes each address unique, so the two calls in one test (me and
        // bob) never ask the store for the same account.
        return StubCloudServer.store().addUser("u" + System.nanoTime() + "@x.com", "pw");
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending layout run; otherwise findViewHolderForAdapterPosition can
        // return null for a row not yet bound, and the chained itemView would throw.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sharingDevicesWithAFriendListsThemAndADeleteTakesThemBack() {
        CloudStore.User bob = user();
        SocialRoutes.befriend(me, bob);
        StubCloudServer.store().addDevice(me, Collections.<String, Object>singletonMap("deviceName", "Night lamp"));

        Intent start = new Intent().putExtra("HetFriendId", bob.id);
        HetShareDeviceInviteActivity invite = Robolectric.buildActivity(HetShareDeviceInviteActivity.class, start).setup().get();
        RecyclerView candidates = invite.findViewById(R.id.rv_device_invite);
        // The invite list loads after the screen opens; with one device added, one candidate row
        // is awaited before clicking.
        SocialRoutes.await(() -> candidates.getAdapter().getItemCount() == 1);
        invite.findViewById(R.id.btn_device_invite).performClick();
        // Clicking with nothing checked only shows this toast, and the screen stays open for the
        // next step.
        assertEquals("Please select the devices to share", ShadowToast.getTextOfLatestToast());

        ((CheckBox) row(candidates, 0).findViewById(R.id.checkbox_device)).setChecked(true);
        invite.findViewById(R.id.btn_device_invite).performClick();
        // Once the invite screen finishes, the server must hold one shared id and the friend one
        // device message.
        SocialRoutes.await(invite::isFinishing);
        assertEquals(1, SocialRoutes.sharedIds(me, bob).size());
        assertEquals(1, SocialRoutes.messages(bob, SocialRoutes.TYPE_DEVICE).size());

        // AuthDeviceCount is passed as the string "1", matching the one share just made.
        Intent listStart = new Intent().putExtra("HetFriendId", bob.id).putExtra("AuthDeviceCount", "1");
        HetShareDeviceListActivity shared = Robolectric.buildActivity(HetShareDeviceListActivity.class, listStart).setup().get();
        RecyclerView list = shared.findViewById(R.id.rv_share_device_main);
        // Rows sit between the list's refresh header and loading footer.
        SocialRoutes.settle(() -> list.getAdapter().getItemCount() > 2);
        // Position 1 is the first data row, since position 0 is the refresh header.
        assertEquals("Night lamp", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());

        row(list, 1).findViewById(R.id.btDelete).performClick();
        SocialRoutes.await(() -> SocialRoutes.sharedIds(me, bob).isEmpty());
        // With the last share gone, the empty-state view shows; the friendship itself must survive
        // the delete.
        SocialRoutes.settle(() -> shared.findViewById(R.id.ll_nomsg).getVisibility() == View.VISIBLE);
        assertTrue(SocialRoutes.friends(me).contains(bob));
    }
}
