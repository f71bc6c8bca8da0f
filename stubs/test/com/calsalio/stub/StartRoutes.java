package com.calsalio.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in cloud paths of the app's start: the splash run list (SplashActivity).
 */
final class StartRoutes implements Routes {

    @Override
    public void register(RouteTable table) {
        // Entries held for the request's applyType and channel; an entry that names neither
        // shows for every request.
        table.open("/v1/app/cms/article/getRunList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> article : call.store.articles()) {
                if (matches(article, "applyType", call.param("applyType"))
                        && matches(article, "channel", call.param("channel"))) {
                    list.add(article);
                }
            }
            return list;
        });
    }

    private static boolean matches(Map<String, Object> article, String key, String asked) {
        Object held = article.get(key);
        return held == null || String.valueOf(held).equals(asked);
    }
}
