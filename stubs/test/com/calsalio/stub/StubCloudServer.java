/*
 * The whole cloud is one in-memory instance per JVM on a loopback port the system picks; its store
 * and routes are never reset, so later start() calls and later tests see what earlier ones sent.
 */
package com.calsalio.stub;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stands in for the app's cloud server (sign-in, user, devices, splash list, ...): a plain HTTP
 * server on 127.0.0.1 that answers the paths the app calls in the app's envelope
 * {code, data, msg} and keeps what it is sent in a CloudStore. Runs and tests start it with
 * start(), which points the app's host setting (system property calsalio.host) at it; startHttps()
 * adds a TLS listener for the app's https host rules.
 */
public final class StubCloudServer {

    /** Every area of paths the stand-in answers; a later area adds its class here. */
    static final List<Routes> ROUTES = Arrays.<Routes>asList(
            new StartRoutes(),
            new AccountRoutes(),
            new DeviceRoutes(),
            new SocialRoutes(),
            new DeviceDetailRoutes(),
            new H5Routes(),
            new BindRoutes(),
            new ModuleRoutes(),
            new SleepDeviceRoutes(),
            new UserRoutes(),
            new SleepRoutes(),
            new ThirdPlatformRoutes(),
            new PayRoutes());

    private static StubCloudServer running;

    private final CloudStore store = new CloudStore();
    private final RouteTable table = new RouteTable();
    private final Gson gson = new Gson();
    private final String baseUrl;
    private String httpsUrl;
    private String certificatePem;

    private StubCloudServer() throws IOException {
        // The app as the cloud knows it: the id and secret the app is configured with.
        store.addApp(AppConstant.APPID, AppConstant.APP_SECRET);
        for (Routes routes : ROUTES) {
            routes.register(table);
        }
        baseUrl = "http://127.0.0.1:" + listen(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /** Serves the paths on the server, on daemon threads; returns its port. */
    private int listen(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-cloud");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it, so the
        // stand-in never keeps a finished run alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server.getAddress().getPort();
    }

    /**
     * Starts the stand-in once (later calls return the same one), sets the system property
     * calsalio.host to its base URL and returns that URL, e.g. http://127.0.0.1:40123.
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new StubCloudServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in cloud server did not start", e);
            }
        }
        System.setProperty("calsalio.host", running.baseUrl);
        // The sign-in platforms' API hosts (ThirdLoginConstants) too: ThirdPlatformRoutes answers.
        System.setProperty("calsalio.weixin.host", running.baseUrl);
        System.setProperty("calsalio.weibo.host", running.baseUrl);
        return running.baseUrl;
    }

    /**
     * Starts (once) a TLS listener beside the plain one, on the same paths and store, with a
     * certificate made for 127.0.0.1 at its start; hands that certificate to the app
     * (OkHttpManager.setCertificates), points the host setting at the listener and returns its
     * base URL, e.g. https://127.0.0.1:40124.
     */
    public static synchronized String startHttps() {
        start();
        if (running.httpsUrl == null) {
            HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(
                        new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
                running.httpsUrl = "https://127.0.0.1:" + running.listen(server);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in TLS listener did not start", e);
            }
            running.certificatePem = certificate.certificatePem();
        }
        OkHttpManager.setCertificates(new ByteArrayInputStream(running.certificatePem.getBytes(StandardCharsets.UTF_8)));
        System.setProperty("calsalio.host", running.httpsUrl);
        return running.httpsUrl;
    }

    /** What the running stand-in holds (starts it first if needed). */
    public static CloudStore store() {
        start();
        return running.store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The app's Retrofit services send the path as one encoded @Path segment after the base
        // URL ("/%2Fv1%2Fuser%2Fget"), which decodes with a doubled leading slash.
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "/");
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            if (!table.knows(path)) {
                status = 404;
                envelope.addProperty("code", 404);
                envelope.addProperty("msg", "no such path: " + path);
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                RouteTable.Call call = new RouteTable.Call(exchange.getRequestMethod(), path, params, store);
                readForm(exchange.getRequestURI().getRawQuery(), params);
                readBody(exchange, call);
                Object data = table.answer(call);
                if (data instanceof byte[]) {
                    // A file (an H5 zip): sent as is, not in the envelope.
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, ((byte[]) data).length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write((byte[]) data);
                    }
                    return;
                }
                envelope.addProperty("code", 0);
                if (data != null) {
                    envelope.add("data", gson.toJsonTree(data));
                }
                envelope.addProperty("msg", "success");
            }
        } catch (RouteTable.Failure f) {
            envelope.addProperty("code", f.code);
            envelope.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", String.valueOf(e));
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form fields (x-www-form-urlencoded), multipart parts or a flat JSON object, added to the query's fields. */
    private static void readBody(HttpExchange exchange, RouteTable.Call call) throws IOException {
        Map<String, String> params = call.params;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (body.isEmpty() || type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(body, params);
        } else if (type.startsWith("multipart/form-data")) {
            readParts(new String(bytes, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), call);
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
    }

    /** A multipart body (read byte for byte): its text fields into params, its file parts' bytes into files. */
    private static void readParts(String body, String boundary, RouteTable.Call call) {
        for (String part : body.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part);
            if (end >= 0 && name.find()) {
                byte[] value = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                if (name.group(2) == null) {
                    call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                } else {
                    call.files.put(name.group(1), value);
                }
            }
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
