package com.calsalio.stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in cloud paths of one device (DeviceDetailActivity, the share screens, the control
 * pages): its details, firmware check (with the image's address), module upgrade and the
 * confirmed end of the app's own (BLE) upgrade, name and room, delete, the users it is shared
 * with, and its data and commands. Behind them stands one stand-in product (PRODUCT_ID): its
 * protocol descriptions, and its devices' config, run (with the battery level) and error data; a
 * command arrives as the packet the protocol describes, is checked and unpacked into the device's
 * config, and the new config goes back to the app over the stand-in MQTT broker.
 */
public final class DeviceDetailRoutes implements Routes {
    public static final int PRODUCT_ID = 9001;
    public static final int DEVICE_TYPE = 6;
    public static final int DEVICE_SUBTYPE = 1;
    /** The product's config fields and their lengths in bytes, in packet order. */
    public static final String[][] CONFIG_FIELDS = {{"switch", "1"}, {"temp", "1"}, {"timer", "2"}};
    public static final String[][] RUN_FIELDS = {{"temp", "1"}, {"power", "1"}};
    public static final int DEVICE_NOT_EXIST = 100022000;
    public static final int DEVICE_OFFLINE = 100022006;
    public static final int NO_SUCH_USER = 100021001;

    private static final Map<String, Map<String, Object>> configs = new LinkedHashMap<>();
    private static final Map<String, List<String>> packets = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, Object>>> rooms = new LinkedHashMap<>();
    private static final Map<String, Integer> upgrades = new LinkedHashMap<>();
    /** deviceId: the users it is shared with (account by user id). */
    private static final Map<String, Map<String, String>> shares = new LinkedHashMap<>();

    /** A test's own call: one of the user's rooms. */
    public static synchronized void addRoom(CloudStore.User user, String roomId, String roomName) {
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("roomId", roomId);
        room.put("roomName", roomName);
        roomsOf(user).add(room);
    }

    /** The device's config as the stand-in holds it (after the commands it was sent). */
    public static synchronized Map<String, Object> config(String deviceId) {
        return new LinkedHashMap<>(configOf(deviceId));
    }

    /** The command packets the device was sent, as hex. */
    public static synchronized List<String> packets(String deviceId) {
        List<String> list = packets.get(deviceId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    @Override
    public void register(RouteTable table) {
        table.signedIn("/v1/device/getDeviceInfo", call -> device(call));
        table.signedIn("/v1/device/update", call -> {
            Map<String, Object> device = device(call);
            synchronized (DeviceDetailRoutes.class) {
                if (call.param("deviceName") != null) {
                    device.put("deviceName", call.need("deviceName"));
                }
                if (call.param("roomId") != null) {
                    for (Map<String, Object> room : roomsOf(call.user)) {
                        if (room.get("roomId").equals(call.param("roomId"))) {
                            device.put("roomId", room.get("roomId"));
                            device.put("roomName", room.get("roomName"));
                        }
                    }
                }
            }
            return null;
        });
        table.signedIn("/v1/room/list", call -> {
            synchronized (DeviceDetailRoutes.class) {
                return new ArrayList<>(roomsOf(call.user));
            }
        });
        table.signedIn("/v1/device/unbind", call -> {
            Map<String, Object> device = device(call);
            call.user.devices.remove(device);
            return null;
        });
        table.signedIn("/v1/device/auth/del", call -> {
            String deviceId = call.need("deviceId");
            String userId = call.param("userId");
            if (userId == null || userId.isEmpty()) {
                SocialRoutes.endShares(call.user, deviceId);
            }
            CloudStore.User u = userId == null || userId.isEmpty() ? call.user
                    : call.store.user(sharesOf(deviceId).getOrDefault(userId, ""));
            if (u != null) {
                removeShared(u, deviceId);
                synchronized (DeviceDetailRoutes.class) {
                    sharesOf(deviceId).remove(u.id);
                }
            }
            return null;
        });
        table.signedIn("/v1/device/auth/getAuthUsers", call -> {
            String deviceId = device(call).get("deviceId").toString();
            List<Map<String, Object>> users = new ArrayList<>();
            synchronized (DeviceDetailRoutes.class) {
                for (Map.Entry<String, String> share : sharesOf(deviceId).entrySet()) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("userId", share.getKey());
                    entry.put("userName", share.getValue());
                    entry.put("avatar", "");
                    entry.put("authTime", "");
                    users.add(entry);
                }
            }
            return users;
        });
        table.signedIn("/v1/device/auth/getUserByAccount", call -> {
            String deviceId = device(call).get("deviceId").toString();
            CloudStore.User other = call.store.user(call.need("account"));
            if (other == null) {
                throw new RouteTable.Failure(NO_SUCH_USER, "no user with this account");
            }
            Map<String, Object> found = new LinkedHashMap<>();
            found.put("userId", other.id);
            found.put("userName", other.account);
            found.put("avatar", "");
            found.put("share", sharedDevice(other, deviceId) == null ? 1 : 2);
            return found;
        });
        table.signedIn("/v1/device/auth/invite", call -> {
            Map<String, Object> device = device(call);
            CloudStore.User other = call.store.user(call.need("account"));
            if (other == null) {
                throw new RouteTable.Failure(NO_SUCH_USER, "no user with this account");
            }
            if (sharedDevice(other, device.get("deviceId").toString()) == null) {
                Map<String, Object> copy = new LinkedHashMap<>(device);
                copy.put("share", 1);
                call.store.addDevice(other, copy);
                synchronized (DeviceDetailRoutes.class) {
                    sharesOf(device.get("deviceId").toString()).put(other.id, other.account);
                }
            }
            return null;
        });
        table.signedIn("/v1/device/upgrade/check", call -> {
            Map<String, Object> device = device(call);
            Map<String, Object> firmware = new LinkedHashMap<>();
            firmware.put("oldDeviceVersion", device.get("romVersion"));
            if (device.get("newRomVersion") != null) {
                firmware.put("newDeviceVersion", device.get("newRomVersion"));
                firmware.put("deviceVersionId", "v-" + device.get("newRomVersion"));
                firmware.put("filePath", System.getProperty("calsalio.host") + "/v1/sleep/firmware?name="
                        + device.get("deviceTypeId") + "_" + device.get("newRomVersion"));
            }
            return firmware;
        });
        // A device upgraded by the app itself (over BLE): the version the check offered becomes its own.
        table.signedIn("/v1/device/upgrade/confirmSuccess", call -> {
            Map<String, Object> device = device(call);
            synchronized (DeviceDetailRoutes.class) {
                if (!call.need("deviceVersionId").equals("v-" + device.get("newRomVersion"))) {
                    throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "not the offered version");
                }
                device.put("romVersion", device.remove("newRomVersion"));
            }
            return null;
        });
        table.signedIn("/v1/device/upgrade/confirm", call -> {
            String deviceId = device(call).get("deviceId").toString();
            synchronized (DeviceDetailRoutes.class) {
                upgrades.put(deviceId, 0);
            }
            return null;
        });
        // The module takes two polls to finish; then it runs the new version.
        table.signedIn("/v1/device/upgrade/getProgress", call -> {
            Map<String, Object> device = device(call);
            String deviceId = device.get("deviceId").toString();
            synchronized (DeviceDetailRoutes.class) {
                Integer progress = upgrades.get(deviceId);
                if (progress == null) {
                    throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "no upgrade under way");
                }
                progress = Math.min(100, progress + 50);
                upgrades.put(deviceId, progress);
                if (progress == 100) {
                    device.put("romVersion", device.remove("newRomVersion"));
                }
                return progress;
            }
        });
        table.signedIn("/v1/device/protocol/getProtocolList", call -> {
            if (Integer.parseInt(call.need("productId")) != PRODUCT_ID) {
                return new ArrayList<>();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(protocol(1, CONFIG_FIELDS));
            list.add(protocol(2, RUN_FIELDS));
            return list;
        });
        // The product pushes its data over MQTT, so the app does not poll for it.
        table.signedIn("/v1/device/product/getConfig", call -> {
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("value", "{\"romupdate\":0,\"devicedata\":{\"configdata\":1,\"rundata\":1,\"errordata\":1,\"datatype\":1}}");
            return value;
        });
        table.signedIn("/v1/device/config/get", call -> config(device(call).get("deviceId").toString()));
        table.signedIn("/v1/device/data/getRun", call -> {
            Map<String, Object> device = device(call);
            if (Integer.valueOf(2).equals(device.get("onlineStatus"))) {
                throw new RouteTable.Failure(DEVICE_OFFLINE, "device offline");
            }
            Map<String, Object> run = new LinkedHashMap<>();
            run.put("temp", configOf(device.get("deviceId").toString()).getOrDefault("temp", 0));
            // the battery level (80 unless the device's record holds one); a Wi-Fi mattress reads p3BatteryPower
            Object battery = device.getOrDefault("battery", 80);
            run.put("power", battery);
            run.put("p3BatteryPower", battery);
            return run;
        });
        table.signedIn("/v1/device/data/getErrorData", call -> new LinkedHashMap<>());
        table.signedIn("/v1/device/config/set", call -> {
            String deviceId = device(call).get("deviceId").toString();
            String packet = call.need("json");
            Map<String, Object> config = unpack(packet);
            synchronized (DeviceDetailRoutes.class) {
                packets.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(packet);
                configOf(deviceId).putAll(config);
            }
            StubMqttBroker.publish(deviceId, 100, config(deviceId));
            return null;
        });
    }

    private static Map<String, Object> device(RouteTable.Call call) {
        String deviceId = call.need("deviceId");
        for (Map<String, Object> d : call.user.devices) {
            if (deviceId.equals(d.get("deviceId"))) {
                return d;
            }
        }
        throw new RouteTable.Failure(DEVICE_NOT_EXIST, "device does not exist");
    }

    private static Map<String, Object> sharedDevice(CloudStore.User user, String deviceId) {
        for (Map<String, Object> d : user.devices) {
            if (deviceId.equals(d.get("deviceId")) && Integer.valueOf(1).equals(d.get("share"))) {
                return d;
            }
        }
        return null;
    }

    private static void removeShared(CloudStore.User user, String deviceId) {
        for (Iterator<Map<String, Object>> it = user.devices.iterator(); it.hasNext(); ) {
            Map<String, Object> d = it.next();
            if (deviceId.equals(d.get("deviceId")) && Integer.valueOf(1).equals(d.get("share"))) {
                it.remove();
            }
        }
    }

    static List<Map<String, Object>> roomsOf(CloudStore.User user) {
        return rooms.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static Map<String, String> sharesOf(String deviceId) {
        return shares.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> configOf(String deviceId) {
        return configs.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> protocol(int type, String[][] fields) {
        StringBuilder xml = new StringBuilder("<protocol>");
        for (String[] f : fields) {
            xml.append("<field name=\"").append(f[0]).append("\" length=\"").append(f[1]).append("\"/>");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", PRODUCT_ID);
        p.put("productVersion", "1");
        p.put("protocolType", type);
        p.put("deviceTypeId", DEVICE_TYPE);
        p.put("deviceSubtypeId", DEVICE_SUBTYPE);
        p.put("content", xml.append("</protocol>").toString());
        return p;
    }

    /**
     * The stand-in device reading a command: 0x5A, type (2), subtype (1), MAC (6), length (2),
     * the config fields, and a checksum (low byte of the sum of the bytes before it).
     */
    static Map<String, Object> unpack(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        int sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            sum += b[i] & 0xFF;
        }
        if (b.length < 13 || (b[0] & 0xFF) != 0x5A || (sum & 0xFF) != (b[b.length - 1] & 0xFF)
                || ((b[1] & 0xFF) << 8 | (b[2] & 0xFF)) != DEVICE_TYPE || b[3] != DEVICE_SUBTYPE) {
            throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "not a packet of this device");
        }
        Map<String, Object> config = new LinkedHashMap<>();
        int at = 12;
        for (String[] f : CONFIG_FIELDS) {
            long v = 0;
            for (int i = 0; i < Integer.parseInt(f[1]); i++) {
                v = v << 8 | (b[at++] & 0xFF);
            }
            config.put(f[0], v);
        }
        if (at != b.length - 1 || ((b[10] & 0xFF) << 8 | (b[11] & 0xFF)) != at - 12) {
            throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "packet length does not match");
        }
        return config;
    }
}
