package com.calsalio.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in cloud paths for the signed-in user's device list: the paged bound list
 * (DeviceNewActivity), the sleep-data devices grouped by type (SleepRemoteModel,
 * SwitchDevActivity) and the devices of one type (DeviceApi2).
 */
final class DeviceRoutes implements Routes {

    private static final int OPT_DOWN = 1;

    @Override
    public void register(RouteTable table) {
        // optType 1 pages back from updateTime ("-1": from the newest), optType 2 gives what is
        // newer than updateTime; newest first, at most pageRows.
        table.signedIn("/v1/device/getBind", call -> {
            int optType = Integer.parseInt(call.need("optType"));
            long since = Long.parseLong(call.need("updateTime"));
            int rows = Integer.parseInt(call.need("pageRows"));
            List<Map<String, Object>> devices = call.store.devices(call.user);
            devices.sort((a, b) -> Long.compare(time(b), time(a)));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> d : devices) {
                boolean wanted = optType == OPT_DOWN ? since < 0 || time(d) < since : time(d) > since;
                if (wanted && page.size() < rows) {
                    page.add(d);
                }
            }
            return page;
        });
        table.signedIn("/v4/app/sleep/hotel/customization/sleepDevice/getDataDevices", call -> {
            Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> d : call.store.devices(call.user)) {
                Map<String, Object> group = groups.get(d.get("deviceTypeId"));
                if (group == null) {
                    group = new LinkedHashMap<>();
                    group.put("deviceTypeId", d.get("deviceTypeId"));
                    group.put("devices", new ArrayList<Map<String, Object>>());
                    groups.put(d.get("deviceTypeId"), group);
                }
                ((List<Map<String, Object>>) group.get("devices")).add(d);
            }
            return new ArrayList<>(groups.values());
        });
        table.signedIn("/v4/app/sleep/hotel/customization/sleepDevice/getDevicesByType", call -> {
            String type = call.need("deviceTypeId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : call.store.devices(call.user)) {
                if (type.equals(String.valueOf(d.get("deviceTypeId")))) {
                    list.add(d);
                }
            }
            return list;
        });
    }

    private static long time(Map<String, Object> device) {
        return ((Number) device.get("updateTime")).longValue();
    }
}
