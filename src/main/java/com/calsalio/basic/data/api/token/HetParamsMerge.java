/*
 * Collects parameters in a TreeMap, so they are always in key order, and multipart parts in a
 * list. The fluent flags take effect only inside getParams, which writes the common entries into
 * the same map. Set the flags and add every parameter before calling getParams or buildParts. Each
 * getParams call rewrites the stored map and returns it, signing again over the current entries.
 * buildParts calls getParams, so the form fields carry the same entries.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Builds a request's parameters: the caller's own, plus the common ones it asks for. getParams
 * adds appId (unless needAppId(false)), accessToken (accessToken(true), when signed in),
 * timestamp (timeStamp(true), server-corrected milliseconds), and last sign (sign(true)):
 * MD5 of "path?k1=v1&k2=v2...&appSecret=SECRET" over every other parameter in key order.
 */
public class HetParamsMerge {
    public static final String APP_ID = "appId";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String TIMESTAMP = "timestamp";
    public static final String SIGN = "sign";

    /**
     * Values are stored as strings; a key added twice keeps its last value.
     */
    private final TreeMap<String, String> params = new TreeMap<>();
    private final List<MultipartBody.Part> parts = new ArrayList<>();
    private String path;
    private boolean https = true;
    private boolean sign;
    private boolean accessToken;
    private boolean timeStamp;
    private boolean needAppId = true;

    public HetParamsMerge() {
    }

    /**
     * For a request to a full URL: the URL's path is the start of the signed text.
     */
    public HetParamsMerge(String url) {
        // encodedPath keeps percent-escapes as they appear in the URL, so the signed path matches
        // the one sent; an invalid URL throws here.
        this.path = okhttp3.HttpUrl.get(url).encodedPath();
    }

    public HetParamsMerge add(String key, Object value) {
        // Null values are skipped, so they appear neither in the request nor in the signed text.
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public HetParamsMerge addMap(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * The request path, the start of the signed text.
     */
    public HetParamsMerge setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Whether the request is meant for HTTPS; the host's own scheme decides the connection.
     */
    public HetParamsMerge isHttps(boolean https) {
        this.https = https;
        return this;
    }

    public HetParamsMerge sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    /**
     * sign for a GET request; the signed text is the same.
     */
    public HetParamsMerge signget(boolean sign) {
        return sign(sign);
    }

    public HetParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public HetParamsMerge timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public HetParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    /**
     * The caller's parameters with the common ones added, sign last.
     */
    public TreeMap getParams() {
        // appId is written before sign, so it is part of the signed text.
        if (needAppId) {
            params.put(APP_ID, AppConstant.APPID);
        }
        // If the token is asked for but no one is signed in, it is left out and the request goes
        // without it.
        if (accessToken && TokenManager.getInstance().isLogin()) {
            params.put(ACCESS_TOKEN, TokenManager.getInstance().getAuthModel().getAccessToken());
        }
        if (timeStamp) {
            params.put(TIMESTAMP, String.valueOf(TokenManager.getInstance().getTimestamp()));
        }
        if (sign) {
            // Any old sign is removed first, so it is never part of the text being signed.
            params.remove(SIGN);
            // Example: path /v1/x with a=1, b=2 and appId A signs
            // "/v1/x?a=1&appId=A&b=2&appSecret=" followed by the secret, since the TreeMap puts a
            // before appId before b.
            params.put(SIGN, sign(path, params, AppConstant.APP_SECRET));
        }
        return params;
    }

    /**
     * MD5 of "path?k1=v1&k2=v2...&appSecret=secret", the parameters in key order.
     */
    public static String sign(String path, Map<String, String> params, String secret) {
        // A null or empty path still gives a leading "?", so the text then starts "?" and the
        // first parameter.
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(path) ? "" : path).append('?');
        // Copying into a TreeMap sorts any Map a caller passes; keys compare as strings, so
        // uppercase sorts before lowercase. Values are appended as they are, not URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("appSecret=").append(secret);
        return MD5.encode(text.toString());
    }

    /**
     * A form part sent by buildParts.
     */
    public HetParamsMerge addPart(String name, String value) {
        // Parts are kept apart from params, so they are never signed and never returned by
        // getParams.
        parts.add(MultipartBody.Part.createFormData(name, value));
        return this;
    }

    public HetParamsMerge addBytes(String contentType, String fileName, String name, byte[] bytes) {
        // MediaType.parse returns null for a type it cannot parse, and the part is then sent
        // without a content type.
        parts.add(MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse(contentType), bytes)));
        return this;
    }

    public HetParamsMerge addBytes(String name, byte[] bytes) {
        return addBytes("application/octet-stream", "", name, bytes);
    }

    public HetParamsMerge addFile(String name, File file, UploadProgressListener listener) {
        return addFiles(name, file, listener);
    }

    /**
     * A file part; listener hears how much of it is written.
     */
    public HetParamsMerge addFiles(String name, final File file, final UploadProgressListener listener) {
        final MediaType type = MediaType.parse("application/octet-stream");
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                // Read when asked; the file must not change during upload, or the declared length
                // will not match what writeTo sends.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long written = 0;
                // The file is opened again on each writeTo, so a retried request sends it from the
                // start; try-with-resources closes it even if writing fails.
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    long n;
                    // Reads up to 8192 bytes at a time and reports the running total after each
                    // chunk. For example, a 20000-byte file reports 8192, 16384 and then 20000.
                    while ((n = source.read(buffer, 8192)) != -1) {
                        sink.write(buffer, n);
                        written += n;
                        if (listener != null) {
                            listener.onProgress(written, file.length());
                        }
                    }
                }
            }
        };
        parts.add(MultipartBody.Part.createFormData(name, file.getName(), body));
        return this;
    }

    /**
     * The multipart form: the parameters of getParams as form parts, then the added parts.
     */
    public List<MultipartBody.Part> buildParts() {
        List<MultipartBody.Part> list = new ArrayList<>();
        TreeMap<String, String> all = getParams();
        // Parameters, including sign, come first in key order; the added parts follow in the order
        // they were added.
        for (Map.Entry<String, String> entry : all.entrySet()) {
            list.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
        }
        list.addAll(parts);
        return list;
    }
}
