package com.calsalio.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Stand-in cloud paths for sleep devices (mattress, pillow, Wi-Fi mattress): the real-time values
 * the app uploads (kept per device with their UTC time), the last raw data, values and state, the
 * days of a month that have data, a day's detail (average, highest and lowest heart rate, breath
 * rate and turn-overs, with the samples and normal range; for the Wi-Fi mattress also as its one
 * mattress under dataMattress) and the run data a Wi-Fi mattress last reported (p1A..p5A
 * heart and breath rates, ...), as the mattress screens read them. The history a BLE mattress or
 * pillow syncs (the file part data) is kept per device, and the app, which reads only the answer's
 * code, hears 0 once it is kept; log uploads are taken. Firmware images of sleep devices are served
 * as files: /v1/sleep/firmware?name=N gives a 300-byte image made from N.
 */
final class SleepDeviceRoutes implements Routes {

    private final Map<String, List<Map<String, Object>>> samples = new HashMap<>();
    private final Map<String, String> raw = new HashMap<>();
    private final Map<String, Map<String, Object>> run = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> history = new HashMap<>();

    @Override
    public void register(RouteTable table) {
        table.signedIn("/v1/device/data/common/upload", call -> {
            String device = call.need("deviceId");
            String json = call.param("json");
            if (json == null) {
                return null;
            }
            JsonObject values = JsonParser.parseString(json).getAsJsonObject();
            Map<String, Object> sample = new LinkedHashMap<>();
            sample.put("time", utc(new Date()));
            for (String key : new String[]{"heartRate", "breathRate", "turnOverTimes", "hasAnybody", "sleepStatus"}) {
                if (values.has(key)) {
                    sample.put(key, values.get(key).getAsInt());
                }
            }
            synchronized (this) {
                samples.computeIfAbsent(device, k -> new ArrayList<>()).add(sample);
            }
            return null;
        });
        table.signedIn("/v1/device/data/raw/upload", call -> {
            synchronized (this) {
                raw.put(call.need("deviceId"), call.need("data"));
            }
            return null;
        });
        table.signedIn("/v1/device/data/upload", call -> {
            String device = call.need("deviceId");
            byte[] data = call.files.get("data");
            if (data == null || data.length == 0) {
                throw new RouteTable.Failure(CloudStore.PARAM_ERROR, "missing parameter data");
            }
            synchronized (this) {
                history.computeIfAbsent(device, k -> new ByteArrayOutputStream()).write(data, 0, data.length);
            }
            return null;
        });
        table.signedIn("/v1/app/csleep/mattress/uploadLog", call -> null);
        table.open("/v1/sleep/firmware", call -> firmware(call.need("name")));
        table.signedIn("/v1/device/data/get", call -> runData(call.need("deviceId")));
        table.signedIn("/v1/device/data/getRaw", call -> lastRaw(call.need("deviceId")));
        table.signedIn("/v4/app/sleep/hotel/customization/summary/getRawDataAndStatus", call -> lastSample(call.need("deviceId")));
        RouteTable.Handler status = call -> lastStatus(call.need("deviceId"));
        table.signedIn("/v1/app/csleep/mattress/getLastRawStatus", status);
        table.signedIn("/v1/app/csleep/sleepDevice/getLastRawStatus", status);
        RouteTable.Handler month = call -> daysWithData(call.need("deviceId"), call.need("date").substring(0, 7));
        table.signedIn("/v1/app/csleep/mattress/getMonthDateList", month);
        table.signedIn("/v1/app/csleep/sleepDevice/getMonthDateList", month);
        table.signedIn("/v1/app/globex/mattress/getMonthDateList", month);
        RouteTable.Handler detail = call -> dayDetail(call.need("deviceId"), call.need("date"));
        table.signedIn("/v1/app/csleep/mattress/getMattressDetailData", detail);
        table.signedIn("/v1/app/csleep/sleepDevice/getDetailData", detail);
    }

    /** The run data a Wi-Fi mattress reports (empty until it reports). */
    synchronized Map<String, Object> runData(String deviceId) {
        return run.computeIfAbsent(deviceId, k -> new LinkedHashMap<>());
    }

    private synchronized Object lastRaw(String device) {
        return raw.get(device);
    }

    /** The last real-time values with their time; source 1: they came over the app's Bluetooth link. */
    private synchronized Object lastSample(String device) {
        List<Map<String, Object>> list = samples.get(device);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, Object> sample = new LinkedHashMap<>(list.get(list.size() - 1));
        sample.put("dataTime", sample.remove("time"));
        sample.put("source", 1);
        return sample;
    }

    private synchronized Object lastStatus(String device) {
        List<Map<String, Object>> list = samples.get(device);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, Object> last = list.get(list.size() - 1);
        Map<String, Object> status = new LinkedHashMap<>();
        Object value = last.containsKey("sleepStatus") ? last.get("sleepStatus") : last.get("hasAnybody");
        status.put("status", value == null ? 0 : value);
        status.put("startTime", last.get("time"));
        return status;
    }

    private synchronized Object daysWithData(String device, String yearMonth) {
        TreeSet<String> days = new TreeSet<>();
        for (Map<String, Object> sample : samples.getOrDefault(device, new ArrayList<>())) {
            String day = ((String) sample.get("time")).substring(0, 10);
            if (day.startsWith(yearMonth)) {
                days.add(day);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String day : days) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("dataTime", day);
            list.add(item);
        }
        return list;
    }

    private synchronized Object dayDetail(String device, String date) {
        String day = date.substring(0, 10);
        List<Map<String, Object>> ofDay = new ArrayList<>();
        for (Map<String, Object> sample : samples.getOrDefault(device, new ArrayList<>())) {
            if (((String) sample.get("time")).startsWith(day)) {
                ofDay.add(sample);
            }
        }
        if (ofDay.isEmpty()) {
            return null;
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("dateTime", day);
        detail.put("heartRate", entity(ofDay, "heartRate", day));
        detail.put("breathRate", entity(ofDay, "breathRate", day));
        detail.put("turnOverTimes", entity(ofDay, "turnOverTimes", day));
        detail.put("detectionDuration", ofDay.size());
        // the Wi-Fi mattress reads the same day as its first (only) mattress, under the day's dataTime
        Map<String, Object> withMattress = new LinkedHashMap<>(detail);
        withMattress.put("dataTime", day);
        withMattress.put("dataMattress", java.util.Collections.singletonList(detail));
        return withMattress;
    }

    private static Map<String, Object> entity(List<Map<String, Object>> ofDay, String key, String day) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        int sum = 0;
        int count = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sample : ofDay) {
            Object value = sample.get(key);
            if (value == null) {
                continue;
            }
            int v = (Integer) value;
            max = Math.max(max, v);
            min = Math.min(min, v);
            sum += v;
            count++;
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("key", sample.get("time"));
            point.put("value", String.valueOf(v));
            list.add(point);
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("dateTime", day);
        entity.put("maxValue", count == 0 ? 0 : max);
        entity.put("minValue", count == 0 ? 0 : min);
        entity.put("avgValue", count == 0 ? 0 : sum / count);
        entity.put("list", list);
        // the normal range the screens print and mark (the charts' own default ranges)
        Map<String, Object> normal = new LinkedHashMap<>();
        normal.put("minValue", "heartRate".equals(key) ? 50 : 10);
        normal.put("maxValue", "heartRate".equals(key) ? 100 : 20);
        entity.put("sleepAnalysisVO", normal);
        return entity;
    }

    static byte[] firmware(String name) {
        byte[] image = new byte[300];
        byte[] seed = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (seed[i % seed.length] + i);
        }
        return image;
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
