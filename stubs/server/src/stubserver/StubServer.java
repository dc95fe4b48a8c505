package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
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
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in of the project (PROJECT.md, decision 5): a small HTTP server on loopback
 * that answers the app's two wire protocols from an in-memory {@link Store}.
 * <ul>
 * <li>Protocol A, the live app (base/http): POST /app/mobapi/&lt;path&gt; (also /mobapi/&lt;path&gt;), body
 * {"content":"&lt;AES&gt;"}, header oAuth = token; reply {"code","message","content"}: 0 ok, 1001 business
 * error (the message is toasted), 2001 token missing or expired, 3001 server error. See {@link ApiA}.</li>
 * <li>Protocol B, the older screens (shaomanproxy/http): POST /smpApi/mobapi/&lt;path&gt;, body
 * {"data":"&lt;AES&gt;"}; reply {"code","msg","data"}; codes below 1000 ok, 1000-2000 error, above 2000
 * session expired. See {@link ApiB}.</li>
 * <li>PUT /&lt;key&gt; and GET /&lt;key&gt;: the object store of uploads (what the OSS SDK calls with the
 * endpoint http://localhost:&lt;port&gt;); objects are kept in memory.</li>
 * <li>POST /alipay/notify (form: out_trade_no, trade_status=TRADE_SUCCESS): where the pay string
 * tells Alipay to report a payment; it marks the order paid.</li>
 * </ul>
 * The AES scheme is {@link Aes}. Every reply is computed from the request and the store.
 * Start: {@code StubServer.start(0)} in a test, or {@code java stubserver.StubServer [port]} (8843).
 */
public final class StubServer {
    /** One wire protocol: where its paths live, how bodies and replies are wrapped, its codes. */
    static final class Protocol {
        final String name;
        final String[] prefixes;
        final String bodyField, messageField, contentField;
        final int ok, business, token, server;
        final Map<String, Call.Handler> routes;

        Protocol(String name, String[] prefixes, String bodyField, String messageField, String contentField,
                 int ok, int business, int token, int server, Map<String, Call.Handler> routes) {
            this.name = name;
            this.prefixes = prefixes;
            this.bodyField = bodyField;
            this.messageField = messageField;
            this.contentField = contentField;
            this.ok = ok;
            this.business = business;
            this.token = token;
            this.server = server;
            this.routes = routes;
        }

        int code(ApiError.Kind kind) {
            switch (kind) {
                case BUSINESS: return business;
                case TOKEN: return token;
                default: return server;
            }
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final Store mStore;
    private final Protocol mA;
    private final Protocol mB;
    private volatile boolean mFailAll;
    private volatile boolean mQuiet;
    /** Uploaded objects by key, with their content types. */
    private final Map<String, byte[]> mObjects = new ConcurrentHashMap<>();
    private final Map<String, String> mObjectTypes = new ConcurrentHashMap<>();

    private StubServer(int port, boolean demo) throws IOException {
        mStore = new Store(demo);
        mA = new Protocol("A", new String[] {"/app/mobapi/", "/mobapi/"}, "content", "message", "content",
                0, 1001, 2001, 3001, ApiA.routes());
        mB = new Protocol("B", new String[] {"/smpApi/mobapi/"}, "data", "msg", "data",
                0, 1001, 2001, 1999, ApiB.routes());
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.createContext("/alipay/notify", this::alipayNotify);
        // Each exchange on its own thread, so a slow client does not hold up the others.
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mServer.start();
        mStore.notifyUrl = "http://127.0.0.1:" + port() + "/alipay/notify";
    }

    /** Starts on loopback with the demo data (data/demo.json); port 0 picks a free port. */
    public static StubServer start(int port) {
        return start(port, true);
    }

    /** Starts on loopback; without demo the store holds only categories, cities and broadcasts. */
    public static StubServer start(int port, boolean demo) {
        try {
            return new StubServer(port, demo);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in on port " + port, e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String baseUrlA() {
        return "http://127.0.0.1:" + port() + "/app/mobapi/";
    }

    public String baseUrlB() {
        return "http://127.0.0.1:" + port() + "/smpApi/mobapi/";
    }

    public Store store() {
        return mStore;
    }

    /** While on, every request answers the server-error code: 3001 in protocol A; 1999 in protocol B,
     *  whose app treats 1000-2000 as an error to toast and anything above 2000 as an expired session. */
    public void failAll(boolean fail) {
        mFailAll = fail;
    }

    /** Turns the one-line log per request off (SMS codes are still printed). */
    public void quiet(boolean quiet) {
        mQuiet = quiet;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8843;
        StubServer s = start(port);
        System.out.println("server stand-in running (Ctrl-C stops it)");
        System.out.println("protocol A: " + s.baseUrlA());
        System.out.println("protocol B: " + s.baseUrlB());
        System.out.println("demo users 13800000001..13800000007, password " + Demo.PASSWORD);
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Protocol p = null;
            String endpoint = null;
            for (Protocol candidate : new Protocol[] {mA, mB}) {
                for (String prefix : candidate.prefixes) {
                    if (p == null && path.startsWith(prefix)) {
                        p = candidate;
                        endpoint = path.substring(prefix.length());
                    }
                }
            }
            if (p == null && object(ex)) {
                return;
            }
            if (p == null) {
                String info = "server stand-in\nprotocol A: " + baseUrlA() + "\nprotocol B: " + baseUrlB() + "\n";
                send(ex, path.equals("/") ? 200 : 404, "text/plain; charset=utf-8", info);
                return;
            }
            String body = read(ex.getRequestBody());
            if (mFailAll) {
                reply(ex, p, endpoint, 200, p.server, "服务器繁忙，请稍后重试", null, "fail-all");
                return;
            }
            Call.Handler handler = p.routes.get(endpoint);
            if (handler == null) {
                reply(ex, p, endpoint, 404, p.server, "接口不存在：" + endpoint, null, "no such endpoint");
                return;
            }
            Map<String, Object> params;
            try {
                params = decode(p, body);
            } catch (RuntimeException e) {
                reply(ex, p, endpoint, 200, p.server, "请求无法解析", null, e.getMessage());
                return;
            }
            Call call = new Call(mStore, endpoint, params, ex.getRequestHeaders().getFirst("oAuth"));
            Object content;
            String message = "操作成功";
            try {
                synchronized (mStore) {
                    mStore.tick();
                    content = handler.handle(call);
                }
            } catch (ApiError e) {
                reply(ex, p, endpoint, 200, p.code(e.kind), e.getMessage(), null, params.toString());
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(ex, p, endpoint, 200, p.server, "服务器内部错误", null, params + " " + e);
                return;
            }
            if (content instanceof Call.Reply) {
                message = ((Call.Reply) content).message;
                content = ((Call.Reply) content).content;
            }
            reply(ex, p, endpoint, 200, p.ok, message, content, params.toString());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** PUT /<key> keeps the body as the object, GET /<key> answers it; the SDK with an IP endpoint
     *  sends //<key>, which URI takes for an authority, so the key is read from the raw request
     *  target. False when the request is neither (nothing sent yet). */
    private boolean object(HttpExchange ex) throws IOException {
        String target = ex.getRequestURI().toString().replaceFirst("[?#].*", "");
        String key = URLDecoder.decode(target.replace("+", "%2B"), "UTF-8").replaceFirst("^/+", "");
        if (key.isEmpty()) {
            return false;
        }
        if (ex.getRequestMethod().equals("PUT")) {
            byte[] body = readBytes(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            mObjects.put(key, body);
            mObjectTypes.put(key, type == null ? "application/octet-stream" : type);
            if (!mQuiet) {
                System.out.println("PUT " + key + " (" + body.length + " bytes)");
            }
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return true;
        }
        byte[] object = mObjects.get(key);
        if (ex.getRequestMethod().equals("GET") && object != null) {
            ex.getResponseHeaders().set("Content-Type", mObjectTypes.get(key));
            ex.sendResponseHeaders(200, object.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(object);
            }
            return true;
        }
        return false;
    }

    /** {"content":"<AES of the JSON map>"} (A) or {"data":...} (B) → the parameter map. */
    private static Map<String, Object> decode(Protocol p, String body) {
        JsonElement root = new JsonParser().parse(body.isEmpty() ? "{}" : body);
        if (!root.isJsonObject() || !root.getAsJsonObject().has(p.bodyField)) {
            throw new IllegalArgumentException("body is not {\"" + p.bodyField + "\":\"<AES>\"}: " + body);
        }
        String plain = Aes.decrypt(root.getAsJsonObject().get(p.bodyField).getAsString());
        Map<String, Object> params = new Gson().fromJson(plain.trim().isEmpty() ? "{}" : plain,
                new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return params == null ? new HashMap<String, Object>() : params;
    }

    private void reply(HttpExchange ex, Protocol p, String endpoint, int http, int code, String message,
                       Object content, String logged) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty(p.messageField, message);
        // B's refusals carry a null data, which every B reply type reads, so the app shows their msg
        out.add(p.contentField, content == null ? (p == mB && code != p.ok ? JsonNull.INSTANCE : new JsonObject())
                : GSON.toJsonTree(content));
        String json = out.toString();
        if (!mQuiet) {
            String shown = json.length() > 300 ? json.substring(0, 300) + "…" : json;
            System.out.println(p.name + " " + endpoint + " " + logged + " -> " + shown);
        }
        send(ex, http, "application/json; charset=utf-8", json);
    }

    /** Alipay's asynchronous notice: form fields out_trade_no and trade_status. Answers "success". */
    private void alipayNotify(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : read(ex.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer = "fail";
        if ("TRADE_SUCCESS".equals(form.get("trade_status")) || "TRADE_FINISHED".equals(form.get("trade_status"))) {
            try {
                synchronized (mStore) {
                    mStore.tick();
                    mStore.markPaidByOpenId(String.valueOf(form.get("out_trade_no")));
                }
                answer = "success";
            } catch (ApiError e) {
                answer = "fail: " + e.getMessage();
            }
        }
        if (!mQuiet) {
            System.out.println("alipay/notify " + form + " -> " + answer);
        }
        send(ex, 200, "text/plain; charset=utf-8", answer);
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
