/*
 * Part of the replacement of the app's backend used for running and testing here: one stored
 * record (user, topic, reply, cashbook entry, ad...). Keys are the JSON names of the app's model
 * beans, so a record, or a pick() of it, is written out as is.
 */
package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Rec extends LinkedHashMap<String, Object> {

    /** A deep copy of parsed JSON: nested objects become Recs, arrays become lists. */
    static Rec of(Map<?, ?> map) {
        Rec rec = new Rec();
        for (Map.Entry<?, ?> e : map.entrySet())
            rec.put(String.valueOf(e.getKey()), convert(e.getValue()));
        return rec;
    }

    private static Object convert(Object value) {
        if (value instanceof Map)
            return of((Map<?, ?>) value);
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value)
                list.add(convert(o));
            return list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static List<Rec> list(Object value) {
        return value == null ? new ArrayList<Rec>() : (List<Rec>) value;
    }

    int i(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    String s(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    void add(String key, int delta) {
        put(key, i(key) + delta);
    }

    /** A copy holding only the given keys, in that order (absent ones as null). */
    Rec pick(String... keys) {
        Rec rec = new Rec();
        for (String k : keys)
            rec.put(k, get(k));
        return rec;
    }
}
