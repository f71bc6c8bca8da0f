/*
 * Keeps every friend, share, message, feedback and upload record in static collections that last
 * for the whole test process and are guarded by the class lock, which both the route handlers and
 * the test's static calls take, so a test's setup and the app's requests read and change the same
 * records. Messages and feedback draw their ids from one shared counter, and each new message goes
 * to the front of the list, so a higher messageId always means a newer message, which the page
 * cursor relies on.
 */
package com.calsalio.stub;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;

/**
 * Stand-in cloud paths of friends, device sharing, messages, feedback, the app's upgrade check and
 * log upload. What the app sends is kept here, so a later read shows it: a friend request becomes
 * a friend message of the other user and, once agreed, a friendship; a shared device is listed for
 * the friend and sends them a device message; messages are marked read, updated or deleted;
 * feedback and replies are added and deleted; uploaded log files are kept. A test adds messages,
 * replies and the release (with its package, served from a small file server of its own) with the
 * static calls below.
 */
public final class SocialRoutes implements Routes {

    /** Codes the friend screens turn into their own texts. */
    public static final int ADD_SELF = 100022100;
    public static final int ALREADY_INVITED = 100021007;
    public static final int NOT_FOUND = 100021006;

    /** The app's package, under which the log manager asks for its switches. */
    private static final String APP_PACKAGE = "com.calsalio.rainbow";

    public static final int TYPE_SYSTEM = 0, TYPE_FRIEND = 1, TYPE_DEVICE = 2, TYPE_INVITATION = 3, TYPE_OPERATION = 5;
    private static final int[] TYPES = {TYPE_SYSTEM, TYPE_FRIEND, TYPE_DEVICE, TYPE_INVITATION, TYPE_OPERATION};
    private static final String[] TYPE_TITLES = {"System messages", "Friend messages", "Device messages", "Invitations", "", "Announcements"};

    private static final Map<String, CloudStore.User> known = new LinkedHashMap<>();
    private static final Map<CloudStore.User, Set<CloudStore.User>> friends = new LinkedHashMap<>();
    private static final Set<String> requests = new HashSet<>();
    private static final Set<String> invitations = new HashSet<>();
    /** owner id + ">" + friend id: the devices shared, by device id. */
    private static final Map<String, Map<String, Map<String, Object>>> shares = new LinkedHashMap<>();
    private static final List<Map<String, Object>> messages = new ArrayList<>();
    private static final List<Map<String, Object>> feedback = new ArrayList<>();
    private static final List<Map<String, Object>> replies = new ArrayList<>();
    private static final List<Map<String, Object>> uploads = new ArrayList<>();
    private static String logSwitches = "{\"isDebugLogAvailable\":1,\"isInfoLogAvailable\":1,\"isLogcExceptionAvailable\":1,\"isErrorLogAvailable\":1}";
    private static Map<String, Object> release;
    private static byte[] apk;
    private static String fileServer;
    private static long nextId = 1;

    @Override
    public void register(RouteTable table) {
        registerFriends(table);
        registerShares(table);
        registerMessages(table);
        registerFeedback(table);
        table.open("/v1/app/cms/app/upgrade/get", call -> {
            synchronized (SocialRoutes.class) {
                if (release == null) {
                    throw new RouteTable.Failure(NOT_FOUND, "no release");
                }
                return release;
            }
        });
        // The log switches, asked for under the app's package name and without a token. Other names
        // are the bind screens' parameters, answered as BindRoutes answers them: the host 127.0.0.1.
        table.open("/v1/device/getParamValue", call -> {
            String name = call.need("name");
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("name", name);
            synchronized (SocialRoutes.class) {
                value.put("value", APP_PACKAGE.equals(name) ? logSwitches : "127.0.0.1");
            }
            return value;
        });
        // The upload's own fields (fileType) and its file's text.
        table.open("/v1/app/log/upload", call -> {
            Map<String, Object> sent = new LinkedHashMap<String, Object>(call.params);
            sent.put("file", new String(call.files.get("file"), StandardCharsets.UTF_8));
            synchronized (SocialRoutes.class) {
                uploads.add(sent);
            }
            return "";
        });
    }

