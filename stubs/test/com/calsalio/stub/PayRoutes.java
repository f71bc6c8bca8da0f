package com.calsalio.stub;

import com.calsalio.basic.constact.AppConstant;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the pay service's pre-pay order path (H5PayActivity, PrePayOrderManager). An order
 * is signed as the app signs it: the upper-case MD5 of its fields as "k=v" in key order joined by
 * "&", then "&key=" and the pay key of the order's app. An order with a right sign is kept under a
 * new order id, the answer; a missing or wrong sign is refused.
 */
public final class PayRoutes implements Routes {

    /** The pay keys of the apps the pay service knows: the app's own, with the key it signs with. */
    private static final Map<String, String> KEYS = Collections.singletonMap(AppConstant.APPID, "PAY_SIGN_KEY_PLACEHOLDER");
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    /** The fields of a kept order, or null. */
    public static synchronized Map<String, String> order(String id) {
        return orders.get(id);
    }

    @Override
    public void register(RouteTable table) {
        table.ownSign("/pay/manager/prePayOrder", call -> {
            Map<String, String> fields = new TreeMap<>(call.params);
            String sign = fields.remove("sign");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            String key = KEYS.get(call.param("appId"));
            if (key == null || !CloudStore.md5(text + "key=" + key).toUpperCase().equals(sign)) {
                throw new RouteTable.Failure(CloudStore.SIGN_ERROR, "order sign does not match");
            }
            synchronized (PayRoutes.class) {
                String id = "order" + (orders.size() + 1);
                orders.put(id, fields);
                return id;
            }
        });
    }
}
