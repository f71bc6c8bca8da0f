package com.calsalio.stub;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in cloud paths of the sleep app itself: a device's nights (day report, day totals,
 * summary, week and month, the month's dates with data, the analysis), the app's sleep parameters,
 * the rooms (of DeviceDetailRoutes) as houses, device types and search, online states, the emergency and service phones, the share
 * article, push registration and the sleep self-test (questions, answers, reports). A test signs a
 * user in and puts a night in it with the static calls.
 */
public final class SleepRoutes implements Routes {
    private static final String BASE = "/v4/app/sleep/hotel/customization/";

    /** relateDeviceIds as the app sends them, then date (yyyy-MM-dd), then the night's fields. */
    private static final Map<String, TreeMap<String, Map<String, Object>>> NIGHTS = new ConcurrentHashMap<>();
    private static final Map<String, String> EMERGENCY_PHONES = new ConcurrentHashMap<>();
    private static final Map<String, String> PUSH_IDS = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, String>>> ANSWERS = new ConcurrentHashMap<>();

    /** A test's own call: the user is signed in on the app (its token held as after a login). */
    public static void signIn(CloudStore.User user) {
        AuthModel auth = new AuthModel();
        auth.setAccessToken(StubCloudServer.store().issueToken(user).accessToken);
        TokenManager.getInstance().setAuthModel(auth);
    }

    /** A night of the device: the fields of its summary, day report, totals and analysis. */
    public static void addNight(String relateDeviceIds, String date, Map<String, Object> fields) {
        Map<String, Object> night = new LinkedHashMap<>(fields);
        night.put("dataTime", date);
        NIGHTS.computeIfAbsent(relateDeviceIds, k -> new TreeMap<>()).put(date, night);
    }

    public static String emergencyPhone(CloudStore.User user) {
        return EMERGENCY_PHONES.get(user.id);
    }

    /** The push registration id bound to the user, null when none is. */
    public static String pushId(CloudStore.User user) {
        return PUSH_IDS.get(user.id);
    }

    /** The self-test answers the user sent, in order. */
    public static List<Map<String, String>> answers(CloudStore.User user) {
        return ANSWERS.getOrDefault(user.id, new ArrayList<>());
    }

