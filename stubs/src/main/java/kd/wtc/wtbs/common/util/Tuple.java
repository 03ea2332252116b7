// Stand-in for the attendance base module's pair of values.
package kd.wtc.wtbs.common.util;

import java.io.Serializable;

public class Tuple<K, V> implements Serializable {
    private final K key;
    private final V value;

    public Tuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
