/*
 * Holds the settings for one request: a URL, a fallback URL, a tag, four boolean flags and a
 * key-sorted parameter map. Every setter and addParam returns this same instance, so calls chain,
 * as in new RequestParams().setUrl(u).addParam("a", "1").setSign(true).
 */
package com.calsalio.module.api.params;

import java.util.TreeMap;

public class RequestParams {

    private String url;
    private boolean compress;
    /**
     * 数据签名
     */
    private boolean sign;
    /**
     * 数据加密
     */
    private boolean secure;
    /**
     * 是否缓存
     */
    private boolean cache;
    /**
     * 请求参数
     */
    private TreeMap<String,String> params = new TreeMap<>();

    /**
     * 请求标志符
     */
    private String tag;

    /**
     * 降级url
     */
    private String fallbackUrl;



    /**
     * Stores the pair in the TreeMap, so a repeated key replaces its earlier value and keys stay
     * in ascending order. TreeMap with natural ordering rejects a null key with a
     * NullPointerException.
     */
    public RequestParams addParam(String key,String value){
        params.put(key,value);
        return this;
    }

    /**
     * Returns the internal map itself, not a copy, so changes made through it alter this request's
     * parameters.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public RequestParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isCompress() {
        return compress;
    }

    public RequestParams setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public boolean isSign() {
        return sign;
    }

    public RequestParams setSign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public RequestParams setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public RequestParams setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public RequestParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public RequestParams setFallbackUrl(String url) {
        this.fallbackUrl = url;
        return this;
    }
}
