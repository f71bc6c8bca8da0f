package com.calsalio.stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in cloud server: the paths it answers. An open path needs no token; a
 * signed-in path answers only a request whose accessToken belongs to a held login, and hands the
 * handler that user. A path registered with a closing slash answers every path in that folder
 * (a path that ends in an id).
 */
public final class RouteTable {

    /** Answers one request; the return value becomes the envelope's data. */
    public interface Handler {
        Object answer(Call call);
    }

    /** What one request brought: its query and form fields merged, its files, and the user of its token. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** The file parts of a multipart body, by name. */
        public final Map<String, byte[]> files = new HashMap<>();
        public final CloudStore store;
        public CloudStore.User user;

        Call(String method, String path, Map<String, String> params, CloudStore store) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.store = store;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The named field, or the app's error code when the request left it out. */
        public String need(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(CloudStore.PARAM_ERROR, "missing parameter " + name);
            }
            return value;
        }
    }

    /** A refusal in the app's envelope: the code the app's own handlers read, and a message. */
    public static final class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> signedIn = new HashMap<>();
    private final Set<String> ownSign = new HashSet<>();

    public void open(String path, Handler handler) {
        open.put(path, handler);
    }

    public void signedIn(String path, Handler handler) {
        signedIn.put(path, handler);
    }

    /** An open path whose requests carry a sign of another kind, which its handler checks. */
    public void ownSign(String path, Handler handler) {
        open(path, handler);
        ownSign.add(path);
    }

    private static Handler find(Map<String, Handler> handlers, String path) {
        Handler handler = handlers.get(path);
        return handler != null ? handler : handlers.get(path.substring(0, path.lastIndexOf('/') + 1));
    }

    boolean knows(String path) {
        return find(open, path) != null || find(signedIn, path) != null;
    }

    Object answer(Call call) {
        if (!ownSign.contains(call.path)) {
            call.store.checkSign(call.path, call.params, !call.files.isEmpty());
        }
        Handler handler = find(open, call.path);
        if (handler == null) {
            handler = find(signedIn, call.path);
            call.user = call.store.userOfToken(call.param(CloudStore.TOKEN_PARAM));
        }
        return handler.answer(call);
    }
}
