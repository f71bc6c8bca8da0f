/*
 * File helpers for H5 plugs. The root under files/h5 is created on each call. unpackZip verifies a
 * download's MD5 before extracting and reports the zip's top folder. The services call unpackZip,
 * then join getH5RootPath with the returned name, then use renameDir and getDirSize to move and
 * measure the folder. readPageMess finds a folder's index.html.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;

import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The H5 folder (files/h5): downloaded zips are checked against their MD5 and unpacked there,
 * each into the folder that the zip holds at its top (common/, or a plug's folder with page/).
 */
public class H5FileUtil {
    public static String getRootPath(Context context) {
        File root = new File(context.getFilesDir(), "h5");
        // Called on every use, so the folder exists before any caller writes; when it already
        // exists the false result is simply ignored.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /** The root with a trailing separator, to put an unpacked folder's name after. */
    public static String getH5RootPath(Context context) {
        // Example: files/h5/ followed by common names the unpacked common folder.
        return getRootPath(context) + File.separator;
    }

    public static String getAppCachePath(Context context) {
        // getDir creates app_h5cache in the app's private data folder when it is missing.
        return context.getDir("h5cache", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static boolean exists(String path) {
        // A null path counts as not existing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Unpacks the zip into the root when its MD5 is md5 (either case), and deletes the zip; the
     * name of the zip's top folder, or null when the MD5 differs or the zip holds no folder.
     */
    public static String unpackZip(Context context, String zipPath, String md5) throws IOException {
        // md5 must not be null, since equalsIgnoreCase is called on it.
        File zip = new File(zipPath);
        if (!md5.equalsIgnoreCase(md5Of(zip))) {
            // A mismatched zip is deleted and nothing is extracted.
            zip.delete();
            return null;
        }
        File root = new File(getRootPath(context));
        String top = null;
        // The stream is closed even when an entry fails; the IOException then reaches the caller,
        // and the zip stays on disk because the delete below is skipped.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                File out = new File(root, name);
                // Entries whose resolved path leaves the root, such as ../x, are skipped; the
                // separator suffix also refuses a sibling like h5other.
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    continue;
                }
                int slash = name.indexOf('/');
                // The top is the part before the first slash of the first nested entry; entries
                // without a slash, like readme.txt, never set it, so a zip of loose files yields
                // null.
                if (slash > 0 && top == null) {
                    top = name.substring(0, slash);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here too, because a zip need not list a folder entry before
                // its files.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // The stream yields only the current entry's bytes and returns -1 at its end.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        zip.delete();
        return top;
    }

    /** Moves from to to (replacing what is there); to, or from when the move failed. */
    public static String renameDir(String from, String to) {
        File target = new File(to);
        // The target is removed first, so an older copy under the same name is replaced.
        delete(target);
        // On failure the caller gets from back and goes on with the unrenamed folder.
        return new File(from).renameTo(target) ? to : from;
    }

    public static long getDirSize(Context context, String path) {
        // context is unused; the result is the sum of all file lengths below path, or 0 when the
        // path is missing.
        return size(new File(path));
    }

    /** The page in the folder, when the folder holds its index.html. */
    public static H5DevicePageMessBean readPageMess(String pagePath) {
        // Only the presence of the file is checked; the bean holds the folder path, not the
        // index.html path.
        if (pagePath == null || !new File(pagePath, "index.html").isFile()) {
            return null;
        }
        H5DevicePageMessBean bean = new H5DevicePageMessBean();
        bean.setH5LocalPathUrl(pagePath);
        return bean;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // A missing path is neither file nor folder, so listFiles returns null and it counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        // Children are deleted before their folder, since File.delete does not remove a folder
        // that still has files in it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The checked NoSuchAlgorithmException is wrapped so that callers handle a single
            // IOException type.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, masked to 0..255 so negative bytes don't
                // sign-extend; byte -1 gives ff.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
