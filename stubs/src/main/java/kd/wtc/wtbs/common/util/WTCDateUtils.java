// Stand-in for the attendance base module's date helper (commons-lang3 does the work; dates are day starts).
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class WTCDateUtils {
    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }

    public static Date getNextDate(Date date) {
        return addDays(date, 1);
    }

    public static Date getDayStart(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    public static String date2Str(Date date, String pattern) {
        return date == null ? null : DateFormatUtils.format(date, pattern);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text);
    }

    /** The date, or null when the text is empty or does not match the pattern. */
    public static Date str2Date(String text, String pattern) {
        try {
            return text == null ? null : parseDate(text, pattern);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getBeginDayOfMonth(Date date) {
        return DateUtils.truncate(date, Calendar.MONTH);
    }

    public static Date getBeginDayOfMonth(String yearMonth) {
        return str2Date(yearMonth, "yyyy-MM");
    }

    public static Date getEndDayOfMonth(Date date) {
        return addDays(DateUtils.addMonths(getBeginDayOfMonth(date), 1), -1);
    }

    public static Date getLastDayOfMonth(String yearMonth) {
        return getEndDayOfMonth(getBeginDayOfMonth(yearMonth));
    }

    public static Date getBeginDayOfYear(Date date) {
        return DateUtils.truncate(date, Calendar.YEAR);
    }

    public static Date getEndDayOfYear(Date date) {
        return addDays(DateUtils.addYears(getBeginDayOfYear(date), 1), -1);
    }

    /** Every day from start to end, both included. */
    public static List<Date> getDateRange(Date start, Date end) {
        List<Date> days = new ArrayList<>();
        for (Date day = getDayStart(start); !day.after(end); day = getNextDate(day)) {
            days.add(day);
        }
        return days;
    }
}
