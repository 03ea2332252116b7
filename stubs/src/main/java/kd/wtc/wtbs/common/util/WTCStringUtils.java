// Stand-in for the attendance base module's string helper (commons-lang3 does the work).
package kd.wtc.wtbs.common.util;

import org.apache.commons.lang3.StringUtils;

public class WTCStringUtils extends StringUtils {
    public static String joinStr(String[] parts) {
        return StringUtils.join(parts);
    }
}
