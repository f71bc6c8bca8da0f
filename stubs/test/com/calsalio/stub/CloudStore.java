package com.calsalio.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the stand-in cloud server: what it holds in memory (the apps and their secrets, users,
 * their tokens, devices and profile, the splash articles). Requests fill it and read it back; a
 * test may also put a user, device or article in it with addUser, addDevice and addArticle.
 */
public final class CloudStore {

    /** The request field that carries the token, as the app's parameter merge names it. */
    public static final String TOKEN_PARAM = "accessToken";

    /** Codes of the app's own error handling (ApiException, BaseSubscriber, ResultCode). */
    public static final int NO_TOKEN = 100010100;
    public static final int TOKEN_EXPIRED = 100010101;
    /** The stand-in's own code for a sign that doesn't match (the app has none of its own). */
    public static final int SIGN_ERROR = 100010103;
    public static final int PARAM_ERROR = 100010001;

    /** Seconds a token lives; a test may shorten it. */
    public volatile long tokenLifeSeconds = 7200;

    public static final class User {
        public final String id;
        public final String account;
        /** The password as the app sent it when the account was set. */
        volatile String password;
        public final Map<String, Object> info = new LinkedHashMap<>();
        public final List<Map<String, Object>> devices = new ArrayList<>();

        User(String id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
        }
    }

    static final class Token {
        final User user;
        final String accessToken;
        final String refreshToken;
        final long expiresAt;

        Token(User user, String accessToken, String refreshToken, long expiresAt) {
            this.user = user;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private long nextUserId = 1;
    private long nextDeviceId = 1;

    /** An app the cloud knows: its requests are signed with this secret. */
    public synchronized void addApp(String appId, String secret) {
        apps.put(appId, secret);
    }

    /**
     * A test's own call: an account that can log in with this password (held as the app sends it
     * when it sets an account: its MD5).
     */
    public synchronized User addUser(String account, String password) {
        User user = new User(String.valueOf(nextUserId++), account, md5(password));
        user.info.put("userId", user.id);
        user.info.put(account.contains("@") ? "email" : "phone", account);
        users.put(account, user);
        return user;
    }

    public synchronized User user(String account) {
        return users.get(account);
    }

    /** A test's own call or a bind: the device joins the user's list with its own id and times. */
    public synchronized Map<String, Object> addDevice(User user, Map<String, Object> fields) {
        Map<String, Object> device = new LinkedHashMap<>(fields);
        long now = System.currentTimeMillis();
        if (!device.containsKey("deviceId")) {
            device.put("deviceId", "dev" + nextDeviceId++);
        }
        device.put("userKey", user.id);
        device.put("bindTime", now);
        device.put("updateTime", now);
        user.devices.add(device);
        return device;
    }

    public synchronized List<Map<String, Object>> devices(User user) {
        return new ArrayList<>(user.devices);
    }

    /** A test's own call: one entry of the splash run list. */
    public synchronized void addArticle(Map<String, Object> article) {
        articles.add(new LinkedHashMap<>(article));
    }

    public synchronized List<Map<String, Object>> articles() {
        return new ArrayList<>(articles);
    }

    /** Whether a login's password (MD5 of the held MD5 and the app's secret) is the account's. */
    synchronized boolean passwordMatches(User user, String sent, String appId) {
        String secret = apps.get(appId);
        return secret != null && md5(user.password + secret).equals(sent);
    }

    /**
     * A signed request's sign must be the MD5 of "path?k1=v1&...&appSecret=SECRET" over its other
     * fields in key order, with the secret of its appId. An upload with files may instead sign only
     * its common fields, without a path ("?accessToken=...&appId=...&timestamp=..."): the BLE
     * history upload, built without a path, signs no more than that.
     */
    synchronized void checkSign(String path, Map<String, String> params, boolean upload) {
        String sign = params.get("sign");
        if (sign == null) {
            return;
        }
        String secret = apps.get(params.get("appId"));
        StringBuilder text = new StringBuilder(path).append('?');
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("appSecret=").append(secret);
        // Some requests sign their path without the leading slash ("v1/..."): both forms pass.
        String relative = text.substring(1);
        String common = "?accessToken=" + params.get("accessToken") + "&appId=" + params.get("appId")
                + "&timestamp=" + params.get("timestamp") + "&appSecret=" + secret;
        if (secret == null || !(md5(text.toString()).equals(sign) || md5(relative).equals(sign)
                || upload && md5(common).equals(sign))) {
            throw new RouteTable.Failure(SIGN_ERROR, "sign does not match");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new token pair for the user; an older pair stays valid until it runs out. */
    synchronized Token issueToken(User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        Token token = new Token(user, access, refresh, System.currentTimeMillis() + tokenLifeSeconds * 1000);
        accessTokens.put(access, token);
        return token;
    }

    /** The user of a live access token, or the app's code for a missing or dead one. */
    synchronized User userOfToken(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new RouteTable.Failure(NO_TOKEN, "accessToken is missing");
        }
        Token token = accessTokens.get(accessToken);
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            throw new RouteTable.Failure(TOKEN_EXPIRED, "accessToken is invalid or expired");
        }
        return token.user;
    }
}
