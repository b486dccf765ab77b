/*
 * Stand-in for the app's API server (the real one is not to be had): the JDK's HTTP server on a
 * loopback port, with its state in memory (Store, seeded from seed.json). The app reaches it through
 * the system property "todaybusiness.server", which maps "https://api.example/app/x" to
 * "<server>api.example/app/x"; so the first path segment names the host: api.example (the API),
 * image.tradeapp.example (uploaded images), www.helpdesk.example and www.app-host.example (web pages).
 * Answers use the envelope {success, code, msg, items, total}: C000 success, C100 a refused request,
 * C300 an unknown or missing ftoken. fsign is ignored. Check codes, standing in for the text-message
 * gateway, go to the log (System.out and log()).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** One endpoint: returns the payload (null for a plain HttpResult, a List, a Page or an object). */
    interface Endpoint {
        Object call(Request r);
    }

    /** A refused request: its code and the message the app shows. */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A page of a longer list, with the length of the whole list for "total". */
    static final class Page {
        final List<?> items;
        final int total;

        Page(List<?> items, int total) {
            this.items = items;
            this.total = total;
        }
    }

    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query, form or multipart text parts, and file parts by name. */
    static final class Request {
        final Store store;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();

        Request(Store store) {
            this.store = store;
        }

        String param(String name) {
            return params.get(name);
        }

        /** A parameter trimmed, "" when absent. */
        String trimmed(String name) {
            return params.get(name) == null ? "" : params.get(name).trim();
        }

        /** A parameter that must be present and not blank, else the request is refused with the message. */
        String need(String name, String message) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw refuse(message);
            }
            return value.trim();
        }

        int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        List<Upload> files(String name) {
            return files.getOrDefault(name, Collections.emptyList());
        }

        /** The signed-in user of ftoken; C300 when the token is missing or unknown. */
        Store.User me() {
            String id = params.get("ftoken") == null ? null : store.tokens.get(params.get("ftoken"));
            if (id == null) {
                throw new Refused("C300", "登录已失效，请重新登录");
            }
            return store.users.get(id);
        }
    }

    /** For endpoints answering a plain HttpResult after a change: "items" null. */
    static Object none(Object ignored) {
        return null;
    }

    static Refused refuse(String message) {
        return new Refused("C100", message);
    }

    /** A page of a list (pages count from 1). */
    static Page page(List<?> all, Request r, int defaultLimit) {
        int limit = Math.max(1, r.intParam("limit", defaultLimit));
        int from = Math.max(0, (r.intParam("page", 1) - 1) * limit);
        return new Page(from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))), all.size());
    }

    /** Splits a comma list, dropping blanks; null or blank gives an empty list. */
    static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static final Store STORE = new Store();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static final Gson PAYLOAD = new Gson();
    private static final Gson ENVELOPE = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    private static String address;

    static {
        UserApi.register(ENDPOINTS);
        OfferApi.register(ENDPOINTS);
        CertApi.register(ENDPOINTS);
    }

    private ApiServer() {
    }

    /** Starts the server once per JVM on a free loopback port, points "todaybusiness.server" at it and returns that address. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", ApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "api-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            log("started at " + address);
        }
        System.setProperty("todaybusiness.server", address);
        return address;
    }

    /** Puts the state back to the seed and clears the log. */
    public static void reset() {
        synchronized (STORE) {
            STORE.seed();
        }
        LOG.clear();
    }

    /** The lines the server has logged so far. */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** The last check code sent to a phone, as the log shows it; null if none. */
    public static String lastCheckCode(String phone) {
        List<String> lines = log();
        String prefix = "sms " + phone + " code ";
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i).substring(prefix.length()).split(" ")[0];
            }
        }
        return null;
    }

    /**
     * Decides a certification under review: personal (uservip) or company (uservipee) of the user with
     * this id becomes certified or refused, and the user gets the notice.
     */
    public static void decideCertification(String userId, boolean personal, boolean approved) {
        synchronized (STORE) {
            CertApi.decide(STORE, userId, personal, approved);
        }
    }

    /** Publishes a new current version (app/version/current), as a release of the app would. */
    public static void publishVersion(int number, String name) {
        synchronized (STORE) {
            STORE.version.addProperty("fandroidVersionNo", String.valueOf(number));
            STORE.version.addProperty("fandroidVersionName", name);
        }
    }

    /**
     * Sends every user a notice from the operator's back office: a plain one ("A") with its text, or, with
     * a picture, an advertorial ("E") whose detail link opens its page, served under www.app-host.example.
     */
    public static void publishNotice(String content, byte[] picture, String pageHtml) {
        synchronized (STORE) {
            String key = picture == null ? null : "notice/" + STORE.next();
            if (key != null) {
                STORE.images.put(key, picture);
                STORE.pages.put(key, pageHtml);
            }
            for (Store.User u : STORE.users.values()) {
                STORE.notice(u, key == null ? "A" : "E", content, null, "fmsgPics", key,
                        "fcallBackY", key == null ? null : address + "www.app-host.example/" + key);
            }
        }
    }

    static void log(String line) {
        System.out.println("[api-server] " + line);
        LOG.add(line);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
            int slash = path.indexOf('/');
            String host = slash < 0 ? path : path.substring(0, slash);
            String rest = slash < 0 ? "" : path.substring(slash + 1).replaceAll("^/+", "").replaceAll("/+$", "");
            switch (host) {
                case "api.example":
                    api(exchange, rest);
                    break;
                case "app":   // an endpoint path with a leading "/" resolved against the server's root
                    api(exchange, path.replaceAll("/+$", ""));
                    break;
                case "image.tradeapp.example":
                    image(exchange, URLDecoder.decode(rest, StandardCharsets.UTF_8));
                    break;
                case "www.helpdesk.example":
                case "www.app-host.example":
                    String html = Pages.page(host, rest, STORE);
                    send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                            (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void image(HttpExchange exchange, String key) throws IOException {
        key = key.replaceAll("(-with\\.logo|-head\\.img)$", "");
        byte[] bytes;
        synchronized (STORE) {
            bytes = STORE.images.get(key);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        } else {
            boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            send(exchange, 200, png ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static void api(HttpExchange exchange, String endpoint) throws IOException {
        Request r = new Request(STORE);
        parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, r);
        }
        JsonObject envelope = new JsonObject();
        Endpoint handler = ENDPOINTS.get(endpoint);
        int status = 200;
        Object result = null;
        String code = "C000";
        String msg = "成功";
        if (handler == null) {
            status = 404;
            code = "C500";
            msg = "接口不存在";
        } else {
            try {
                synchronized (STORE) {
                    result = handler.call(r);
                }
            } catch (Refused refused) {
                code = refused.code;
                msg = refused.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = "C500";
                msg = "服务器错误";
            }
        }
        log(exchange.getRequestMethod() + " " + endpoint + " -> " + code + ("C000".equals(code) ? "" : " " + msg));
        boolean ok = "C000".equals(code);
        envelope.addProperty("success", ok);
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        if (result instanceof Page) {
            envelope.add("items", PAYLOAD.toJsonTree(((Page) result).items));
            envelope.addProperty("total", ((Page) result).total);
        } else {
            envelope.add("items", result == null || !ok ? JsonNull.INSTANCE : PAYLOAD.toJsonTree(result));
            envelope.addProperty("total", result instanceof List ? ((List<?>) result).size() : 0);
        }
        send(exchange, status, "application/json; charset=utf-8", ENVELOPE.toJson((JsonElement) envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** multipart/form-data: text parts (no content type) into the parameters, file parts (with a filename) into files. */
    static final class Multipart {
        static void parse(byte[] body, String contentType, Request r) {
            String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;   // CRLF after the delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (name != null && filename != null) {
                    r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(filename, content));
                } else if (name != null) {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attribute(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

}
