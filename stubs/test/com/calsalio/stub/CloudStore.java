package com.calsalio.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in cloud server: what it holds in memory (users, their tokens, devices and
 * profile, the splash articles). Requests fill it and read it back; a test may also put a user,
 * device or article in it with addUser, addDevice and addArticle.
 */
public final class CloudStore {

    /** The request field that carries the token, as the app's parameter merge names it. */
    public static final String TOKEN_PARAM = "accessToken";

    /** Codes of the app's own error handling (ApiException, BaseSubscriber, ResultCode). */
    public static final int NO_TOKEN = 100010100;
    public static final int TOKEN_EXPIRED = 100010101;
    public static final int REFRESH_TOKEN_EXPIRED = 100010102;
    public static final int LOGIN_FAILED = 100021001;
    public static final int PARAM_ERROR = 100010001;

    /** Where the app's token classes trade a refresh token for a new pair. */
    public static final String REFRESH_PATH = "/v1/account/token/refresh";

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

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private long nextUserId = 1;
    private long nextDeviceId = 1;

    /** A test's own call: an account that can log in with this password as the app sends it. */
    public synchronized User addUser(String account, String password) {
        User user = new User(String.valueOf(nextUserId++), account, password);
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

    /** Whether a login's password is the one the account was set with. */
    boolean passwordMatches(User user, String sent) {
        return user.password.equals(sent);
    }

    /** A new token pair for the user; the old pair stays valid until it runs out. */
    synchronized Token issueToken(User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        Token token = new Token(user, access, refresh, System.currentTimeMillis() + tokenLifeSeconds * 1000);
        accessTokens.put(access, token);
        refreshTokens.put(refresh, token);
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

    /** Trades a refresh token for a new pair; the old pair is dropped. */
    synchronized Token refresh(String refreshToken) {
        Token old = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (old == null) {
            throw new RouteTable.Failure(REFRESH_TOKEN_EXPIRED, "refreshToken is invalid or expired");
        }
        accessTokens.remove(old.accessToken);
        return issueToken(old.user);
    }

    /** A test's own call: every token held runs out now, as after a long pause. */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Token> e : new ArrayList<>(accessTokens.entrySet())) {
            Token t = e.getValue();
            accessTokens.put(e.getKey(), new Token(t.user, t.accessToken, t.refreshToken, 0));
        }
    }
}
