package com.calsalio.stub;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in cloud paths of the guided bind: the products its radar looks for (the scan filter).
 */
final class ModuleRoutes implements Routes {

    /** The Wi-Fi mattress (type 10, subtype 1), found through the smart link (module 3). */
    static Map<String, Object> mattress() {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", 1001);
        p.put("productName", "Smart Mattress");
        p.put("productCode", "M1");
        p.put("deviceTypeId", 10);
        p.put("deviceSubtypeId", 1);
        p.put("moduleId", 3);
        p.put("bindType", 1);
        p.put("brandId", 1);
        return p;
    }

    @Override
    public void register(RouteTable table) {
        table.signedIn("/v1/device/product/list", call -> {
            return Arrays.asList(mattress());
        });
    }
}
