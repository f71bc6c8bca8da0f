/*
 * Builds small zips in the cache folder and computes an uppercase hex MD5 of them, then checks
 * H5FileUtil and H5CacheHelper. Unpacking returns the zip's top folder only when the digest
 * matches; otherwise the zip is deleted and nothing is unpacked. A cached product stays valid
 * while its recorded folder size equals the current one. A changed size drops its stored records.
 */
package com.calsalio.h5.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the plug cache rests on: a zip is used only when its MD5 matches, a cache only when its size does. */
@RunWith(RobolectricTestRunner.class)
public class H5PlugFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private File zip(String name, String text) throws Exception {
        // Always the same p.zip, so each call overwrites the previous one.
        File zip = new File(context.getCacheDir(), "p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes FF, always two
            // digits.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void aZipIsUnpackedIntoItsTopFolderOnlyWhenItsMd5Matches() throws Exception {
        File bad = zip("plug/page/index.html", "<p>x</p>");
        assertNull(H5FileUtil.unpackZip(context, bad.getPath(), "00000000000000000000000000000000"));
        assertFalse(bad.exists());
        assertFalse(new File(H5FileUtil.getRootPath(context), "plug").exists());

        File good = zip("plug/page/index.html", "<p>x</p>");
        // With the zip's own digest, the name of its single top folder, plug, comes back.
        assertEquals("plug", H5FileUtil.unpackZip(context, good.getPath(), md5(good)));
        assertTrue(H5FileUtil.readPageMess(H5FileUtil.getH5RootPath(context) + "plug/page") != null);
    }

    @Test
    public void aCachedPlugWhoseSizeChangedIsDroppedWithItsRecords() throws Exception {
        File good = zip("plug/page/index.html", "<p>x</p>");
        String dir = H5FileUtil.getH5RootPath(context) + H5FileUtil.unpackZip(context, good.getPath(), md5(good));
        // The three records are keyed by name plus product id, here 5: the page path, the version
        // and the folder size measured now.
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_URL_DEV5", dir + "/page");
        SharePreferencesUtil.putString(context, "H5_PRODUCTID_VERSION5", "3");
        SharePreferencesUtil.putLong(context, "H5_PRODUCTID_SIZE5", H5FileUtil.getDirSize(context, dir));
        assertTrue(H5CacheHelper.isProductCacheValid(context, "5"));

        // One extra file grows the folder, so the size check fails and the version record is
        // removed.
        Files.write(new File(dir, "page/extra.js").toPath(), "1".getBytes(StandardCharsets.UTF_8));
        assertFalse(H5CacheHelper.isProductCacheValid(context, "5"));
        assertNull(SharePreferencesUtil.getString(context, "H5_PRODUCTID_VERSION5"));
    }
}
