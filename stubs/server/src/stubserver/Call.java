package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: one decoded request (path, parameter map, token header) and typed
 * access to its parameters. Protocol A sends numbers, booleans and arrays; protocol B sends every
 * value as a string, so each getter accepts both forms. A missing or malformed parameter is a
 * business error (code 1001 in protocol A).
 */
public final class Call {
    /** An endpoint: computes the reply content from the call and the store. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A reply content with its own message (protocol B gives some messages a meaning). */
    public static final class Reply {
        final String message;
        final Object content;

        public Reply(String message, Object content) {
            this.message = message;
            this.content = content;
        }
    }

    public final Store store;
    public final String path;
    public final Map<String, Object> params;
    public final String token;
    private Store.User mUser;

    Call(Store store, String path, Map<String, Object> params, String token) {
        this.store = store;
        this.path = path;
        this.params = params;
        this.token = token == null ? "" : token.trim();
    }

    /** The user of the oAuth token; code 2001 when it is missing, unknown or expired. */
    public Store.User me() {
        if (mUser == null) {
            mUser = store.userByToken(token);
            if (mUser == null) {
                throw ApiError.token();
            }
        }
        return mUser;
    }

    /** The user of the token, or null: for endpoints that also answer without login. */
    public Store.User meOrNull() {
        return token.isEmpty() ? null : store.userByToken(token);
    }

    public boolean has(String key) {
        return params.get(key) != null;
    }

    public String str(String key) {
        Object v = require(key);
        return v instanceof Double ? plainNumber((Double) v) : v.toString();
    }

    public String str(String key, String def) {
        return has(key) ? str(key) : def;
    }

    public long lng(String key) {
        Object v = require(key);
        try {
            if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                if (d != Math.rint(d)) {
                    throw new NumberFormatException();
                }
                return (long) d;
            }
            return Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            throw bad(key);
        }
    }

    public long lng(String key, long def) {
        return has(key) && !str(key).isEmpty() ? lng(key) : def;
    }

    public int integer(String key) {
        return (int) lng(key);
    }

    public int integer(String key, int def) {
        return (int) lng(key, def);
    }

    public double dbl(String key) {
        Object v = require(key);
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            throw bad(key);
        }
    }

    public boolean bool(String key, boolean def) {
        if (!has(key)) {
            return def;
        }
        Object v = params.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v instanceof Double ? plainNumber((Double) v) : v.toString().trim();
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0") || s.isEmpty()) {
            return false;
        }
        throw bad(key);
    }

    /** An Int array; a string holding a JSON array or "1,2,3" is accepted too. */
    public List<Integer> ints(String key) {
        List<Integer> out = new ArrayList<>();
        for (Object o : list(key)) {
            try {
                double d = o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
                if (d != Math.rint(d)) {
                    throw new NumberFormatException();
                }
                out.add((int) d);
            } catch (NumberFormatException e) {
                throw bad(key);
            }
        }
        return out;
    }

    public List<String> strs(String key) {
        List<String> out = new ArrayList<>();
        for (Object o : list(key)) {
            out.add(o instanceof Double ? plainNumber((Double) o) : String.valueOf(o));
        }
        return out;
    }

    /** A parameter that holds JSON text (quoteInfoList is sent as a string holding an array). */
    public <T> T json(String key, java.lang.reflect.Type type) {
        Object v = require(key);
        try {
            String text = v instanceof String ? (String) v : new Gson().toJson(v);
            T t = new Gson().fromJson(text, type);
            if (t == null) {
                throw bad(key);
            }
            return t;
        } catch (JsonParseException e) {
            throw bad(key);
        }
    }

    private List<?> list(String key) {
        if (!has(key)) {
            return Collections.emptyList();
        }
        Object v = params.get(key);
        if (v instanceof List) {
            return (List<?>) v;
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return Collections.emptyList();
        }
        if (s.startsWith("[")) {
            try {
                return new Gson().fromJson(s, List.class);
            } catch (JsonParseException e) {
                throw bad(key);
            }
        }
        List<String> parts = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        return parts;
    }

    private Object require(String key) {
        Object v = params.get(key);
        if (v == null) {
            throw ApiError.biz("缺少参数：" + key);
        }
        return v;
    }

    private static ApiError bad(String key) {
        return ApiError.biz("参数格式不正确：" + key);
    }

    private static String plainNumber(Double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf(d.longValue()) : d.toString();
    }
}
