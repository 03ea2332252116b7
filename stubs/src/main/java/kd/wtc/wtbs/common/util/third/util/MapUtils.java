// Stand-in for the attendance base module's copy of the map checks.
package kd.wtc.wtbs.common.util.third.util;

import java.util.Map;

public class MapUtils {
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
