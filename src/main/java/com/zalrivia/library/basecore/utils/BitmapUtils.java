/*
 * Turns a view or bitmap into JPEG bytes, lowering quality in steps of 10 until a size limit is
 * met. It then either decodes the bytes back or writes them to a new temp file and returns its
 * path.
 */
package com.zalrivia.library.basecore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures for sharing: draw a view, shrink a picture, save it as a JPEG in the temp folder (on
 * Android that is the app's cache folder).
 */
public class BitmapUtils {

    /**
     * The view as it is laid out now, on a white background.
     */
    public static Bitmap createViewBitmap(View view) {
        // A view not yet laid out has 0 width or height, which createBitmap rejects; the 1-pixel
        // floor avoids that.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so the canvas is filled white before the view is drawn onto
        // it.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Lowers the JPEG quality until the picture is at most maxKb, and decodes the result.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        byte[] bytes = compress(bitmap, maxKb);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String saveBitmap(View view) {
        return saveBitmap(createViewBitmap(view));
    }

    /**
     * Same as saveBitmap(View); used for the web page picture.
     */
    public static String saveBitmap2(View view) {
        return saveBitmap(view);
    }

    public static String saveBitmap(Bitmap bitmap) {
        // Integer.MAX_VALUE means the loop never runs, so the image is written once at quality
        // 100.
        return write(compress(bitmap, Integer.MAX_VALUE));
    }

    public static String saveBitmap(Bitmap bitmap, int maxKb) {
        return write(compress(bitmap, maxKb));
    }

    private static byte[] compress(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is checked in whole KB by integer division, so with maxKb 100 anything up to
        // 102,399 bytes passes. Quality goes 100, 90 and so on down to 10, and stops there even if
        // the picture is still too large, so there are at most ten encodes.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            // reset drops the previous encoding so that each pass measures only the new one.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * The file's path, or null when it could not be written.
     */
    private static String write(byte[] bytes) {
        try {
            // Each call makes a new, uniquely named file, and nothing here removes them.
            File file = File.createTempFile("share_", ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
