// Stand-in for the platform's collection helpers.
package kd.bos.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return !isEmpty(items);
    }
}
