/*
 * Collects a base URL, a path and query parameters for a request. The base starts as
 * AppGlobalHost.getHost(), and setPath either appends to it or replaces it, so calling setPath
 * twice appends twice. Parameters live in a TreeMap, so a repeated name keeps its last value and
 * iteration runs in name order. build2 returns that same map, not a copy.
 */
package com.calsalio.thirdlogin.common;

import android.net.Uri;

import com.calsalio.basic.constact.AppGlobalHost;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UrlBuilder {

    private TreeMap<String, String> params = new TreeMap<>();

    private String baseUrl = null;
    private boolean useHttps = false;
    private String path = null;


    public UrlBuilder() {
        baseUrl = AppGlobalHost.getHost();
    }

    private String buildUrl() {
        if (!baseUrl.contains("://")) {
            if (useHttps) {
                baseUrl = "https://" + baseUrl;
            } else {
                baseUrl = "http://" + baseUrl;
            }
        }

        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        Uri uri = builder.build();

        return uri.toString();
    }

    public UrlBuilder setHttps(boolean https) {
        this.useHttps = https;
        return this;
    }

    public UrlBuilder addParam(String name, String value) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put(name, value);
        return this;
    }

    private void buildRequestBody(String content, String data) {

        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), data);

    }

    public UrlBuilder setPath(String path) {
        this.path = path;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            baseUrl = path;
        } else {
            baseUrl += path;
        }
        return this;
    }


    public TreeMap build2() {
        ensureParams();

        String fullUrl = buildQuery(baseUrl, params);

        return params;
    }

    /**
     * Values are appended without encoding, e.g. base h/p with {b=2, a=1} gives h/p?a=1&b=2, and
     * an empty map gives h/p? with nothing after it.
     */
    private String buildQuery(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);

        sb.append("?");
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            sb.append(key).append("=").append(params.get(key));
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }


        return sb.toString();
    }

    private UrlBuilder ensureParams() {
        if (params == null) {
            params = new TreeMap<>();
        }
        return this;
    }

}
