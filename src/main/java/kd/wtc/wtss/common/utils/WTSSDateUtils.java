// Date helpers of self-service.
package kd.wtc.wtss.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WTSSDateUtils {

    // Yesterday as yyyy-MM-dd: the day the home page's data is shown for.
    public static String getLastDateString() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
