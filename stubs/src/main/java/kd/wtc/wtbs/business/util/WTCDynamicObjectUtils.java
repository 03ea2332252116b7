// Stand-in for the attendance base module's data object helper.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {
    /** The id held by a base data (reference) field, 0 when the row or the reference is missing. */
    public static long getBaseDataId(DynamicObject row, String field) {
        return row == null ? 0L : row.getLong(field);
    }
}
