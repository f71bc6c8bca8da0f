/*
 * Tests the device detail, rename and share screens against StubCloudServer, each with its own
 * signed-in user and device from DeviceTestSupport. open builds the detail activity with the
 * DeviceBean extra. text reads a TextView under any root view, including dialog windows and list
 * rows. Changes are checked in the store's user records rather than on screen, and anything that
 * reaches the server is waited on with await.
 */
package com.calsalio.device.ui;

import static com.calsalio.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.DeviceTestSupport;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device detail screen with rename, delete and share, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

    private static DeviceDetailActivity open(DeviceBean device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class).putExtra("DeviceBean", device);
        return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceAndItsFirmwareAndRenamesIt() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        // The detail screen fills its fields from the server, so the test waits for the name
        // before reading the rest. The nickname row shows the productCode SN-0001, and the
        // position row shows the room name.
        DeviceDetailActivity detail = open(DeviceTestSupport.addDevice(user));
        await(() -> text(detail.getWindow().getDecorView(), R.id.device_detail_name).equals("Bedroom mattress"));
        assertEquals("SN-0001", text(detail.getWindow().getDecorView(), R.id.device_detail_nickname));
        assertEquals("Bedroom", text(detail.getWindow().getDecorView(), R.id.device_detail_pos_value));
        LinearLayout firmware = (LinearLayout) detail.findViewById(R.id.device_detail_second_info);
        // The firmware section is expected to hold a single row showing the device's romVersion,
        // 1.0.
        await(() -> firmware.getChildCount() == 1 && text(firmware.getChildAt(0), R.id.device_detail_item_value).equals("1.0"));

        detail.findViewById(R.id.device_detail_name_lay).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceNameActivity.class.getName(), next.getComponent().getClassName());
        DeviceNameActivity rename = Robolectric.buildActivity(DeviceNameActivity.class, next).setup().get();
        EditText name = (EditText) rename.findViewById(R.id.device_name_edit);
        assertEquals("Bedroom mattress", name.getText().toString());
        // A name of only a space is refused with a toast straight away, which is why no await
        // precedes the check.
        name.setText(" ");
        rename.findViewById(R.id.device_name_save_btn).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        name.setText("Guest bed");
        rename.findViewById(R.id.device_name_save_btn).performClick();
        await(rename::isFinishing);
        // Once the rename screen is finishing, the store's record is read directly to confirm the
        // new name.
        assertEquals("Guest bed", user.devices.get(0).get("deviceName"));
    }

    @Test
    public void deleteRemovesTheDeviceAndOpeningItAgainSaysItIsGone() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        DeviceBean device = DeviceTestSupport.addDevice(user);
        DeviceDetailActivity detail = open(device);
        await(() -> text(detail.getWindow().getDecorView(), R.id.device_detail_name).equals("Bedroom mattress"));
        detail.findViewById(R.id.device_detail_unbind_btn).performClick();
        android.view.View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirmation dialog's title and button texts are read from its decor view and joined
        // into one string, so a single assertion covers them.
        assertEquals("Delete device: Cancel | OK", text(confirm, com.calsalio.ui.sdk.R.id.common_dialog_title_ui) + ": "
                + text(confirm, com.calsalio.ui.sdk.R.id.common_dialog_cancel_ui) + " | " + text(confirm, com.calsalio.ui.sdk.R.id.common_dialog_confirm_ui));
        confirm.findViewById(com.calsalio.ui.sdk.R.id.common_dialog_confirm_ui).performClick();
        await(detail::isFinishing);
        // Confirming deletes the device on the server and closes the detail screen, leaving the
        // user's device list empty.
        assertTrue(user.devices.isEmpty());

        open(device);
        // Opening the deleted device again makes the screen show a dialog titled "Device not
        // found". getLatestDialog can be null until a dialog appears, so the poll checks for that
        // first.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView title = d == null ? null : (TextView) d.findViewById(com.calsalio.ui.sdk.R.id.common_dialog_title_ui);
            return title != null && title.getText().toString().equals("Device not found");
        });
    }

    @Test
    public void sharingLooksTheAccountUpAndSharesWithIt() throws Exception {
        CloudStore.User user = DeviceTestSupport.signIn();
        CloudStore.User friend = StubCloudServer.store().addUser("friend" + System.nanoTime() + "@test.example", "pw");
        DeviceBean device = DeviceTestSupport.addDevice(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceShareActivity.class).putExtra("DeviceBean", device);
        DeviceShareActivity share = Robolectric.buildActivity(DeviceShareActivity.class, intent).setup().get();
        EditText account = (EditText) share.findViewById(R.id.device_share_edittext);
        account.setText("not an account");
        share.findViewById(R.id.device_share_invite_btn).performClick();
        // Text that is neither an email nor a mobile number is rejected locally with a toast, so
        // no wait is needed.
        assertEquals("Please enter a valid email or mobile number", ShadowToast.getTextOfLatestToast());
        account.setText("nobody@test.example");
        share.findViewById(R.id.device_share_invite_btn).performClick();
        // A well-formed account that the server does not know comes back as a toast only after the
        // request, so this one is awaited.
        await(() -> "no user with this account".equals(ShadowToast.getTextOfLatestToast()));

        account.setText(friend.account);
        share.findViewById(R.id.device_share_invite_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it and
        // getNextStartedActivity below still receives it.
        await(() -> shadowOf(share).peekNextStartedActivity() != null);
        DeviceShareUserInfoActivity info = Robolectric.buildActivity(DeviceShareUserInfoActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals(friend.account, text(info.getWindow().getDecorView(), R.id.device_share_user));
        assertEquals("Share", text(info.getWindow().getDecorView(), R.id.button_authorization));
        info.findViewById(R.id.button_authorization).performClick();
        await(() -> friend.devices.size() == 1);
        // The copy in the friend's list has share set to 1 and the same deviceId as the owner's
        // device.
        assertEquals(1, friend.devices.get(0).get("share"));
        assertEquals(device.getDeviceId(), friend.devices.get(0).get("deviceId"));
    }
}
