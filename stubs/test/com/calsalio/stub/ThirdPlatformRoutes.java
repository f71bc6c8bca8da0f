package com.calsalio.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the sign-in platforms WeChat, QQ and Weibo: their apps on the device and their
 * servers. install puts a platform's app on the device (Robolectric's package manager), signed in
 * with a new account; answer is that app answering the sign-in an activity asked it for, for that
 * account, as the platform's SDK hands it over: WeChat with a one-time auth code at the app's
 * wxapi.WXEntryActivity (through the WeChat SDK's own channel), QQ (openid and token as JSON) and
 * Weibo (uid, name and token) to the activity's onActivityResult. The servers' paths (the app's
 * WeChat and Weibo hosts point at this server): WeChat's code-for-token exchange and user info,
 * Weibo's users/show, each with a token the platform gave; they answer in the platforms' JSON.
 */
public final class ThirdPlatformRoutes implements Routes {

    private static final class Account {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String name;

        Account(String name) {
            this.name = name;
        }
    }

    private static final Map<String, Account> onDevice = new HashMap<>();
    private static final Map<String, Account> codes = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();

    /** Installs the platform's app (package name) signed in as a new account; gives its id. */
    public static String install(String pkg, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Account account = new Account(name);
        synchronized (ThirdPlatformRoutes.class) {
            onDevice.put(pkg, account);
        }
        return account.id;
    }

    /** The platform app that the activity last started answers its sign-in request. */
    public static void answer(Activity from) {
        Intent asked = shadowOf(from).getNextStartedActivity();
        String pkg = asked.getComponent().getPackageName();
        Account account;
        synchronized (ThirdPlatformRoutes.class) {
            account = onDevice.get(pkg);
        }
        if (pkg.equals("com.tencent.mm")) {
            answerWeChat(asked, account);
        } else if (pkg.equals("com.tencent.mobileqq")) {
            shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("key_response", new String(
                    json("ret", 0, "openid", account.id, "access_token", grant(tokens, account), "expires_in", 7776000), StandardCharsets.UTF_8)));
        } else {
            shadowOf(from).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("uid", account.id)
                    .putExtra("userName", account.name).putExtra("access_token", grant(tokens, account)).putExtra("expires_in", "7200"));
        }
    }

    /** An auth code for the app that asked, sent back the way WeChat does: the app's WXEntryActivity. */
    private static void answerWeChat(Intent asked, Account account) {
        SendAuth.Req req = new SendAuth.Req(asked.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = grant(codes, account);
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = asked.getStringExtra("_mmessage_appPackage");
        args.content = "weixin://sendresp?appid=" + Uri.parse(asked.getStringExtra("_mmessage_content")).getQueryParameter("appid");
        args.bundle = bundle;
        args.launchMode = 0; // started directly, not through a PendingIntent
        Intent[] sent = new Intent[1];
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        try {
            Robolectric.buildActivity(Class.forName(sent[0].getComponent().getClassName()).asSubclass(Activity.class), sent[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app has no " + sent[0].getComponent(), e);
        }
    }

    private static synchronized String grant(Map<String, Account> to, Account account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        to.put(key, account);
        return key;
    }

    private static synchronized Account held(Map<String, Account> in, String key, boolean once) {
        return once ? in.remove(key) : in.get(key);
    }

    @Override
    public void register(RouteTable table) {
        table.open("/sns/oauth2/access_token", call -> {
            // The appid and secret only have to be present, with any value, unlike WeChat, which
            // rejects an unknown appid or a wrong secret.
            call.need("appid");
            call.need("secret");
            Account account = held(codes, call.need("code"), true);
            if (account == null || !"authorization_code".equals(call.param("grant_type"))) {
                return json("errcode", 40029, "errmsg", "invalid code");
            }
            // Codes and tokens here never expire, though expires_in says 7200, and the
            // refresh_token is a random value that no path takes back.
            return json("access_token", grant(tokens, account), "expires_in", 7200, "refresh_token", UUID.randomUUID().toString(),
                    "openid", account.id, "scope", "snsapi_userinfo", "unionid", account.id);
        });
        table.open("/sns/userinfo", call -> {
            Account account = held(tokens, call.need("access_token"), false);
            if (account == null || !account.id.equals(call.param("openid"))) {
                return json("errcode", 40001, "errmsg", "invalid credential");
            }
            // The profile has a fixed sex of 0 and an empty headimgurl, where WeChat gives the
            // account's own values.
            return json("openid", account.id, "nickname", account.name, "sex", 0, "headimgurl", "", "unionid", account.id);
        });
        table.open("/2/users/show.json", call -> {
            Account account = held(tokens, call.need("access_token"), false);
            // Unlike Weibo, whose users/show gives any user's profile by uid, this answers only
            // for the uid the token was granted to.
            if (account == null || !account.id.equals(call.param("uid"))) {
                return json("error", "invalid_access_token", "error_code", 21332, "request", call.path);
            }
            return json("id", account.id, "idstr", account.id, "screen_name", account.name, "name", account.name, "gender", "n");
        });
    }

    /** The platform's own JSON (no envelope of the app's server), sent as is. */
    private static byte[] json(Object... pairs) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
    }
}
