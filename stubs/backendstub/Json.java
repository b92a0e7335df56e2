/*
 * Part of the stand-in for the app's backend (see BackendServer): JSON and time helpers on Gson.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

/** Builds answers as ordered maps, converts them with Gson and formats times as the app reads them. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private Json() {
    }

    /** An ordered map from key/value pairs: obj("a", 1, "b", "x"). Null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static <T> List<Object> map(Collection<T> items, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    /** A deep copy of a JSON object as a mutable map, so computed keys can be added to operator content. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(JsonElement e) {
        if (e == null || !e.isJsonObject()) return new LinkedHashMap<>();
        return GSON.fromJson(e, LinkedHashMap.class);
    }

    static JsonObject tree(Object o) {
        return GSON.toJsonTree(o).getAsJsonObject();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" in GMT+8, the form every time in the app's beans takes; "" for 0. */
    static String time(long epochSec) {
        return epochSec <= 0 ? "" : fmt("yyyy-MM-dd HH:mm:ss", "GMT+8").format(new Date(epochSec * 1000));
    }

    /** The GMT+8 calendar day of a moment, used for daily limits and daily tasks. */
    static String day(long epochSec) {
        return fmt("yyyy-MM-dd", "GMT+8").format(new Date(epochSec * 1000));
    }

    /** Epoch seconds of a GMT+8 time string, or 0 when it is empty or unreadable. */
    static long parse(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : fmt("yyyy-MM-dd HH:mm:ss", "GMT+8").parse(s).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    static SimpleDateFormat fmt(String pattern, String zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f;
    }
}
