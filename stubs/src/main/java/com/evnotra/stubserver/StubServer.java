// Stands in for the doctor app's backend (the api/account/common/bbs/media/upfile hosts of TServer, the captcha
// token and page, uploads, the update APK) and for LeanCloud's IM cloud (the /im/* store the LeanCloud stand-in
// uses). One plain-http server on one port, state in memory, seeded by Store at start.
package com.evnotra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stub server: {@link #start(int)} runs it in-process, {@link #main(String[])} alone (port 80,
 * or the first argument). Answers use the envelope {"error_code","error_message","data"}.
 */
public class StubServer {

    /** Error codes the app knows: 8002 makes it log out. */
    static final int ERR_TOKEN = 8002;
    static final int ERR_PARAM = 4000;
    static final int ERR_CAPTCHA = 4001;
    static final int ERR_NOT_FOUND = 4004;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A handler's answer: the data of the envelope, or raw bytes for pages and files. */
    interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** Raw answer (page, image, file) instead of the JSON envelope. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A refused request: the envelope carries its code and message. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and form fields in one map, multipart files, the signed-in user. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        Store.User user;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int integer(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Store.User me() throws ApiError {
            if (user == null) {
                throw new ApiError(ERR_TOKEN, "登录已过期，请重新登录");
            }
            return user;
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    final Store store;
    final int port;

    private StubServer(int port) throws IOException {
        this.port = port;
        String host = System.getProperty("doctor.office.host", "localhost");
        store = new Store("http://" + host + (port == 80 || host.contains(":") ? "" : ":" + port));
        AccountApi.register(this);
        ForumApi.register(this);
        HospitalApi.register(this);
        WorkshopApi.register(this);
        MiscApi.register(this);
        http = HttpServer.create(new InetSocketAddress(host.split(":")[0], port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the port and returns it. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued for the phone, or null. The "SMS" goes nowhere else. */
    public String getLastSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Makes the token unknown, as an expired one is. */
    public void expireToken(String token) {
        synchronized (store) {
            store.tokens.remove(token);
        }
    }

    /** Stores a message from a patient (client id = uid) into a conversation, as their app would. */
    public void sendAsPatient(String convId, String from, String text) {
        synchronized (store) {
            JsonObject content = new JsonObject();
            content.addProperty("_lctype", -1);
            content.addProperty("_lctext", text);
            store.addMessage(convId, from, content.toString());
        }
    }

    /** Sets the versionCode the update check offers (2 at start). */
    public void setLatestVersionCode(int versionCode) {
        MiscApi.latestVersionCode = versionCode;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Stub server on port " + port + ", doctor phone " + Store.DOCTOR_PHONE);
    }

    /** Routes by method and the path's tail; the path part before a known route is ignored. */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private Handler find(String method, String path) {
        Handler h = routes.get(method + " " + path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String key = e.getKey();
                int sp = key.indexOf(' ');
                String route = key.substring(sp + 1);
                if (key.substring(0, sp).equals(method)
                        && (route.endsWith("/") ? path.contains(route) : path.endsWith(route))) {
                    return e.getValue();
                }
            }
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        Object result;
        int code = 0;
        String message = "";
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            Handler handler = find(req.method, req.path);
            if (handler == null) {
                send(ex, 404, "text/plain", ("no route " + req.method + " " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (store) {
                String token = req.params.get("access_token");
                req.user = store.userByToken(token);
                if (req.user == null && token != null && !token.isEmpty() && !isOpen(req)) {
                    throw new ApiError(ERR_TOKEN, "登录已过期，请重新登录");
                }
                result = handler.handle(req);
            }
        } catch (ApiError e) {
            result = null; // an error answer carries no data
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = null;
            code = 5000;
            message = "服务器错误: " + e;
        }
        if (result instanceof Raw) {
            send(ex, 200, ((Raw) result).type, ((Raw) result).body);
            return;
        }
        JsonObject env = new JsonObject();
        env.addProperty("error_code", code);
        env.addProperty("error_message", message);
        env.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** Sign-in, captcha, IM store and static files answer whatever token comes along. */
    private static boolean isOpen(Req req) {
        String p = req.path;
        return p.startsWith("/im/") || p.contains("/static/") || p.endsWith("/app/code.html") || p.endsWith("/misc/token.json")
                || p.contains("/restful/register/") || p.contains("/restful/evnotra/")
                || (p.endsWith("/restful/app/codelogin.json") && "POST".equals(req.method));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (buf.size() == 0 || type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(buf.toByteArray(), StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (type.startsWith("application/json")) {
            JsonObject json = GSON.fromJson(new String(buf.toByteArray(), StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
    }

    /** Text parts go to params, parts with a file name to files. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        for (String part : s.split(java.util.regex.Pattern.quote(delim))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher nm = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher fm = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "part" + req.files.size();
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fm.find()) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fm.group(1));
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
