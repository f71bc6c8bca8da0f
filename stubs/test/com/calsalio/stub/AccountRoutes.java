package com.calsalio.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in cloud paths of sign-in and the user's profile: account and password login
 * (LoginModelImpl; an unknown account and a wrong password get the app's codes for them), user get
 * and update (AccountRepository, BindApi).
 */
final class AccountRoutes implements Routes {

    /** Profile fields the app's update sends (ParamKey.UserParamKey). */
    private static final String[] PROFILE = {"userName", "sex", "birthday", "weight", "height", "city"};

    @Override
    public void register(RouteTable table) {
        table.open("/v1/account/login", call -> {
            CloudStore.User user = call.store.user(call.need("account"));
            if (user == null) {
                throw new RouteTable.Failure(UserRoutes.NOT_REGISTERED, "account not registered");
            }
            if (!call.store.passwordMatches(user, call.need("password"), call.param("appId"))) {
                throw new RouteTable.Failure(UserRoutes.WRONG_PASSWORD, "wrong password");
            }
            return auth(call.store, call.store.issueToken(user));
        });
        table.signedIn("/v1/user/get", call -> new LinkedHashMap<>(call.user.info));
        // Only the fields the request carries change.
        table.signedIn("/v1/user/update", call -> {
            synchronized (call.store) {
                for (String key : PROFILE) {
                    if (call.param(key) != null) {
                        call.user.info.put(key, call.param(key));
                    }
                }
            }
            return null;
        });
    }

    private static Map<String, Object> auth(CloudStore store, CloudStore.Token token) {
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("accessToken", token.accessToken);
        auth.put("refreshToken", token.refreshToken);
        auth.put("expiresIn", store.tokenLifeSeconds);
        return auth;
    }
}
