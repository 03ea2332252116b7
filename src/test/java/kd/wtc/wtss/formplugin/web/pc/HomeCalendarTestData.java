// Shared rows of the home calendar tests: employee 11 (user 1001), file 501, periods 2000000000201 (November 2026,
// 出勤 160) and 2000000000199 (January 2030; platform-size ids), scheme 31 / rule 7 (items 901 late and 904 absent abnormal), November 2026 shifts (weekends off, none after the 27th), punches on the 5th and 6th, abnormal days 6 and 9,
// confirmation records 401 (sent, in effect) and 402 (recalled, with bill 602).
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.entry;
import static kd.wtc.wtss.formplugin.web.TestRows.row;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class HomeCalendarTestData {
    private HomeCalendarTestData() {
    }

    /**
     * Clears every store, resets the host and makes user 1001 current before inserting rows, so
     * each test starts from this data alone. Rows referenced later, such as employee, file and
     * rule, are kept as objects.
     */
    public static void load() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        RequestContext.get().setCurrUserId(1001L);
        DynamicObject employee = row("hrpi_employee", "id", 11L, "user", 1001L, "name", "张三", "startdate", "2020-01-01");
        DynamicObject file = row("wtp_attfilebase", "id", 501L, "boid", 501L, "employee", employee, "startdate", "2020-01-01", "enddate", "2099-12-31");
        row("wtss_schemeassign", "attfileboid", 501L, "scheme", 31L, "startdate", "2020-01-01", "enddate", "2099-12-31");
        row("wtss_scheme", "id", 31L, "rule", 7L);
        // Problems are switched off for scheme 31.
        row("wtss_homeconfig", "scheme", 31L, "showproblem", false);
        // Daily details (61) and period summaries (62) both use source 71: 出勤 in hours, mapped to
        // item 902, on both terminals.
        DynamicObject rule = row("wtss_rule", "id", 7L, "dailydetconfig", 61L, "persumconfig", 62L);
        // Abnormal entries list their handling ways as comma-separated billconfig numbers in
        // display order. Item 901 offers 1050_S first, and item 904 offers two custom ways.
        entry(rule, "abnormalentry", "attitem", 901L, "dealmethods", "1050_S,1010_S");
        entry(rule, "abnormalentry", "attitem", 904L, "dealmethods", "CUST01,CUST02");
        entry(row("wtss_sumconfig", "id", 61L), "entryentity", "source", 71L, "iscommon", true, "terminal", ",1,2,");
        entry(row("wtss_stasource", "id", 71L, "name", "出勤", "unit", "hour"), "entryentity", "attitem", 902L);
        entry(row("wtss_sumconfig", "id", 62L), "entryentity", "source", 71L, "iscommon", true, "terminal", ",1,2,");
        // 160 for item 902 in the November period is the total the statistics show as "160.00".
        row("wtdtd_periodresult", "attfileboid", 501L, "perattperiod", "2000000000201", "attitem", 902L, "value", 160);
        row("wtss_billconfig", "number", "1050_S", "name", "补签", "issyspreset", true);
        // CUST01 names a handling page in expage. CUST02 names none, and the tests expect it to be
        // refused.
        row("wtss_billconfig", "number", "CUST01", "name", "异常说明", "issyspreset", false, "expage", "wtss_abnormalnote");
        row("wtss_billconfig", "number", "CUST02", "name", "线下处理", "issyspreset", false);
        row("wtp_perattperiod", "id", 2000000000199L, "attfilebo", file, "attperiod", row("wtp_attperiod", "id", 299L, "name", "2030年1月"),
                "startdate", "2030-01-01", "enddate", "2030-01-31");
        row("wtp_perattperiod", "id", 2000000000201L, "attfilebo", file, "attperiod", row("wtp_attperiod", "id", 301L, "name", "2026年11月"),
                "startdate", "2026-11-01", "enddate", "2026-11-30");
        for (String day : november()) {
            // Zero-padded ISO strings compare in date order, so days 1 to 27 get a roster row and
            // days 28 to 30 get none.
            if (day.compareTo("2026-11-28") < 0) {
                // The 1st gives (1 + 6) % 7 = 0 and the 7th gives 13 % 7 = 6, so 0 and 6 mark
                // Sunday and Saturday, which become off days.
                int weekDay = (Integer.parseInt(day.substring(8)) + 6) % 7; // 2026-11-01 is a Sunday
                row("wts_roster", "attfileboid", 501L, "rosterdate", day, "offday", weekDay == 0 || weekDay == 6,
                        "shift", row("wts_shift", "id", 1L, "name", "常白班"));
            }
        }
        // The 5th's punches are inserted evening first, so an ordered result can only come from
        // sorting by time.
        row("wtpd_signcard", "attfileboid", 501L, "signtime", "2026-11-05 18:05:00", "signpoint", "前台");
        row("wtpd_signcard", "attfileboid", 501L, "signtime", "2026-11-05 08:55:00", "signpoint", "手机");
        row("wtpd_signcard", "attfileboid", 501L, "signtime", "2026-11-06 09:20:00", "signpoint", "前台");
        // Day 6 has 20 of item 901 and day 9 has 1 of item 904, the two abnormal days. Day 5 has
        // only 8 of item 902.
        row("wtdtd_dailyresult", "attfileboid", 501L, "owndate", "2026-11-06", "attitem", row("wtbd_attitem", "id", 901L, "name", "迟到"), "value", 20);
        row("wtdtd_dailyresult", "attfileboid", 501L, "owndate", "2026-11-09", "attitem", row("wtbd_attitem", "id", 904L, "name", "旷工"), "value", 1);
        row("wtdtd_dailyresult", "attfileboid", 501L, "owndate", "2026-11-05", "attitem", 902L, "value", 8);
        // Record 402 spans 2026-10-20 to 2026-11-10 with status "2" and has bill 602. Record 401
        // covers November with status "1" and no bill.
        row("wtp_attconfirmrecord", "id", 402L, "employee", employee, "attfilebo", file, "type", "1", "status", "2", "datastatus", "1",
                "startdate", "2026-10-20", "enddate", "2026-11-10");
        row("wtp_attconfirmrecord", "id", 401L, "employee", employee, "attfilebo", file, "type", "1", "status", "1", "datastatus", "1",
                "startdate", "2026-11-01", "enddate", "2026-11-30");
        row("wtam_attconfirmbill", "id", 602L, "attconrecord", 402L, "employee", employee);
    }

    public static List<String> november() {
        // Thirty zero-padded dates, from 2026-11-01 to 2026-11-30.
        List<String> days = new ArrayList<>();
        for (int day = 1; day <= 30; day++) {
            days.add(String.format("2026-11-%02d", day));
        }
        return days;
    }

    /** The month request the calendar sends for a day of November. */
    public static String month(String chooseDay) {
        // The payload holds the chosen day and the whole month as dateList, serialized to a JSON
        // string.
        JSONObject args = new JSONObject();
        args.put("chooseDay", chooseDay);
        args.put("dateList", november());
        return args.toJSONString();
    }

    /** The last payload of that event the calendar of the active page got, as JSON. */
    public static JSONObject calendar(String event) {
        // The calendar control's value in the snapshot is a list of payloads, each tagged with its
        // event. The loop keeps the last match and returns null when none matches.
        JSONObject last = null;
        for (Object data : snapshot().getJSONObject("controls").getJSONArray("customcalendar")) {
            if (event.equals(((JSONObject) data).getString("event"))) {
                last = (JSONObject) data;
            }
        }
        return last;
    }

    public static JSONObject snapshot() {
        // Converts the host snapshot map into fastjson objects so that tests can use typed
        // getters.
        return (JSONObject) JSON.toJSON(Host.snapshot());
    }
}
