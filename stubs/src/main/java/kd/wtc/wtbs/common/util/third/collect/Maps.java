// Stand-in for the attendance base module's copy of the map factory.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;

public class Maps {
    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return new HashMap<>(Math.max(16, (int) (expectedSize / 0.75f) + 1));
    }
}
