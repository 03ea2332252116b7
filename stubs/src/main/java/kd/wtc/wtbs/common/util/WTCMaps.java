// Stand-in for the attendance base module's map helper: JSON objects to plain maps.
package kd.wtc.wtbs.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WTCMaps {
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** A plain map copy of the JSON object; nested objects and arrays become maps and lists. */
    public static Map<String, Object> JsonToMap(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        json.forEach((key, value) -> map.put(key, plain(value)));
        return map;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            return JsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            ((JSONArray) value).forEach(item -> list.add(plain(item)));
            return list;
        }
        return value;
    }
}
