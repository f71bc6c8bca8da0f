/*
 * Exercises the profile screens with Robolectric against the stub cloud server, seeding each
 * user's info map in the store and reading it back after the screens save. Tests sign in, then
 * start a screen from a plain activity or build it from an intent, and poll with waitFor until the
 * asynchronous server calls land. The nickname, location, sex and avatar flows are covered. The
 * avatar tests answer the album picker and the camera by hand in UserPhotoBrowseActivity and run
 * the cropper themselves.
 */
package com.calsalio.hetloginuisdk;

import static com.calsalio.hetloginuisdk.HetLoginActivityTest.signIn;
import static com.calsalio.hetloginuisdk.HetLoginActivityTest.waitFor;
import static com.calsalio.hetloginuisdk.RegisterAndFindPasswordTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.calsalio.hetloginuisdk.RegisterAndFindPasswordTest.waitForStart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import android.widget.EditText;

import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserCountryActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserLocationActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserPhotoBrowseActivity;
import com.calsalio.hetloginbizsdk.web.ImageSelector;
import com.calsalio.hetloginbizsdk.web.UserManager;
import com.yalantis.ucrop.UCropActivity;
import com.calsalio.stub.CloudStore;
import com.calsalio.stub.StubCloudServer;
import com.calsalio.ui.sdk.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile shows the user's data; a new nickname is saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Signs the user in (password abc123) and opens the profile as the app does. */
    private static Activity openProfile(String phone) {
        // Every caller seeds its user with the password abc123, so this helper can rely on it.
        signIn(phone, "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HetUserInfoActivity.start(from);
        return next(from);
    }

    @Test
    public void showsTheProfileAndSavesANewNickname() {
        CloudStore.User user = StubCloudServer.store().addUser("13500135000", "abc123");
        user.info.put("userName", "Sleepy");
        user.info.put("height", "170");
        Activity profile = openProfile("13500135000");
        ItemView nickname = profile.findViewById(R.id.itemview_nickname);
        assertEquals("Sleepy", nickname.getRightText());
        // The stored height "170" is shown with a "cm" suffix.
        assertEquals("170cm", ((ItemView) profile.findViewById(R.id.itemview_height)).getRightText());

        nickname.performClick();
        Activity edit = next(profile);
        EditText input = edit.findViewById(R.id.et_set_nickname);
        // A single space counts as empty: saving it shows the empty-nickname toast and the edit
        // screen stays open.
        input.setText(" ");
        edit.findViewById(R.id.right_text).performClick();
        assertEquals(edit.getString(R.string.user_info_nackname_empty), ShadowToast.getTextOfLatestToast());

        input.setText("Dreamer");
        edit.findViewById(R.id.right_text).performClick();
        waitFor(edit::isFinishing);
        // Once the edit screen finishes, the store and the profile row both hold the new name.
        assertEquals("Dreamer", user.info.get("userName"));
        assertEquals("Dreamer", nickname.getRightText());
    }

    /** The location screen: the current location from the server is saved; the countries come from raw het_country. */
    @Test
    public void usesTheCurrentLocationAndListsTheCountries() {
        CloudStore.User user = StubCloudServer.store().addUser("13400134000", "abc123");
        signIn("13400134000", "abc123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserLocationActivity.start(from);
        Activity location = next(from);
        ItemView city = location.findViewById(R.id.itemview_location_pro_city);
        location.findViewById(R.id.rl_location_usecurrent).performClick();
        // Using the current location saves the city on the server; the test waits for the stored
        // value, then checks that the row shows the same text.
        waitFor(() -> "广东-深圳".equals(user.info.get("city")));
        assertEquals("广东-深圳", city.getRightText());

        location.findViewById(R.id.itemview_location_state).performClick();
        Intent countries = waitForStart(location);
        assertEquals(UserCountryActivity.class.getName(), countries.getComponent().getClassName());
        // The country list travels in the intent as a serializable list with five entries.
        assertEquals(5, ((java.util.List<?>) countries.getSerializableExtra("country_list")).size());
        // The screen shows every country, a row each.
        RecyclerView list = Robolectric.buildActivity(UserCountryActivity.class, countries).setup().get().findViewById(R.id.rv_country_list);
        waitFor(() -> list.getChildCount() == 5);
    }

    /** A picture from the album is cropped square and uploaded; the profile keeps the new address. */
    @Test
    public void cropsAndUploadsAnAlbumPictureAsTheAvatar() throws Exception {
        CloudStore.User user = StubCloudServer.store().addUser("13300133000", "abc123");
        signIn("13300133000", "abc123");
        // A 40x20 PNG written to the cache dir is the album picture; because it is wider than
        // tall, the square crop has to change it.
        File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity photo = Robolectric.buildActivity(UserPhotoBrowseActivity.class,
                new Intent().putExtra("USER_BEAN", UserManager.getInstance().getUserInfo())).setup().get();

        ImageSelector.getInstance().openAlbum(photo);
        // openAlbum starts the picker for a result; the test answers it with the file's URI as the
        // chosen picture.
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the picked picture makes the screen start the cropper, and that intent is run
        // here as a real UCropActivity.
        Intent cropIntent = shadowOf(photo).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // The cropper finishes with RESULT_OK during setup, and its result intent is passed back
        // to the photo screen as the crop answer.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(photo).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        waitFor(() -> UserManager.getInstance().getUserInfo().getAvatar() != null);
        // Once the upload answers, the avatar in the user info equals the address the stub stored
        // for this user.
        assertEquals(user.info.get("avatar"), UserManager.getInstance().getUserInfo().getAvatar());
    }

    /** The camera app is handed an address it may write its shot to (a plain file address ends the app from Android 7). */
    @Test
    public void cropsAndUploadsACameraShotAsTheAvatar() throws Exception {
        CloudStore.User user = StubCloudServer.store().addUser("13300133001", "abc123");
        signIn("13300133001", "abc123");
        Activity photo = Robolectric.buildActivity(UserPhotoBrowseActivity.class,
                new Intent().putExtra("USER_BEAN", UserManager.getInstance().getUserInfo())).setup().get();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            ImageSelector.getInstance().openCamera(photo);
        } finally {
            // The policy is reset in finally so that the strict setting does not carry over into
            // later tests.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The test writes the shot through the content resolver to the EXTRA_OUTPUT URI, as a
        // camera app would.
        try (OutputStream out = photo.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, because the shot is already at the output URI.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(photo).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        shadowOf(photo).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Only the stored avatar is checked here; it becomes non-null once the upload reaches the
        // stub.
        waitFor(() -> user.info.get("avatar") != null);
    }

    @Test
    public void aNewUserWithoutASexPicksOne() {
        CloudStore.User user = StubCloudServer.store().addUser("13500135007", "abc123");
        Activity profile = openProfile("13500135007");
        profile.findViewById(R.id.itemview_sex).performClick();
        // Confirming the wheel without turning it saves the sex value "2" on the server.
        ShadowDialog.getLatestDialog().findViewById(com.calsalio.ui.sdk.R.id.wheel_confirm_ui).performClick();
        waitFor(() -> "2".equals(user.info.get("sex")));
    }
}
