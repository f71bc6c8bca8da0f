package com.calsalio.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in cloud paths of the H5 plugs: the app's common package and a product's plug (version,
 * download URL on this stand-in, MD5, status), and the zips themselves, made here: the common
 * package holds common/bridge.js, a plug holds plug/page/index.html, the plainest page that shows
 * the data the app pushes to it and sends one command through the bridge.
 */
public final class H5Routes implements Routes {
    public static final int NO_PLUG = 100022700;
    public static final int LATEST = 100022707;
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Device</title></head><body>"
            + "<p id=\"state\">-</p><button onclick=\"bindJavaScript.send('{&quot;switch&quot;:1}','ok','fail')\">On</button>"
            + "<script>function show(d){document.getElementById('state').textContent=d}"
            + "var webInterface={updateConfigData:show,updateRunData:show,updateErrorData:show,updateDeviceState:show};"
            + "function ok(r){}function fail(r){show(r)}bindJavaScript.onWebViewCreate();</script></body></html>";

    /** productId: its plug's current version (a test's own call may publish a newer one). */
    private static final Map<String, String> plugVersions = new LinkedHashMap<>();
    private static final Map<String, String> plugStatus = new LinkedHashMap<>();

    /** A test's own call: the product's plug is now this version; status "2" makes it required. */
    public static synchronized void publishPlug(int productId, String version, String status) {
        plugVersions.put(String.valueOf(productId), version);
        plugStatus.put(String.valueOf(productId), status);
    }

    @Override
    public void register(RouteTable table) {
        publishPlug(DeviceDetailRoutes.PRODUCT_ID, "1", "1");
        table.signedIn("/v1/app/h5/common/get", call -> {
            Map<String, Object> common = new LinkedHashMap<>();
            common.put("appSign", call.need("appSign"));
            common.put("mainVersion", "1");
            common.put("url", System.getProperty("calsalio.host") + "/h5/common.zip");
            common.put("fileMd5", md5(commonZip()));
            return common;
        });
        table.signedIn("/v1/app/h5/plug/get", call -> {
            String productId = call.need("productId");
            String version;
            String status;
            synchronized (H5Routes.class) {
                version = plugVersions.get(productId);
                status = plugStatus.get(productId);
            }
            if (version == null) {
                throw new RouteTable.Failure(NO_PLUG, "no plug for product " + productId);
            }
            if (version.equals(call.param("appVersion"))) {
                throw new RouteTable.Failure(LATEST, "the app has the latest plug");
            }
            Map<String, Object> plug = new LinkedHashMap<>();
            plug.put("productId", productId);
            plug.put("mainVersion", version);
            plug.put("status", status);
            plug.put("releaseNote", "version " + version);
            plug.put("url", System.getProperty("calsalio.host") + "/h5/plug.zip?productId=" + productId + "&version=" + version);
            plug.put("fileMd5", md5(plugZip(version)));
            return plug;
        });
        table.open("/h5/common.zip", call -> commonZip());
        table.open("/h5/plug.zip", call -> plugZip(call.need("version")));
    }

    static byte[] commonZip() {
        return zip("common/bridge.js", "var hetCommon = {version: 1};");
    }

    static byte[] plugZip(String version) {
        return zip("plug/page/index.html", PAGE.replace("<title>Device</title>", "<title>Device " + version + "</title>"));
    }

    private static byte[] zip(String name, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
