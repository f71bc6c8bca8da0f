/*
 * One ACache exists per cache folder path, held in a static map, so every get for the same name
 * returns the same object and its synchronized methods serialize disk access to that folder. Each
 * key maps to one file named after the key's hashCode. Strings and serialized objects are both
 * turned into bytes and funnelled through put(String, byte[]) and getAsBinary, the only methods
 * that touch the disk. A null value always means delete, and every read failure comes back as null
 * rather than an exception.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache: one file a key under the app's cache folder "ACache". Strings are kept as
 * UTF-8 text, objects as Java serialization.
 */
public class ACache {
    /**
     * Keyed by the folder's absolute path; entries are never removed, so instances live as long as
     * the process.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The result of mkdirs is ignored; if the folder can't be made, later writes fail inside
        // put and are only printed.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    /**
     * Synchronized on the class so two threads asking for the same folder cannot create two
     * instances.
     */
    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        String key = dir.getAbsolutePath();
        ACache cache = instances.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(key, cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's decimal hashCode, e.g. key "a" gives file "97"; the same key
        // always maps to the same file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // A null string becomes a null byte array, which removes the entry.
        put(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing before toByteArray flushes the stream's buffered bytes, so the array holds
            // the complete object.
            out.close();
            put(key, bytes.toByteArray());
        } catch (IOException e) {
            // A serialization failure, such as a non-serializable field, is only printed; nothing
            // is written, so the earlier entry for the key stays.
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            // Any failure, such as corrupt bytes or a class that can't be found, gives null, the
            // same as a missing key.
            return null;
        }
    }

    public synchronized void put(String key, byte[] value) {
        if (value == null) {
            remove(key);
            return;
        }
        // FileOutputStream truncates the file, so each put replaces the whole earlier value.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized byte[] getAsBinary(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1 at end of file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when there was no file for the key or it could not be deleted.
        return file(key).delete();
    }
}
