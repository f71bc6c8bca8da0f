package com.calsalio.stub;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in cloud paths of the account screens (hetloginbizsdk): register and find the password
 * with a verify code, change the password, bind a new phone or e-mail, the bound-account list and
 * third-party sign-in, avatar upload, the location lookup and the scan login: a waiting login on
 * another device (newScanLogin) gets a code for its QR code, which a signed-in user scans and
 * confirms. Verify codes "sent" are kept here; a test reads one with codeSentTo. Passwords come
 * as their MD5 (hex; Base64 when an account is registered), as the store holds them.
 */
public final class UserRoutes implements Routes {

    /** The app's own codes for these paths (the screens' string resources name them). */
    public static final int ACCOUNT_EXISTS = 100021000;
    public static final int NOT_REGISTERED = 100021001;
    public static final int WRONG_CODE = 100021300;
    public static final int WRONG_PASSWORD = 100021500;
    public static final int THIRD_NOT_BOUND = 100021408;

    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> randoms = new HashMap<>();
    /** Third-party bindings: type + ":" + thirdId -> user; and each user's bindings by type. */
    private static final Map<String, CloudStore.User> thirdUsers = new HashMap<>();
    private static final Map<CloudStore.User, Map<Integer, String>> thirdNames = new HashMap<>();
    private static final Random random = new Random();
    /** Waiting logins by code: the user who confirmed one, or null while it waits. */
    private static final Map<String, CloudStore.User> scanLogins = new HashMap<>();

    /** The last verify code sent to the account, or null. */
    public static synchronized String codeSentTo(String account) {
        return codes.get(account);
    }

    /** The other device's side: a new waiting login; its code ends the address in its QR code. */
    public static synchronized String newScanLogin() {
        String code = UUID.randomUUID().toString().replace("-", "");
        scanLogins.put(code, null);
        return code;
    }

    /** The user a scanned login was confirmed as (the other device is signed in as), or null. */
    public static synchronized CloudStore.User scanLoginUser(String code) {
        return scanLogins.get(code);
    }