    private static void registerFriends(RouteTable table) {
        table.signedIn("/v1/friend/list", call -> {
            synchronized (SocialRoutes.class) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (CloudStore.User f : friendsOf(me(call))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("friendId", f.id);
                    row.put("friendName", name(f));
                    row.put("avatar", info(f, "avatar"));
                    row.put("authDeviceCount", String.valueOf(shared(call.user, f).size()));
                    list.add(row);
                }
                return list;
            }
        });
        table.signedIn("/v1/user/getUserByAccount", call -> {
            synchronized (SocialRoutes.class) {
                me(call);
                CloudStore.User u = call.store.user(call.need("account"));
                if (u == null) {
                    throw new RouteTable.Failure(NOT_FOUND, "user not found");
                }
                known.put(u.id, u);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userId", u.id);
                user.put("userName", name(u));
                user.put("avatar", info(u, "avatar"));
                user.put("sex", info(u, "sex"));
                user.put("city", info(u, "city"));
                return user;
            }
        });
        table.signedIn("/v1/friend/add", call -> {
            synchronized (SocialRoutes.class) {
                CloudStore.User me = me(call);
                CloudStore.User other = known.get(call.need("friendId"));
                if (other == null) {
                    throw new RouteTable.Failure(NOT_FOUND, "user not found");
                }
                if (other == me) {
                    throw new RouteTable.Failure(ADD_SELF, "You cannot add yourself");
                }
                if (friendsOf(me).contains(other) || !requests.add(me.id + ">" + other.id)) {
                    throw new RouteTable.Failure(ALREADY_INVITED, "This user has already been invited");
                }
                Map<String, Object> m = message(other, TYPE_FRIEND, name(me) + " wants to add you as a friend", "Friend request", me.id);
                m.put("readonly", 1);
                m.put("status", 1);
                m.put("icon", info(me, "avatar"));
                return null;
            }
        });
        table.signedIn("/v1/friend/agree", call -> {
            synchronized (SocialRoutes.class) {
                CloudStore.User me = me(call);
                CloudStore.User from = known.get(call.need("friendId"));
                if (from == null || !requests.remove(from.id + ">" + me.id)) {
                    throw new RouteTable.Failure(NOT_FOUND, "no such friend request");
                }
                friendsOf(me).add(from);
                friendsOf(from).add(me);
                return null;
            }
        });
        table.signedIn("/v1/friend/invite", call -> {
            synchronized (SocialRoutes.class) {
                CloudStore.User me = me(call);
                String account = call.need("account");
                if (!invitations.add(me.id + ">" + account)) {
                    throw new RouteTable.Failure(ALREADY_INVITED, "This user has already been invited");
                }
                CloudStore.User other = call.store.user(account);
                if (other != null) {
                    message(other, TYPE_INVITATION, name(me) + " invites you", "Invitation", me.id).put("icon", info(me, "avatar"));
                }
                return null;
            }
        });
        table.signedIn("/v1/friend/delete", call -> {
            synchronized (SocialRoutes.class) {
                CloudStore.User me = me(call);
                CloudStore.User other = known.get(call.need("friendId"));
                if (other == null || !friendsOf(me).remove(other)) {
                    throw new RouteTable.Failure(NOT_FOUND, "not a friend");
                }
                friendsOf(other).remove(me);
                shares.remove(me.id + ">" + other.id);
                shares.remove(other.id + ">" + me.id);
                return null;
            }
        });
    }

    private static void registerShares(RouteTable table) {
        table.signedIn("/v1/device/auth/getAuthFriendDevice", call -> {
            synchronized (SocialRoutes.class) {
                return new ArrayList<>(shared(me(call), friend(call, call.need("friendId"))).values());
            }
        });
        table.signedIn("/v1/device/auth/getNotAuthFriendDevice", call -> {
            synchronized (SocialRoutes.class) {
                Map<String, Map<String, Object>> done = shared(me(call), friend(call, call.need("friendId")));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> d : call.store.devices(call.user)) {
                    if (!done.containsKey(String.valueOf(d.get("deviceId")))) {
                        list.add(row(d));
                    }
                }
                return list;
            }
        });
        table.signedIn("/v1/device/auth/multiInvite", call -> {
            synchronized (SocialRoutes.class) {
                CloudStore.User me = me(call);
                CloudStore.User other = friend(call, call.need("account"));
                List<String> ids = Arrays.asList(call.need("deviceIds").split(","));
                for (Map<String, Object> d : call.store.devices(me)) {
                    String id = String.valueOf(d.get("deviceId"));
                    if (ids.contains(id)) {
                        shared(me, other).put(id, row(d));
                        Map<String, Object> m = message(other, TYPE_DEVICE, name(me), "Shared device", id);
                        m.put("readonly", 1);
                        m.put("status", 1);
                        m.put("icon", info(me, "avatar"));
                    }
                }
                return null;
            }
        });
        table.signedIn("/v1/device/auth/agree", call -> {
            synchronized (SocialRoutes.class) {
                if (sharedDevice(call.need("deviceId"), me(call)) == null) {
                    throw new RouteTable.Failure(NOT_FOUND, "device not shared with you");
                }
                return null;
            }
        });
        table.signedIn("/v1/device/product/getBydeviceId", call -> {
            synchronized (SocialRoutes.class) {
                Map<String, Object> d = sharedDevice(call.need("deviceId"), me(call));
                if (d == null) {
                    throw new RouteTable.Failure(NOT_FOUND, "no such device");
                }
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("productName", d.get("deviceName"));
                product.put("productIcon", d.get("deviceIcon"));
                return product;
            }
        });
    }

    private static void registerMessages(RouteTable table) {
        table.signedIn("/v1/app/cms/message/getMsgTypeList", call -> {
            synchronized (SocialRoutes.class) {
                List<Map<String, Object>> types = new ArrayList<>();
                for (int type : TYPES) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("messageType", type);
                    t.put("title", TYPE_TITLES[type]);
                    t.put("icon", "");
                    t.put("description", "");
                    t.put("createTime", String.valueOf(System.currentTimeMillis()));
                    List<Map<String, Object>> list = messagesOf(me(call), type);
                    if (!list.isEmpty()) {
                        t.put("description", list.get(0).get("title"));
                        t.put("createTime", list.get(0).get("createTime"));
                    }
                    int unread = 0;
                    for (Map<String, Object> m : list) {
                        if (!(Boolean) m.get("read")) {
                            unread++;
                        }
                    }
                    t.put("unreadCount", unread);
                    types.add(t);
                }
                return types;
            }
        });
        // Newest first; messageId is the cursor: the next page holds older messages.
        table.signedIn("/v1/app/cms/message/getListByPage", call -> {
            synchronized (SocialRoutes.class) {
                int type = Integer.parseInt(call.need("messageType"));
                int rows = Integer.parseInt(call.need("pageRows"));
                String cursor = call.param("messageId");
                List<Map<String, Object>> list = new ArrayList<>();
                boolean more = false;
                for (Map<String, Object> m : messagesOf(me(call), type)) {
                    if (cursor == null || cursor.isEmpty() || (Long) m.get("messageId") < Long.parseLong(cursor)) {
                        if (list.size() == rows) {
                            more = true;
                            break;
                        }
                        list.add(m);
                    }
                }
                return page(list, more);
            }
        });
        table.signedIn("/v1/app/cms/message/get", call -> {
            synchronized (SocialRoutes.class) {
                return mine(call);
            }
        });
        table.signedIn("/v1/app/cms/message/delete", call -> {
            synchronized (SocialRoutes.class) {
                messages.remove(mine(call));
                return null;
            }
        });
        table.signedIn("/v1/app/cms/message/update", call -> {
            synchronized (SocialRoutes.class) {
                Map<String, Object> m = mine(call);
                m.put("status", 2);
                m.put("read", true);
                return null;
            }
        });
        // The app sends this one without a token.
        table.open("/v1/app/cms/message/msgReaded", call -> {
            synchronized (SocialRoutes.class) {
                byId(call.need("messageId")).put("read", true);
                return null;
            }
        });
    }

    private static void registerFeedback(RouteTable table) {
        table.signedIn("/v1/feedback/list", call -> {
            synchronized (SocialRoutes.class) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> f : feedback) {
                    if (f.get("userKey").equals(me(call).id)) {
                        mine.add(0, f);
                    }
                }
                return paged(mine, call);
            }
        });
        table.signedIn("/v1/feedback/add", call -> {
            synchronized (SocialRoutes.class) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("feedbackId", nextId++);
                f.put("userKey", me(call).id);
                f.put("content", call.need("content"));
                f.put("contact", call.param("contact"));
                f.put("feedbackType", Integer.parseInt(call.need("feedbackType")));
                f.put("feedbackTime", System.currentTimeMillis());
                f.put("user", userInfo(call.user));
                Map<String, Object> product = new LinkedHashMap<>();
                String productId = call.param("productId");
                product.put("productName", productId == null || productId.equals("-1") ? "" : productId);
                f.put("product", product);
                feedback.add(f);
                return null;
            }
        });
        table.signedIn("/v1/feedback/delete", call -> {
            synchronized (SocialRoutes.class) {
                feedback.remove(feedbackOf(call));
                return null;
            }
        });
        // Newest first, as the detail screen reverses each page.
        table.signedIn("/v1/feedback/reply/list", call -> {
            synchronized (SocialRoutes.class) {
                Object id = feedbackOf(call).get("feedbackId");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> r : replies) {
                    if (r.get("feedbackId").equals(id)) {
                        list.add(0, r);
                    }
                }
                return paged(list, call);
            }
        });
        table.signedIn("/v1/feedback/reply/add", call -> {
            synchronized (SocialRoutes.class) {
                reply(feedbackOf(call), call.need("content"), userInfo(call.user));
                return null;
            }
        });
    }

    // ---- a test's own calls ----

    /** Signs the app in as the user with a fresh token of the stand-in. */
    public static void signIn(CloudStore.User user) {
        AuthModel auth = new AuthModel();
        auth.setAccessToken(StubCloudServer.store().issueToken(user).accessToken);
        TokenManager.getInstance().setAuthModel(auth);
        synchronized (SocialRoutes.class) {
            known.put(user.id, user);
        }
        AtomicInteger count = new AtomicInteger();
        inFlight = count;
        // Counts the app's work on RxJava's threads from here on; a request's reply is posted to
        // the main looper before its work ends.
        RxJavaHooks.setOnScheduleAction(action -> {
            count.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    count.decrementAndGet();
                }
            };
        });
    }

    private static volatile AtomicInteger inFlight = new AtomicInteger();

    /**
     * await, and until every request the app made since signIn is answered and its reply handled:
     * the list screens fetch their first page twice on resume (refreshList and setRefreshing's
     * onRefresh), so a reply may still be on its way after the rows show.
     */
    public static void settle(BooleanSupplier done) {
        await(() -> inFlight.get() == 0 && done.getAsBoolean());
    }

    public static synchronized void befriend(CloudStore.User a, CloudStore.User b) {
        known.put(a.id, a);
        known.put(b.id, b);
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    /** As /v1/friend/add sent by from: a pending request and a friend message for to. */
    public static synchronized Map<String, Object> requestFriend(CloudStore.User from, CloudStore.User to) {
        known.put(from.id, from);
        known.put(to.id, to);
        requests.add(from.id + ">" + to.id);
        Map<String, Object> m = message(to, TYPE_FRIEND, name(from) + " wants to add you as a friend", "Friend request", from.id);
        m.put("status", 1);
        return m;
    }

    /**
     * /v1/device/auth/del with a device id alone from its owner (the friend share list): the
     * device stops being shared with the owner's friends. DeviceDetailRoutes, which answers the
     * path, calls this.
     */
    public static synchronized void endShares(CloudStore.User owner, String deviceId) {
        for (Map.Entry<String, Map<String, Map<String, Object>>> e : shares.entrySet()) {
            if (e.getKey().startsWith(owner.id + ">")) {
                e.getValue().remove(deviceId);
            }
        }
    }

    /** As /v1/device/auth/multiInvite sent by owner for one of their devices. */
    public static synchronized void share(CloudStore.User owner, CloudStore.User friend, String deviceId) {
        for (Map<String, Object> d : StubCloudServer.store().devices(owner)) {
            if (deviceId.equals(String.valueOf(d.get("deviceId")))) {
                shared(owner, friend).put(deviceId, row(d));
                Map<String, Object> m = message(friend, TYPE_DEVICE, name(owner), "Shared device", deviceId);
                m.put("status", 1);
            }
        }
    }

    /**
     * Runs the app's main looper until done holds (the answers of the stand-in arrive there), for
     * at most 20 seconds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }


    /** A message of the given type for the user, unread, newest of all. */
    public static synchronized Map<String, Object> addMessage(CloudStore.User user, int type, String title, String description, String businessParam) {
        return message(user, type, title, description, businessParam);
    }

    /** The service's reply to a feedback. */
    public static synchronized void addReply(Map<String, Object> feedback, String content) {
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("userId", "service");
        service.put("userName", "Service");
        service.put("avatar", "");
        reply(feedback, content, service);
    }

    /** The newest release: its version code, name, notes and package; the url points at the package. */
    public static synchronized void setRelease(int versionCode, String versionName, String notes, byte[] packageBytes) {
        apk = packageBytes;
        release = new LinkedHashMap<>();
        release.put("appName", "Rainbow");
        release.put("mainVersion", String.valueOf(versionCode));
        release.put("externalVersion", versionName);
        release.put("releaseNote", notes);
        release.put("status", "1");
        release.put("url", fileServer() + "/app-" + versionCode + ".apk");
    }

    /** The remote log switches (a JSON text) that /v1/device/getParamValue answers. */
    public static synchronized void setLogSwitches(String json) {
        logSwitches = json;
    }

    public static synchronized List<Map<String, Object>> feedback(CloudStore.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feedback) {
            if (f.get("userKey").equals(user.id)) {
                list.add(f);
            }
        }
        return list;
    }

    public static synchronized List<Map<String, Object>> messages(CloudStore.User user, int type) {
        return messagesOf(user, type);
    }

    /** The ids of owner's devices shared with friend. */
    public static synchronized Set<String> sharedIds(CloudStore.User owner, CloudStore.User friend) {
        return new HashSet<>(shared(owner, friend).keySet());
    }

    public static synchronized Set<CloudStore.User> friends(CloudStore.User user) {
        return new HashSet<>(friendsOf(user));
    }

    public static synchronized List<Map<String, Object>> uploads() {
        return new ArrayList<>(uploads);
    }

    // ---- what the paths share ----

    private static CloudStore.User me(RouteTable.Call call) {
        known.put(call.user.id, call.user);
        return call.user;
    }

    private static CloudStore.User friend(RouteTable.Call call, String id) {
        CloudStore.User f = known.get(id);
        if (f == null || !friendsOf(call.user).contains(f)) {
            throw new RouteTable.Failure(NOT_FOUND, "not a friend");
        }
        return f;
    }

    private static Set<CloudStore.User> friendsOf(CloudStore.User user) {
        return friends.computeIfAbsent(user, u -> new java.util.LinkedHashSet<>());
    }

    private static Map<String, Map<String, Object>> shared(CloudStore.User owner, CloudStore.User friend) {
        return shares.computeIfAbsent(owner.id + ">" + friend.id, k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> sharedDevice(String deviceId, CloudStore.User friend) {
        for (Map.Entry<String, Map<String, Map<String, Object>>> e : shares.entrySet()) {
            if (e.getKey().endsWith(">" + friend.id) && e.getValue().containsKey(deviceId)) {
                return e.getValue().get(deviceId);
            }
        }
        return null;
    }

    private static Map<String, Object> row(Map<String, Object> device) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("deviceId", String.valueOf(device.get("deviceId")));
        row.put("deviceName", device.get("deviceName") == null ? "" : device.get("deviceName"));
        row.put("deviceIcon", device.get("deviceIcon") == null ? "" : device.get("deviceIcon"));
        return row;
    }

    private static String info(CloudStore.User user, String key) {
        Object value = user.info.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static String name(CloudStore.User user) {
        String name = info(user, "userName");
        return name.isEmpty() ? user.account : name;
    }

    private static Map<String, Object> userInfo(CloudStore.User user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", user.id);
        u.put("userName", name(user));
        u.put("avatar", info(user, "avatar"));
        return u;
    }

    private static Map<String, Object> message(CloudStore.User user, int type, String title, String description, String businessParam) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageId", nextId++);
        m.put("userKey", user.id);
        m.put("messageType", type);
        m.put("title", title);
        m.put("description", description);
        m.put("summary", description);
        m.put("icon", "");
        m.put("pictureUrl", "");
        m.put("businessParam", businessParam);
        m.put("createTime", String.valueOf(System.currentTimeMillis()));
        m.put("readonly", businessParam == null || businessParam.isEmpty() ? 0 : 1);
        m.put("status", 0);
        m.put("read", false);
        messages.add(0, m);
        return m;
    }

    private static List<Map<String, Object>> messagesOf(CloudStore.User user, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (m.get("userKey").equals(user.id) && (Integer) m.get("messageType") == type) {
                list.add(m);
            }
        }
        return list;
    }

    private static Map<String, Object> byId(String id) {
        for (Map<String, Object> m : messages) {
            if (String.valueOf(m.get("messageId")).equals(id)) {
                return m;
            }
        }
        throw new RouteTable.Failure(NOT_FOUND, "no such message");
    }

    private static Map<String, Object> mine(RouteTable.Call call) {
        Map<String, Object> m = byId(call.need("messageId"));
        if (!m.get("userKey").equals(me(call).id)) {
            throw new RouteTable.Failure(NOT_FOUND, "no such message");
        }
        return m;
    }

    private static Map<String, Object> feedbackOf(RouteTable.Call call) {
        String id = call.need("feedbackId");
        for (Map<String, Object> f : feedback) {
            if (String.valueOf(f.get("feedbackId")).equals(id) && f.get("userKey").equals(me(call).id)) {
                return f;
            }
        }
        throw new RouteTable.Failure(NOT_FOUND, "no such feedback");
    }

    private static void reply(Map<String, Object> feedback, String content, Map<String, Object> user) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("feedbackId", feedback.get("feedbackId"));
        r.put("replyContent", content);
        r.put("replyUser", user);
        r.put("replyTime", System.currentTimeMillis());
        replies.add(r);
    }

    private static Map<String, Object> page(List<Map<String, Object>> list, boolean more) {
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("hasNextPage", more);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("pager", pager);
        return page;
    }

    /** pageIndex counts from 1 (0 reads as 1). */
    private static Map<String, Object> paged(List<Map<String, Object>> all, RouteTable.Call call) {
        int index = Math.max(1, Integer.parseInt(call.need("pageIndex")));
        int rows = Integer.parseInt(call.need("pageRows"));
        int from = Math.min(all.size(), (index - 1) * rows);
        int to = Math.min(all.size(), from + rows);
        return page(new ArrayList<>(all.subList(from, to)), to < all.size());
    }

    /** Serves the release package at any path, from 127.0.0.1. */
    private static String fileServer() {
        if (fileServer == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", exchange -> {
                    byte[] body;
                    synchronized (SocialRoutes.class) {
                        body = apk;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                });
                server.start();
                fileServer = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("package server did not start", e);
            }
        }
        return fileServer;
    }
}