    @Override
    public void register(RouteTable table) {
        table.open("/v1/app/csleep/summary/getSleepParamList", call -> Arrays.asList(
                param("bestSleepDuration", "480"), param("bestGoToBedTime", "22:30")));
        table.signedIn(BASE + "summary/getSummaryDayData", SleepRoutes::night);
        table.signedIn(BASE + "summary/getDayGradeReport", SleepRoutes::night);
        table.signedIn(BASE + "summary/getDayReportTotal", SleepRoutes::night);
        table.signedIn(BASE + "summary/getDataAnalysis", call -> {
            Map<String, Object> night = night(call);
            return night == null ? null : night.get("analysis");
        });
        table.signedIn(BASE + "summary/getMonthDateList", call -> {
            String month = call.need("dataTime").substring(0, 7);
            List<Map<String, Object>> days = new ArrayList<>();
            for (String date : nights(call.param("relateDeviceIds")).keySet()) {
                if (date.startsWith(month)) {
                    days.add(entry("dataTime", date));
                }
            }
            return days;
        });
        table.signedIn(BASE + "summary/getWeekMonthData", SleepRoutes::weekMonth);

        // The rooms are the ones the device pages keep (DeviceDetailRoutes), in one house.
        table.signedIn("/v1/user/room/list", call -> {
            Map<String, Object> house = new LinkedHashMap<>();
            synchronized (DeviceDetailRoutes.class) {
                house.put("rooms", new ArrayList<>(DeviceDetailRoutes.roomsOf(call.user)));
            }
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("houses", Arrays.asList(house));
            return Arrays.asList(model);
        });
        table.signedIn(BASE + "sleepDevice/getBindDeviceTypes", call -> {
            Map<Object, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> d : call.store.devices(call.user)) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("deviceTypeId", d.get("deviceTypeId"));
                type.put("deviceTypeName", d.get("deviceTypeName"));
                type.put("deviceTypeIcon", d.get("productIcon"));
                types.putIfAbsent(d.get("deviceTypeId"), type);
            }
            return new ArrayList<>(types.values());
        });
        // By the part of the name the user typed, or by room.
        table.signedIn(BASE + "sleepDevice/getDevicesByConditions", call -> {
            String name = call.param("deviceName");
            String roomId = call.param("roomId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : call.store.devices(call.user)) {
                if (name != null ? String.valueOf(d.get("deviceName")).contains(name)
                        : roomId != null && roomId.equals(String.valueOf(d.get("roomId")))) {
                    list.add(d);
                }
            }
            return list;
        });
        // A device is online unless it was stored with onlineStatus 2.
        table.signedIn("/v1/device/getBindDeviceOnLine", call -> {
            List<Map<String, Object>> states = new ArrayList<>();
            for (Map<String, Object> d : call.store.devices(call.user)) {
                Map<String, Object> state = entry("deviceId", d.get("deviceId"));
                state.put("onlineStatus", String.valueOf(d.getOrDefault("onlineStatus", 1)));
                states.add(state);
            }
            return states;
        });

        table.signedIn(BASE + "emergencyPhones", call -> EMERGENCY_PHONES.getOrDefault(call.user.id, ""));
        table.signedIn(BASE + "emergencyPhones/set", call -> {
            EMERGENCY_PHONES.put(call.user.id, call.need("phone"));
            return null;
        });
        table.open(BASE + "servicePhones", call -> Arrays.asList("4000000001"));
        table.open("/v1/app/cms/article/getAppShare", call -> {
            Map<String, Object> article = entry("title", "Sleep well with the rainbow app");
            article.put("profile", "Sleep reports and device control for your night");
            article.put("source", "https://share.example/app?channel=" + call.param("channel"));
            return article;
        });

        table.signedIn("/v1/push/bind", call -> {
            PUSH_IDS.put(call.user.id, call.need("deviceId"));
            return null;
        });
        table.signedIn("/v1/push/unbind", call -> {
            PUSH_IDS.remove(call.user.id, call.need("deviceId"));
            return null;
        });

        registerSelfTest(table);
    }

    private void registerSelfTest(RouteTable table) {
        String q = "/v1/app/csleep/question/";
        table.signedIn(q + "getQuestion", call -> Arrays.asList(
                question("1", "How long does it take you to fall asleep?", "1", "Under 15 minutes", "15 to 30 minutes", "Over 30 minutes"),
                question("2", "When were you born?", "3", "1"),
                question("3", "Do you wake up at night?", "1", "Rarely", "Sometimes", "Often")));
        // One answer at a time; the last (lastFlag 1) gives the report.
        table.signedIn(q + "getTestReport", call -> {
            Map<String, String> answer = new LinkedHashMap<>(call.params);
            ANSWERS.computeIfAbsent(call.user.id, k -> new ArrayList<>()).add(answer);
            return report(answers(call.user));
        });
        table.signedIn(q + "getSynchReport", call -> report(new ArrayList<>()));
        table.signedIn(q + "getReport", call -> answers(call.user).isEmpty() ? null : report(answers(call.user)));
        table.signedIn(q + "getTotal", call -> entry("testFlag", answers(call.user).isEmpty() ? 0 : 1));
    }

    private static Map<String, Object> night(RouteTable.Call call) {
        return nights(call.param("relateDeviceIds")).get(call.need("dataTime"));
    }

    private static TreeMap<String, Map<String, Object>> nights(String relateDeviceIds) {
        return NIGHTS.getOrDefault(String.valueOf(relateDeviceIds), new TreeMap<>());
    }

    /** The nights from startDate to endDate: their scores and durations, and the averages. */
    private static Object weekMonth(RouteTable.Call call) {
        String start = call.need("startDate");
        String end = call.need("endDate");
        List<Map<String, Object>> scores = new ArrayList<>();
        List<Map<String, Object>> durations = new ArrayList<>();
        double scoreSum = 0, durationSum = 0, heartSum = 0, breathSum = 0;
        int snoreSum = 0, apneaSum = 0, coughSum = 0;
        Map<String, Map<String, Object>> range = nights(call.param("relateDeviceIds")).subMap(start, true, end, true);
        for (Map<String, Object> night : range.values()) {
            Map<String, Object> score = entry("dataTime", night.get("dataTime"));
            score.put("sleepScore", night.get("score"));
            scores.add(score);
            Map<String, Object> duration = entry("dataTime", night.get("dataTime"));
            duration.put("asleepDuration", night.get("asleepDuration"));
            durations.add(duration);
            scoreSum += number(night.get("score"));
            durationSum += number(night.get("asleepDuration"));
            heartSum += number(night.get("heartRate"));
            breathSum += number(night.get("breathRate"));
            snoreSum += number(night.get("snoreTimes"));
            apneaSum += number(night.get("apneaTimes"));
            coughSum += number(night.get("coughTimes"));
        }
        int n = Math.max(1, range.size());
        Map<String, Object> model = new LinkedHashMap<>();
        Map<String, Object> dataDate = entry("startDate", start);
        dataDate.put("endDate", end);
        model.put("dataDate", dataDate);
        model.put("weekMonthSleepList", scores);
        model.put("asleepDurationList", durations);
        Map<String, Object> total = entry("avgHeartRate", String.valueOf(Math.round(heartSum / n)));
        total.put("avgBreathRate", String.valueOf(Math.round(breathSum / n)));
        total.put("avgSnoreTimes", String.valueOf(Math.round((double) snoreSum / n)));
        total.put("apneaTimes", String.valueOf(apneaSum));
        total.put("coughTimes", String.valueOf(coughSum));
        model.put("weekMonthTotal", total);
        Map<String, Object> month = entry("avgScore", String.valueOf(Math.round(scoreSum / n)));
        month.put("avgSleepDuration", String.valueOf(Math.round(durationSum / n)));
        model.put("monthTotal", month);
        return model;
    }

    /** Each part of the report on the app's 0 to 10 scale: a higher answer score is worse sleep. */
    private static Map<String, Object> report(List<Map<String, String>> answers) {
        int score = 0;
        for (Map<String, String> a : answers) {
            score += (int) number(a.get("score"));
        }
        Map<String, Object> report = entry("levelName", score >= 6 ? "Poor sleeper" : "Good sleeper");
        String part = String.valueOf(Math.max(0, 10 - score));
        for (String key : new String[]{"body", "mood", "habit", "env", "other"}) {
            report.put(key, part);
        }
        report.put("bodyTips", "Keep regular hours.");
        return report;
    }

    private static Map<String, Object> question(String id, String text, String questionsTypeId, String... answers) {
        Map<String, Object> q = entry("questionId", id);
        q.put("selfTestId", "1");
        q.put("questionContent", text);
        q.put("questionsTypeId", questionsTypeId);
        q.put("replyTypeId", "3".equals(questionsTypeId) ? answers[0] : "0");
        List<Map<String, Object>> list = new ArrayList<>();
        if (!"3".equals(questionsTypeId)) {
            for (int i = 0; i < answers.length; i++) {
                Map<String, Object> a = entry("answerId", id + i);
                a.put("answerContent", answers[i]);
                a.put("reply", answers[i]);
                a.put("score", String.valueOf(i + 1));
                a.put("sort", String.valueOf(i));
                list.add(a);
            }
        }
        q.put("answersList", list);
        return q;
    }

    private static Map<String, Object> param(String name, String value) {
        Map<String, Object> p = entry("paramName", name);
        p.put("paramValue", value);
        return p;
    }

    private static Map<String, Object> entry(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static double number(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
