// Stand-in for the attendance base module's copy of the list factory.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

public class Lists {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
