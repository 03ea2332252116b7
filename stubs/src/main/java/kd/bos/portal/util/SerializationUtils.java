// Stand-in for the portal's JSON helpers, via fastjson.
package kd.bos.portal.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class SerializationUtils {
    public static String toJsonString(Object value) {
        // JSON object keys are always text (a Long-keyed map comes back with String keys).
        return JSON.toJSONString(value, SerializerFeature.WriteNonStringKeyAsString);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
