// Stand-in for the attendance base module's date display helper: a day in the system time zone.
package kd.wtc.wtbs.common.util;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateFormatUtils;

public class WTCInteDateUtil {
    public static String formatDateBySysTzAndUserFmt(Date date) {
        return date == null ? "" : DateFormatUtils.format(date, "yyyy-MM-dd", TimeZone.getDefault());
    }
}
