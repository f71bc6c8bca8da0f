/*
 * Writes an object with Java serialization to a file named "obj_" plus key in the app's files
 * folder, and reads it back. Saving the same key again replaces the file.
 */
package com.zalrivia.library.basecore.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps one serializable object per key in a file of the app's private folder, to hand a
 * DeviceBean to the next screen.
 */
public class DeviceBeanSaveUtil {

    /**
     * Failures such as a non-serializable field are printed and dropped, so the caller learns of
     * them only when readObject returns null.
     */
    public static void saveObject(Context context, String key, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object saved under key, or null when there is none.
     */
    public static Object readObject(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The result is a plain Object; the caller casts it to the type it saved.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File file(Context context, String key) {
        // key becomes part of the file name, so it must be a valid name with no path separators.
        return new File(context.getFilesDir(), "obj_" + key);
    }
}
