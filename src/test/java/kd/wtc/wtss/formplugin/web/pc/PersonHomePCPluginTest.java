// Tests the PC personal home: opening (fallbacks, calendar, quick apps, statistics, confirm button, problems), the
// statistic dates, the clicks and the cards, with employee 11 (user 1001): file 501, scheme 31 / rule 7, periods 201
// and 202 (holding yesterday) started and 203 not yet, four problems; employee 12's file has ended, 13 has no scheme.
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.entry;
import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class PersonHomePCPluginTest {
    /**
     * Truncated to the start of the day so that every day(n) offset and every text() value is a
     * whole date, whatever the time the test runs.
     */
    private static final Date TODAY = WTCDateUtils.getDayStart(new Date());
    /**
     * The home page is expected to choose this day by default. It is also the only day holding
     * results for all three daily items 901, 902 and 903.
     */
    private static final Date YESTERDAY = day(-1);
    private DynamicObject employee;
    private DynamicObject homeConfig;

    @Before
    public void setUp() {
        // Both the in-memory tables and the host are shared statics, so each test clears them
        // before building the same rows again.
        HRBaseServiceHelper.clearAll();
        Host.reset();
        // User 1001 is employee 11, whose file 501 is the only one with a scheme, periods, results
        // and quotas.
        RequestContext.get().setCurrUserId(1001L);
        // A start 2000 days back keeps yesterday as the query day; the startdate test moves it to
        // day(5) so that the page falls back to today.
        employee = row("hrpi_employee", "id", 11L, "user", 1001L, "startdate", day(-2000));
        // File 501 ends in 4000 days and is valid. File 502 ended 10 days ago, which gives user
        // 1002 the "no valid file" notice. File 503 is valid but has no scheme assignment, which
        // gives user 1003 the scheme notice.
        DynamicObject file = file(501L, employee, day(4000));
        file(502L, row("hrpi_employee", "id", 12L, "user", 1002L), day(-10));
        file(503L, row("hrpi_employee", "id", 13L, "user", 1003L), day(4000));
        // Only file boid 501 is assigned to scheme 31, which points at rule 7.
        row("wtss_schemeassign", "attfileboid", 501L, "scheme", 31L, "startdate", day(-3000), "enddate", day(4000));
        row("wtss_scheme", "id", 31L, "rule", 7L);
        // Rule 7 holds three sum configs: daily 61 with sources 71 and 72, period 62 with source
        // 74, and quota 63 with sources 81 and 82. config() appends the mobile-only source 73 to
        // each of them.
        row("wtss_rule", "id", 7L, "dailydetconfig", config(61L, 71L, 72L), "persumconfig", config(62L, 74L), "quotaconfig", config(63L, 81L, 82L));
        source("wtss_stasource", 71L, "迟到", "minute", 901L);
        // Source 72 sums two items. Yesterday's 7 on item 902 plus 0.5 on item 903 gives the card
        // 出勤(小时)=7.50.
        source("wtss_stasource", 72L, "出勤", "hour", 902L, 903L);
        source("wtss_stasource", 73L, "外勤", "times", 904L);
        source("wtss_stasource", 74L, "出勤天数", "day", 905L);
        source("wtss_quotasource", 81L, "年假", "day", 911L);
        source("wtss_quotasource", 82L, "调休", "hour", 912L);
        // Period 201 covers days -70 to -41, 202 covers -40 to 10 and so holds yesterday, and 203
        // starts in 11 days. The period picker is expected to list only 201 and 202.
        period(201L, file, -70, -41);
        period(202L, file, -40, 10);
        period(203L, file, 11, 40);
        // The 12.5 minutes late shows as 12.50. Day -3 has only item 901 = 3, so choosing that day
        // gives 迟到 3.00 and 出勤 0.00.
        result(YESTERDAY, 901L, "12.5");
        result(YESTERDAY, 902L, "7");
        result(YESTERDAY, 903L, "0.5");
        result(day(-3), 901L, "3");
        // Period results key the period by its id as a string. The 11 on period 202 shows by
        // default, and the 20 on period 201 shows after 201 is picked.
        row("wtdtd_periodresult", "attfileboid", 501L, "perattperiod", "202", "attitem", 905L, "value", new java.math.BigDecimal("11"));
        row("wtdtd_periodresult", "attfileboid", 501L, "perattperiod", "201", "attitem", 905L, "value", new java.math.BigDecimal("20"));
        Date yearStart = WTCDateUtils.getBeginDayOfYear(TODAY);
        quota(1101L, 911L, yearStart, "5");
        quota(1102L, 911L, yearStart, "2.5");
        quota(1103L, 912L, yearStart, "16");
        quota(1104L, 911L, WTCDateUtils.getBeginDayOfYear(day(-366)), "3");
        // With showproblem on and problemcount 3, the page shows three problem rows; the problem
        // test changes both values.
        homeConfig = row("wtss_homeconfig", "scheme", 31L, "showproblem", true, "problemcount", 3L);
        String[] questions = {"如何请假", "如何补卡", "年假怎么算", "加班怎么申请"};
        for (int i = 0; i < questions.length; i++) {
            // Ids 41 to 44 get modify times of day -10, -11, -12 and -13, so 如何请假 is the newest.
            // The page is expected to label the problems in that order, with labeltime1 showing
            // day -10.
            row("wtp_attcommproblem", "id", 41L + i, "question", questions[i], "answer_tag", "答" + i, "modifytime", day(-10 - i));
        }
        // Both bills are enabled and support quick entry. Quicktype A (leave) is expected to open
        // the bill form in ADDNEW status, and B (overtime) to open through billFormId on a main
        // new tab.
        row("wtss_billconfig", "number", "LEAVE01", "enable", "1", "issupportquick", true, "quickname", "请假申请", "quickpage", "wtabm_leavebill", "quicktype", "A");
        row("wtss_billconfig", "number", "OT01", "enable", "1", "issupportquick", true, "quickname", "加班记录", "quickpage", "wtom_overtimebill", "quicktype", "B");
        // The seq values 0 and 1 give the fast-app order LEAVE01, OT01.
        row("wtss_ruleapp", "rule", 7L, "billnumber", "LEAVE01", "isshow", true, "seq", 0L);
        row("wtss_ruleapp", "rule", 7L, "billnumber", "OT01", "isshow", true, "seq", 1L);
        // This confirm record of file 501 spans exactly period 202's dates, so btn_attcon shows
        // for 202. After period 201 is picked, the button hides.
        row("wtp_attconfirmrecord", "id", 401L, "employee", 11L, "attfilebo", 501L, "type", "1", "status", "1", "datastatus", "1",
                "startdate", day(-40), "enddate", day(10));
    }

    @Test
    public void openWithoutFileOrSchemeShowsTheFallbackAndWhy() {
        // User 1002 has only an ended file, and user 1003 has a file but no scheme. Host.reset
        // runs before each open so that the notifications of the first pass do not linger.
        for (long user : new long[] {1002L, 1003L}) {
            Host.reset();
            RequestContext.get().setCurrUserId(user);
            JSONObject page = open();
            assertFalse(page.getJSONObject("visible").getBooleanValue("flexpanelap"));
            assertFalse(page.getJSONObject("visible").getBooleanValue("fastappentryentity"));
            assertEquals(user == 1002L ? "您无有效的考勤档案，请联系管理员。" : "您未关联假勤自助方案，请联系管理员。", notice(page));
        }
    }

    @Test
    public void openShowsCalendarAppsStatisticsConfirmButtonAndProblems() {
        JSONObject page = open();
        // The first command sent to the calendar control is expected to be init, carrying the
        // default day.
        JSONObject init = page.getJSONObject("controls").getJSONArray("customcalendar").getJSONObject(0);
        assertEquals("init", init.getString("event"));
        assertEquals(text(YESTERDAY), init.getJSONObject("args").getString("chooseDay"));
        assertEquals("2015-01", init.getJSONObject("args").getString("earliestMonth"));
        assertEquals("[LEAVE01, OT01]", column(page, "fastappentryentity", "fastbill"));
        // Only PC indicators of config 61 appear, in source order: 73 is mobile-only. Values carry
        // two decimals, and the name carries the unit label.
        assertEquals("[迟到(分钟)=12.50, 出勤(小时)=7.50]", cards(page, "entryentitycount", ""));
        assertEquals(202L, page.getJSONObject("fields").getLongValue("attperiodentry"));
        assertEquals("[出勤天数(天)=11.00]", cards(page, "perentryentitycount", "pre"));
        assertEquals("[年假=7.50, 调休=16.00]", cards(page, "qtentryentitycount", "qt"));
        assertTrue(page.getJSONObject("visible").getBooleanValue("btn_attcon"));
        assertEquals("1.如何请假", page.getJSONObject("controls").getString("labelquestion1"));
        assertEquals("3.年假怎么算", page.getJSONObject("controls").getString("labelquestion3"));
        assertEquals(text(day(-10)), page.getJSONObject("controls").getString("labeltime1"));
        // While the rule has a quota config, the page sets no visibility for qttabpage at all.
        assertFalse(page.getJSONObject("visible").containsKey("qttabpage"));
        // The rows list is live, so clearing quotaconfig here changes what the next open reads;
        // Host.reset is needed before reopening.
        new HRBaseServiceHelper("wtss_rule").rows().get(0).set("quotaconfig", null);
        Host.reset();
        assertFalse(open().getJSONObject("visible").getBooleanValue("qttabpage"));
    }

    @Test
    public void statisticDatesRecomputeTheirCards() {
        open();
        // Setting daydate recomputes the daily cards. It also appends a redraw command to the
        // calendar that locates the chosen date.
        Host.setValue("daydate", day(-3));
        JSONObject page = snapshot();
        assertEquals("[迟到(分钟)=3.00, 出勤(小时)=0.00]", cards(page, "entryentitycount", ""));
        JSONArray calendar = page.getJSONObject("controls").getJSONArray("customcalendar");
        JSONObject redraw = calendar.getJSONObject(calendar.size() - 1);
        assertEquals(text(day(-3)), redraw.getString("chooseDay"));
        assertTrue(redraw.getBooleanValue("isLocateDate"));
        // Clearing the date is expected to restore the previous day -3 rather than leave the field
        // empty.
        Host.setValue("daydate", null);
        assertEquals(text(day(-3)), snapshot().getJSONObject("fields").getString("daydate"));

        // The F7 on attperiod opens a period list limited to the periods that have already
        // started.
        Host.f7("attperiod");
        assertEquals("wtss_attperiod_f7list", snapshot().getString("formId"));
        assertEquals("[id in [201, 202]]", snapshot().getString("filters"));
        Map<String, Object> chosen = new HashMap<>();
        // pkvalue names the chosen period 201; attperiod 301 is its wtp_attperiod id, which
        // period() sets to 201 + 100.
        chosen.put("pkvalue", "201");
        chosen.put("attperiod", "301");
        Host.close(chosen);
        page = snapshot();
        assertEquals("[出勤天数(天)=20.00]", cards(page, "perentryentitycount", "pre"));
        // No confirm record covers period 201, so the confirm button hides.
        assertFalse(page.getJSONObject("visible").getBooleanValue("btn_attcon"));

        Host.setValue("qtdate", day(-366));
        assertEquals("[年假=3.00, 调休=0.00]", cards(snapshot(), "qtentryentitycount", "qt"));
    }

    @Test
    public void clicksOpenProblemsSettingsAndSwitchTabs() {
        open();
        // labelmore opens the problem list, and each labelquestionN passes its own question to the
        // detail form.
        Host.click("labelmore");
        assertEquals("wtss_problemlist", snapshot().getString("formId"));
        Host.close(null);
        Host.click("labelquestion2");
        assertEquals("如何补卡", snapshot().getJSONObject("params").getString("question"));
        Host.close(null);

        // The settings form gets rule 7. Closing it reloads the fast apps, which picks up the
        // hidden OT01 set just before the close.
        Host.click("configap");
        assertEquals(7L, snapshot().getJSONObject("params").getLongValue("ruleId"));
        new HRBaseServiceHelper("wtss_ruleapp").rows().get(1).set("isshow", false);
        Host.close(null);
        assertEquals("[LEAVE01]", column(snapshot(), "fastappentryentity", "fastbill"));

        // On the day tab, the statistics icon opens the settings with config type A; on the quota
        // tab it uses C.
        Host.click("attstavector");
        assertEquals("A", snapshot().getJSONObject("params").getString("configtype"));
        // In the settings, row 0 (迟到) moves to the optional side and OK saves. The day cards then
        // keep only 出勤.
        Host.clickRow("showentryentity", 0);
        Host.click("unshowicon");
        Host.click("btnok");
        assertEquals("[出勤(小时)=7.50]", cards(snapshot(), "entryentitycount", ""));

        // Selecting the quota tab shows only the quota panel and hides the day and period panels.
        Host.selectTab("tabap", "qttabpage");
        JSONObject visible = snapshot().getJSONObject("visible");
        assertTrue(visible.getBooleanValue("qtflex"));
        assertFalse(visible.getBooleanValue("dateflex") || visible.getBooleanValue("perflex"));
        Host.click("attstavector");
        assertEquals("C", snapshot().getJSONObject("params").getString("configtype"));
    }

    @Test
    public void cardsOpenBillsListsAndQuotaDetails() {
        open();
        // Row 0 (LEAVE01, quicktype A) opens the leave bill as a new bill.
        Host.clickRow("fastappentryentity", 0);
        JSONObject bill = snapshot();
        String pageId = Host.activePage().getPageId();
        assertEquals("wtabm_leavebill", bill.getString("formId"));
        assertEquals("ADDNEW", bill.getString("status"));
        Host.close(null);
        // Clicking the same card again after closing is expected to reuse the page id of the first
        // click.
        Host.clickRow("fastappentryentity", 0);
        assertEquals(pageId, Host.activePage().getPageId());
        Host.close(null);
        // Row 1 (OT01, quicktype B) opens the overtime form through billFormId on a main new tab.
        Host.clickRow("fastappentryentity", 1);
        assertEquals("wtom_overtimebill", snapshot().getString("billFormId"));
        assertEquals("MainNewTabPage", snapshot().getString("showType"));
        Host.close(null);

        // The hyperlink on quota row 0 (年假) opens the detail list. The list is filtered to the
        // current-year lines of item 911, 1101 and 1102, so 1104 is left out.
        Host.hyperlink("qtentryentitycount", 0);
        JSONObject detail = snapshot();
        assertEquals("wtss_qtlinedetaillayout", detail.getString("billFormId"));
        assertEquals("定额明细-年假", detail.getString("caption"));
        assertEquals("[id in [1101, 1102]]", detail.getString("filters"));
        assertEquals(text(TODAY).substring(0, 4), detail.getJSONObject("params").getString("selectYear"));
    }

    @Test
    public void queryDayIsYesterdayUnlessTheEmployeeStartsTodayOrLater() {
        // An employee who starts in 5 days has no yesterday to show, so both the calendar and
        // daydate are expected to use today.
        employee.set("startdate", day(5));
        JSONObject page = open();
        assertEquals(text(TODAY), page.getJSONObject("controls").getJSONArray("customcalendar").getJSONObject(0)
                .getJSONObject("args").getString("chooseDay"));
        assertEquals(text(TODAY), page.getJSONObject("fields").getString("daydate"));
    }

    @Test
    public void periodPickerTakesThePeriodHoldingTheDayElseTheFirstAndNoPeriodsHidesStatistics() {
        HRBaseServiceHelper periods = new HRBaseServiceHelper("wtp_perattperiod");
        // Here 202 ends yesterday and 203 starts today. Period 202 still holds yesterday and is
        // chosen.
        periods.rows().get(1).set("enddate", YESTERDAY);
        periods.rows().get(2).set("startdate", TODAY);
        assertEquals(202L, open().getJSONObject("fields").getLongValue("attperiodentry"));
        // With 202 removed, no period holds yesterday, because 203 now starts today. The first
        // period, 201, is chosen.
        periods.rows().remove(1);
        Host.reset();
        assertEquals(201L, open().getJSONObject("fields").getLongValue("attperiodentry"));
        // After the removal, index 1 is period 203. Starting it yesterday makes it the period
        // holding the day, and it also becomes pickable in the F7.
        periods.rows().get(1).set("startdate", YESTERDAY);
        Host.reset();
        assertEquals(203L, open().getJSONObject("fields").getLongValue("attperiodentry"));
        Host.f7("attperiod");
        assertEquals("[id in [201, 203]]", snapshot().getString("filters"));
        // With no periods at all, the statistics panel hides and a notice explains why.
        periods.rows().clear();
        Host.reset();
        JSONObject page = open();
        assertFalse(page.getJSONObject("visible").getBooleanValue("flexpanelap"));
        assertEquals("您的档案未有人员考勤期间，导致首页数据无法查看，请联系管理员。", notice(page));
    }

    @Test
    public void problemsPanelShowsOneTwoOrThreeProblemsTheDefaultOrNothing() {
        // Each entry is a problemcount digit followed by the expected visibility of the default
        // panel and problem flexes 1 to 3. A count of 0 shows only the default panel, and 5 still
        // shows three flexes.
        String[] expected = {"0:[true, false, false, false]", "1:[false, true, false, false]", "2:[false, true, true, false]",
            "5:[false, true, true, true]"};
        for (String row : expected) {
            homeConfig.set("problemcount", Long.valueOf(row.substring(0, 1)));
            Host.reset();
            JSONObject visible = open().getJSONObject("visible");
            List<Boolean> shown = new ArrayList<>();
            for (String key : new String[] {"comproblemdeftflex", "flexproblem1", "flexproblem2", "flexproblem3"}) {
                // A key the page never sets counts as shown; only an explicit false counts as
                // hidden.
                shown.add(!Boolean.FALSE.equals(visible.get(key)));
            }
            // Comparing against the entry's own two-character prefix makes a failure show which
            // count went wrong.
            assertEquals(row, row.substring(0, 2) + shown);
        }
        // With showproblem off, the whole problem panel hides, whatever the count.
        homeConfig.set("showproblem", false);
        Host.reset();
        assertFalse(open().getJSONObject("visible").getBooleanValue("flexcommproblem"));
    }

    private static JSONObject open() {
        // Opens the PC home form under app wtss with no parameters and returns the page state at
        // once.
        Host.open("wtss_personhomepc", "wtss", null);
        return snapshot();
    }

    private static JSONObject snapshot() {
        // Converts the host's map snapshot to fastjson so that nested maps and lists can be read
        // with typed getters.
        return (JSONObject) JSON.toJSON(Host.snapshot());
    }

    private static String notice(JSONObject page) {
        // Reads the first notification only; the tests that call this show at most the one notice
        // they check.
        return page.getJSONArray("notifications").getJSONObject(0).getString("text");
    }

    private static String column(JSONObject page, String entry, String field) {
        List<String> values = new ArrayList<>();
        // Lists one field of every row of an entry in order, for example [LEAVE01, OT01].
        page.getJSONObject("entries").getJSONArray(entry).forEach(r -> values.add(((JSONObject) r).getString(field)));
        return values.toString();
    }

    private static String cards(JSONObject page, String entry, String suffix) {
        List<String> values = new ArrayList<>();
        // Pairs each card's name and value as name=value. The suffix picks the section's fields:
        // "" for day, "pre" for period, "qt" for quota.
        page.getJSONObject("entries").getJSONArray(entry).forEach(r -> values.add(((JSONObject) r).getString("datasouname" + suffix)
                + "=" + ((JSONObject) r).getString("datasouvalue" + suffix)));
        return values.toString();
    }

    private static Date day(int offset) {
        return WTCDateUtils.addDays(TODAY, offset);
    }

    private static String text(Date date) {
        return WTCDateUtils.date2Str(date, "yyyy-MM-dd");
    }

    private static DynamicObject file(long id, DynamicObject employee, Date end) {
        // The file's boid equals its id, which is the key the assignment, result and quota rows
        // use.
        return row("wtp_attfilebase", "id", id, "boid", id, "employee", employee, "startdate", day(-3000), "enddate", end);
    }

    // 出勤 (72) shows on PC only, the others on both terminals; a common indicator 73 shows on mobile only.
    private static DynamicObject config(long id, Long... sources) {
        DynamicObject config = row("wtss_sumconfig", "id", id);
        for (Long source : sources) {
            // Every source gets the same flags; only the terminal string differs.
            entry(config, "entryentity", "source", source, "iscommon", true, "isadjust", true, "terminal", source == 72L ? ",2," : ",1,2,");
        }
        entry(config, "entryentity", "source", 73L, "iscommon", true, "isadjust", true, "terminal", ",1,");
        return config;
    }

    private static void source(String entity, long id, String name, String unit, Long... attItems) {
        // Each entry row lists one attendance item whose values the source sums.
        DynamicObject source = row(entity, "id", id, "name", name, "unit", unit);
        for (Long attItem : attItems) {
            entry(source, "entryentity", "attitem", attItem);
        }
    }

    private static void period(long id, DynamicObject file, int start, int end) {
        // The period's wtp_attperiod row gets id + 100 and a name of P plus the id.
        row("wtp_perattperiod", "id", id, "attfilebo", file, "attperiod", row("wtp_attperiod", "id", id + 100, "name", "P" + id),
                "startdate", day(start), "enddate", day(end));
    }

    private static void result(Date day, long attItem, String value) {
        // Daily results always belong to file 501; the value is built from a string so that
        // decimals such as 12.5 stay exact.
        row("wtdtd_dailyresult", "attfileboid", 501L, "owndate", day, "attitem", attItem, "value", new java.math.BigDecimal(value));
    }

    private static void quota(long id, long attItem, Date yearStart, String value) {
        // A quota line's use period runs from yearStart to the end of that year.
        row("wtp_qtlinedetail", "id", id, "attfilebo", 501L, "attitem", attItem, "usestartdate", yearStart,
                "useenddate", WTCDateUtils.getEndDayOfYear(yearStart), "periodendvalue", new java.math.BigDecimal(value));
    }
}