    /** A code this server issued whose login still waits, else a refusal. */
    private static synchronized String waiting(String code) {
        if (!scanLogins.containsKey(code) || scanLogins.get(code) != null) {
            throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "no login waits for this code");
        }
        return code;
    }

    @Override
    public void register(RouteTable table) {
        table.open("/v1/account/register/getVeriCode", call -> {
            if (call.store.user(call.need("account")) != null) {
                throw new RouteTable.Failure(ACCOUNT_EXISTS, "account already registered");
            }
            // No message goes out: the code is only kept for codeSentTo, and a new request
            // replaces the last code for that account.
            return sendCode(call.need("account"));
        });
        table.open("/v1/account/register/checkVeriCode", call -> checkCode(call));
        table.open("/v1/account/register/setAccount", call -> {
            String account = takeRandom(call);
            if (call.store.user(account) != null) {
                throw new RouteTable.Failure(ACCOUNT_EXISTS, "account already registered");
            }
            // The app sends Base64 of the password's MD5 here; the store holds the MD5 as hex.
            CloudStore.User user = call.store.addUser(account, UUID.randomUUID().toString());
            user.password = hex(Base64.getMimeDecoder().decode(call.need("password")));
            return auth(call.store, user);
        });
        table.open("/v1/account/password/getVeriCode", call -> {
            if (call.store.user(call.need("account")) == null) {
                throw new RouteTable.Failure(NOT_REGISTERED, "account not registered");
            }
            return sendCode(call.need("account"));
        });
        table.open("/v1/account/password/checkVeriCode", call -> checkCode(call));
        table.open("/v1/account/password/setPassword", call -> {
            CloudStore.User user = call.store.user(takeRandom(call));
            user.password = call.need("password");
            return null;
        });
        table.signedIn("/v1/account/password/update", call -> {
            checkPassword(call.user, call.need("oldPassword"));
            call.user.password = call.need("password");
            return null;
        });
        table.signedIn("/v1/account/bind/checkPassword", call -> {
            checkPassword(call.user, call.need("password"));
            return null;
        });
        table.signedIn("/v1/account/bind/getVeriCode", call -> {
            if (call.store.user(call.need("account")) != null) {
                throw new RouteTable.Failure(ACCOUNT_EXISTS, "account already registered");
            }
            return sendCode(call.need("account"));
        });
        // Binds the new phone or e-mail to the signed-in user; a password, when sent, is set too.
        table.signedIn("/v1/account/bind/setAccount", call -> {
            String account = call.need("account");
            synchronized (UserRoutes.class) {
                if (!call.need("code").equals(codes.get(account))) {
                    throw new RouteTable.Failure(WRONG_CODE, "wrong verify code");
                }
                codes.remove(account);
            }
            synchronized (call.store) {
                call.user.info.put(account.contains("@") ? "email" : "phone", account);
            }
            if (call.param("password") != null) {
                call.user.password = call.param("password");
            }
            return null;
        });
        table.signedIn("/v1/user/third/listBind", call -> bindings(call.store, call.user));
        table.signedIn("/v1/user/third/unbind", call -> {
            synchronized (UserRoutes.class) {
                thirdNames.computeIfAbsent(call.user, u -> new HashMap<>()).remove(Integer.valueOf(call.need("type")));
            }
            return null;
        });
        table.signedIn("/v1/user/third/account/relate", call -> {
            bindThird(call.user, call.need("type"), call.need("thirdId"), call.param("userName"));
            return null;
        });
        // Third-party sign-in: the user bound to that platform id, or a new one made for it.
        table.open("/v1/user/third/bind", call -> {
            CloudStore.User user;
            synchronized (UserRoutes.class) {
                user = thirdUsers.get(call.need("type") + ":" + call.need("thirdId"));
            }
            if (user == null) {
                user = call.store.addUser("third" + call.param("type") + "_" + call.param("thirdId"), UUID.randomUUID().toString());
                synchronized (call.store) {
                    user.info.remove("phone");
                    user.info.put("userName", call.param("userName"));
                    user.info.put("avatar", call.param("avatar"));
                }
                bindThird(user, call.param("type"), call.param("thirdId"), call.param("userName"));
            }
            return auth(call.store, user);
        });
        table.open("/v1/user/third/query", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (UserRoutes.class) {
                CloudStore.User user = thirdUsers.get(call.need("type") + ":" + call.need("thirdId"));
                result.put("bind", user != null);
                result.put("userId", user == null ? null : user.id);
            }
            return result;
        });
        // The uploaded picture gets an address on this server; the profile keeps it.
        table.signedIn("/v1/user/uploadAvatar", call -> {
            // The uploaded file is never read or kept. The address has no port and names a path
            // this server does not serve, so fetching the picture fails, unlike on a server that
            // stores the upload.
            String url = "http://127.0.0.1/avatar/" + call.user.id + "_" + System.currentTimeMillis() + ".jpg";
            synchronized (call.store) {
                call.user.info.put("avatar", url);
            }
            return url;
        });
        // A scanned code (the path's last segment), then its confirm: the waiting device is signed in as this user.
        table.signedIn("/v1/account/scanLogin/scanQrcode/", call -> waiting(call.path.substring(call.path.lastIndexOf('/') + 1)));
        table.signedIn("/v1/account/scanLogin/login", call -> {
            synchronized (UserRoutes.class) {
                scanLogins.put(waiting(call.need("uuid")), call.user);
            }
            return null;
        });
        table.signedIn("/v1/web/env/location/get", call -> {
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("province", "广东");
            location.put("city", "深圳");
            location.put("address", "南山区");
            return location;
        });
    }

    /** A signed-in answer for the user, in the form of the login path's answer. */
    private static Map<String, Object> auth(CloudStore store, CloudStore.User user) {
        CloudStore.Token token = store.issueToken(user);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("accessToken", token.accessToken);
        auth.put("refreshToken", token.refreshToken);
        auth.put("expiresIn", store.tokenLifeSeconds);
        auth.put("openId", user.id);
        return auth;
    }

    private static synchronized Object sendCode(String account) {
        codes.put(account, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    /** A right code is traded for a one-time token that the set-password call brings back. */
    private static synchronized Object checkCode(RouteTable.Call call) {
        String account = call.need("account");
        if (!call.need("code").equals(codes.get(account))) {
            throw new RouteTable.Failure(WRONG_CODE, "wrong verify code");
        }
        codes.remove(account);
        String token = UUID.randomUUID().toString().replace("-", "");
        randoms.put(token, account);
        return token;
    }

    private static synchronized String takeRandom(RouteTable.Call call) {
        String account = randoms.remove(call.need("random"));
        if (account == null || !account.equals(call.need("account"))) {
            throw new RouteTable.Failure(WRONG_CODE, "verify code not checked");
        }
        return account;
    }

    private static void checkPassword(CloudStore.User user, String md5) {
        if (!user.password.equals(md5)) {
            throw new RouteTable.Failure(WRONG_PASSWORD, "wrong password");
        }
    }

    /** Ties a platform's user id to the user (a test may seed one: the user is then known). */
    public static synchronized void bindThird(CloudStore.User user, String type, String thirdId, String name) {
        thirdUsers.put(type + ":" + thirdId, user);
        thirdNames.computeIfAbsent(user, u -> new HashMap<>()).put(Integer.valueOf(type), name == null ? "" : name);
    }

    /** Phone (6) and e-mail (7) of the profile, then the third-party accounts by type. */
    private static List<Map<String, Object>> bindings(CloudStore store, CloudStore.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            addBinding(list, 6, user.info.get("phone"));
            addBinding(list, 7, user.info.get("email"));
        }
        synchronized (UserRoutes.class) {
            for (Map.Entry<Integer, String> e : thirdNames.getOrDefault(user, new HashMap<>()).entrySet()) {
                addBinding(list, e.getKey(), e.getValue());
            }
        }
        return list;
    }

    private static void addBinding(List<Map<String, Object>> list, int type, Object name) {
        if (name != null) {
            Map<String, Object> binding = new LinkedHashMap<>();
            binding.put("type", type);
            binding.put("name", name);
            list.add(binding);
        }
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }
}
