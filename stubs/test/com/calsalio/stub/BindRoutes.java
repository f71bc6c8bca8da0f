package com.calsalio.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in cloud paths of the bind screens: the product catalogue (categories with brands and
 * products, a product by id or bar code, product ids by MAC), whether a MAC is bound, the bind
 * itself (the device joins the user's device list), its state, the server parameters and the
 * router/server info a device is configured with, and the bind log files (kept in order).
 */
public final class BindRoutes implements Routes {

    /** Bar code printed on the Wi-Fi mattress's box. */
    static final String MATTRESS_BAR_CODE = "6900000000011";
    static final int MATTRESS_PRODUCT = 1001;
    static final int PILLOW_PRODUCT = 2001;

    private static final List<String> logFiles = new ArrayList<>();

    /** The bind log files uploaded so far, oldest first. */
    public static synchronized List<String> logFiles() {
        return new ArrayList<>(logFiles);
    }

    private static final List<Map<String, Object>> PRODUCTS = Arrays.asList(
            product(MATTRESS_PRODUCT, "Smart Mattress", "M1", 10, 1, 3, 1, "calsalio_m1", 1, "Calsalio"),
            product(PILLOW_PRODUCT, "Smart Pillow", "P1", 20, 1, 11, 2, "calsalio_p1", 1, "Calsalio"));

    private static Map<String, Object> product(int id, String name, String code, int type, int subtype,
                                               int moduleId, int bindType, String radioCastName, int brandId, String brandName) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", id);
        p.put("productName", name);
        p.put("productCode", code);
        p.put("productIcon", "");
        p.put("deviceTypeId", type);
        p.put("deviceSubtypeId", subtype);
        p.put("moduleId", moduleId);
        p.put("bindType", bindType);
        p.put("radioCastName", radioCastName);
        p.put("brandId", brandId);
        p.put("brandName", brandName);
        return p;
    }

    private static Map<String, Object> productById(String id) {
        for (Map<String, Object> p : PRODUCTS) {
            if (String.valueOf(p.get("productId")).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The category list: the mattress type lists its products, the pillow type goes by brand. */
    private static Map<String, Object> catalogue() {
        Map<String, Object> mattress = new LinkedHashMap<>();
        mattress.put("deviceTypeId", 10);
        mattress.put("deviceTypeName", "Mattress");
        mattress.put("isShowBrand", false);
        mattress.put("product", Arrays.asList(PRODUCTS.get(0)));
        Map<String, Object> brand = new LinkedHashMap<>();
        brand.put("brandId", 1);
        brand.put("brandName", "Calsalio");
        brand.put("product", Arrays.asList(PRODUCTS.get(1)));
        Map<String, Object> pillow = new LinkedHashMap<>();
        pillow.put("deviceTypeId", 20);
        pillow.put("deviceTypeName", "Pillow");
        pillow.put("isShowBrand", true);
        pillow.put("brand", Arrays.asList(brand));
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("dataVersion", 1);
        all.put("deviceTypeVos", Arrays.asList(mattress, pillow));
        return all;
    }

    private static Map<String, Object> deviceOfMac(CloudStore store, CloudStore.User user, String mac) {
        for (Map<String, Object> d : store.devices(user)) {
            if (mac != null && mac.equalsIgnoreCase(String.valueOf(d.get("macAddress")))) {
                return d;
            }
        }
        return null;
    }

    @Override
    public void register(RouteTable table) {
        RouteTable.Handler categories = call -> catalogue();
        table.signedIn("/v1/device/getDeviceTypeAndHot", categories);
        table.signedIn("/v1/device/getDeviceType", categories);
        // by productId, or by the code on the box (barCode or deviceCode); an unknown code has no data
        table.signedIn("/v1/device/getProductByIdOrCode", call -> {
            String id = call.param("productId");
            if (id != null) {
                return productById(id);
            }
            String code = call.param("barCode") != null ? call.param("barCode") : call.need("deviceCode");
            return MATTRESS_BAR_CODE.equals(code) ? productById(String.valueOf(MATTRESS_PRODUCT)) : null;
        });
        // "macs" is one MAC or several, comma separated; only MACs the user has bound have an id
        table.signedIn("/v1/device/getProductIdByMac", call -> {
            Map<String, Object> ids = new LinkedHashMap<>();
            for (String mac : call.need("macs").split(",")) {
                Map<String, Object> d = deviceOfMac(call.store, call.user, mac.trim());
                if (d != null) {
                    ids.put(mac.trim(), d.get("productId"));
                }
            }
            return ids;
        });
        table.signedIn("/v1/device/isBind", call -> {
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("isBind", deviceOfMac(call.store, call.user, call.need("mac")) == null ? 0 : 1);
            return state;
        });
        // by product (productId) or by type (productId 0: bindType, brand, type and subtype ids);
        // binding a MAC the user holds already gives that device again
        table.signedIn("/v1/device/bind", call -> {
            String mac = call.need("mac");
            Map<String, Object> device = deviceOfMac(call.store, call.user, mac);
            if (device == null) {
                Map<String, Object> fields = new LinkedHashMap<>();
                Map<String, Object> product = call.param("productId") == null ? null : productById(call.param("productId"));
                if (product != null) {
                    fields.putAll(product);
                } else {
                    fields.put("productId", 0);
                    fields.put("bindType", Integer.parseInt(call.need("bindType")));
                    fields.put("deviceTypeId", Integer.parseInt(call.need("deviceTypeId")));
                    fields.put("deviceSubtypeId", Integer.parseInt(call.need("deviceSubtypeId")));
                    fields.put("brandId", Integer.parseInt(call.need("deviceBrandId")));
                }
                fields.put("macAddress", mac);
                fields.put("onlineStatus", 1);
                device = call.store.addDevice(call.user, fields);
            }
            Map<String, Object> bound = new LinkedHashMap<>();
            bound.put("deviceId", device.get("deviceId"));
            bound.put("userKey", device.get("userKey"));
            return bound;
        });
        table.signedIn("/v1/device/getBindState", call -> {
            String id = call.need("deviceId");
            for (Map<String, Object> d : call.store.devices(call.user)) {
                if (id.equals(d.get("deviceId"))) {
                    return d;
                }
            }
            throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "device " + id + " is not bound");
        });
        // "html5": the host of the bind guide and help pages
        table.signedIn("/v1/device/getParamValue", call -> {
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("name", call.need("name"));
            param.put("value", "127.0.0.1");
            return param;
        });
        table.signedIn("/v1/device/getBindConfig", call -> {
            Map<String, Object> server = new LinkedHashMap<>();
            server.put("serverIp", "127.0.0.1");
            return server;
        });
        table.signedIn("/v1/device/authDevice", call -> {
            Map<String, Object> router = new LinkedHashMap<>();
            Map<String, Object> d = deviceOfMac(call.store, call.user, call.need("mac"));
            router.put("deviceId", d == null ? null : d.get("deviceId"));
            router.put("serverIp", "127.0.0.1");
            return router;
        });
        // A bind log (LogcIntentService): its file part, kept.
        table.open("/v1/api/file", call -> {
            synchronized (BindRoutes.class) {
                logFiles.add(new String(call.files.get("file"), StandardCharsets.UTF_8));
            }
            return null;
        });
    }
}
