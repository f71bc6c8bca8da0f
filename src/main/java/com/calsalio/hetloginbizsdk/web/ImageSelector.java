package com.calsalio.hetloginbizsdk.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.calsalio.hetloginbizsdk.ContextHolder;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.util.FrescoUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Picks an avatar: camera (request 1), album (request 2), then a square crop (request 3) whose
 * result is written to the same file the camera uses, so getCameraPath and getCropImagePath both
 * name the image to upload.
 */
public class ImageSelector {
    private static ImageSelector instance;

    /** Where the camera writes its shot and the crop its result. */
    public static Uri cameraUri;
    public static Uri photoUri;

    private ImageSelector() {
    }

    public static synchronized ImageSelector getInstance() {
        if (instance == null) {
            instance = new ImageSelector();
        }
        return instance;
    }

    private File avatarFile() {
        File dir = new File(ContextHolder.getInstance().getContext().getCacheDir(), "avatar");
        dir.mkdirs();
        return new File(dir, "avatar.jpg");
    }

    public void openCamera(Activity activity) {
        // The camera app writes the file, so it gets a content address that the intent grants it.
        cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", avatarFile());
        photoUri = cameraUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, 1);
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    public void cropImage(Uri source, Activity activity) {
        UCrop.of(source, Uri.fromFile(avatarFile()))
                .withAspectRatio(1, 1)
                .start(activity, 3);
    }

    public String getCameraPath() {
        return avatarFile().getAbsolutePath();
    }

    public String getCropImagePath() {
        return avatarFile().getAbsolutePath();
    }

    /**
     * Saves the image at the given address to the album under the given name.
     */
    public void saveToAlbum(String imageUrl, String name, ResultCallback callback) {
        FrescoUtil.saveImage(imageUrl, name, ContextHolder.getInstance().getContext(), callback);
    }
}
