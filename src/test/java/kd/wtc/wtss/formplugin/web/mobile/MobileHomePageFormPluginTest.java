/*
 * Tests the mobile home page's opening, team view, statistics, quotas, navigation and shortcuts
 * against rows that setUp builds for a manager and one team member. Every test opens a page
 * through open, which resets the host first. It then acts through clicks, custom events, field
 * values or operations, and reads the snapshot's control values, visibility, entries,
 * notifications and the active form with its params. Some tests change rows while a child form is
 * open and then close it, checking that the home page reloads from the changed rows. Rights come
 * from perm_grant rows, so deleting them trims what the page offers.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static kd.wtc.wtss.formplugin.web.TestRows.entry;
import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.DataModel;
import kd.bos.mvc.Host;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

// The mobile home: user 1001 (employee 11, manager of department 701, file 501, scheme 31) and team member 1003 (employee 13, file 503).
@SuppressWarnings("unchecked")
public class MobileHomePageFormPluginTest {
    /**
     * Notification expected when the team view of another employee is asked to do something only
     * the own page does.
     */
    private static final String READ_ONLY = "仅可查看员工考勤数据，暂不支持所选操作。";
    /**
     * Period of file 501 that spans the month YESTERDAY falls in. The open page reports it as the
     * current period.
     */
    private static final long PERIOD = 2000000000001L;
    /**
     * The own page is expected to choose this day in its calendar on opening.
     */
    private static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);

    // A common indicator shown on PC only (77), then the sources: the first on mobile only, the others on both.
    private static DynamicObject sumConfig(long id, long... sources) {
        DynamicObject config = row("wtss_sumconfig", "id", id);
        entry(config, "entryentity", "source", 77L, "iscommon", true, "terminal", ",2,");
        // For sumConfig(62L, 74L, 75L, 76L) the entries are 77 on ",2,", 74 on ",1,", and 75 and
        // 76 on ",1,2,". The check compares ids, so a repeat of the first id also gets ",1,". With
        // no sources, only 77 is added.
        for (long source : sources) {
            entry(config, "entryentity", "source", source, "iscommon", true, "terminal", source == sources[0] ? ",1," : ",1,2,");
        }
        return config;
    }

    private static void source(String entity, long id, String name, String unit, long attItem) {
        // Each source row gets one entry that maps it to a single attendance item.
        entry(row(entity, "id", id, "name", name, "unit", unit), "entryentity", "attitem", attItem);
    }

    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        RequestContext.get().setCurrUserId(1001L);
        DynamicObject org = row("haos_adminorg", "id", 701L, "name", "研发部", "manager", 11L);
        DynamicObject post = row("hbpm_position", "id", 801L, "name", "工程师");
        // files[0] holds file 501 and files[1] holds file 503, because (id - 11) / 2 maps 11 to 0
        // and 13 to 1.
        DynamicObject[] files = new DynamicObject[2];
        for (long id : new long[] {11L, 13L}) {
            // user 990 + id gives users 1001 and 1003. Both employees share department 701 and
            // position 801, whose names the header shows as "工程师 | 研发部".
            DynamicObject employee = row("hrpi_employee", "id", id, "name", id == 11L ? "张三" : "王五", "number", "E0" + id,
                    "user", 990L + id, "adminorg", org, "position", post, "picture", "p.png");
            files[(int) (id - 11) / 2] = row("wtp_attfilebase", "id", id + 490, "boid", id + 490, "employee", employee, "startdate", "2020-01-01", "enddate", "2099-12-31");
            // Both files are assigned scheme 31 over the same range, so one rule serves both.
            row("wtss_schemeassign", "attfileboid", id + 490, "scheme", 31L, "startdate", "2020-01-01", "enddate", "2099-12-31");
        }
        // PERIOD runs from the first to the last day of YESTERDAY's month. The member's period is
        // fixed to November 2026, the month the team view test opens.
        row("wtp_perattperiod", "id", PERIOD, "attfilebo", files[0], "startdate", YESTERDAY.withDayOfMonth(1).toString(),
                "enddate", YESTERDAY.withDayOfMonth(YESTERDAY.lengthOfMonth()).toString());
        row("wtp_perattperiod", "id", PERIOD + 1, "attfilebo", files[1], "startdate", "2026-11-01", "enddate", "2026-11-30");
        row("wtss_scheme", "id", 31L, "rule", 7L);
        row("wtss_rule", "id", 7L, "persumconfig", sumConfig(62L, 74L, 75L, 76L), "quotaconfig", sumConfig(63L, 81L, 82L, 83L));
        String[] names = {"出勤天数", "加班时长", "请假时长", "年假", "调休", "病假"};
        // i 0 to 2 make statistic sources 74 to 76, and i 3 to 5 make quota sources 81 to 83 (78 +
        // i). The unit is day for i 0 and 3 and hour otherwise. Items run 905 to 910, so 出勤天数 is
        // item 905 and 年假 is item 908.
        for (int i = 0; i < 6; i++) {
            source(i < 3 ? "wtss_stasource" : "wtss_quotasource", i < 3 ? 74L + i : 78L + i, names[i], i % 3 == 0 ? "day" : "hour", 905L + i);
        }
        // Value 11 for item 905 in PERIOD is what the first statistic shows as "11.00" with the
        // label "出勤天数(天)".
        row("wtdtd_periodresult", "attfileboid", 501L, "perattperiod", String.valueOf(PERIOD), "attitem", 905L, "value", new BigDecimal("11"));
        // Quota detail 1101 for item 908 is usable from January 1 to December 31 of the current
        // year. Its 7.5 is shown as "7.50", and a quota date outside that span shows "0.00".
        row("wtp_qtlinedetail", "id", 1101L, "attfilebo", 501L, "attitem", 908L, "periodendvalue", new BigDecimal("7.5"),
                "usestartdate", LocalDate.now().withDayOfYear(1).toString(), "useenddate", LocalDate.now().withDayOfYear(1).plusYears(1).minusDays(1).toString());
        // The home config offers shortcuts K, M and 1010_S and turns problems on. Four problem
        // rows follow, with modifytime strings from January to April 2026.
        DynamicObject home = row("wtss_homeconfig", "scheme", 31L, "showproblem", true, "problemcount", 5);
        for (String bill : new String[] {"K", "M", "1010_S"}) {
            entry(home, "billtypes", "billtype", bill);
        }
        for (int i = 1; i <= 4; i++) {
            row("wtp_attcommproblem", "question", "q" + i, "answer_tag", "a" + i, "modifytime", "2026-0" + i + "-01");
        }
        // K and M are preset with no pages. 1010_S and 1020_S each name a jump page and a page for
        // applying on behalf of others. C001 and C002 are custom, show choices, and name mobile
        // and PC pages and an auth app.
        row("wtss_billconfig", "number", "K", "issyspreset", true);
        row("wtss_billconfig", "number", "M", "issyspreset", true);
        row("wtss_billconfig", "number", "1010_S", "issyspreset", true, "jumppage", "wtabm_leavebill", "otherpage", "wtabm_leavebill_other");
        row("wtss_billconfig", "number", "1020_S", "issyspreset", true, "jumppage", "wtom_overtimebill", "otherpage", "wtom_overtimebill_other");
        row("wtss_billconfig", "number", "C001", "issyspreset", false, "isshowchoices", true, "jumppage", "cus_m", "pcjumppage", "cus", "authapp", "cusapp");
        row("wtss_billconfig", "number", "C002", "issyspreset", false, "isshowchoices", true, "jumppage", "cus2_m", "pcjumppage", "cus2", "authapp", "cusapp");
        // Each grant reads "app entity permitem" and is split on spaces into a perm_grant row for
        // user 1001. Leave bills can be applied for others, overtime bills cannot, and of the
        // custom PC pages only cus can.
        for (String grant : new String[] {"wtss wtss_pcteamhome view", "wtss wtss_mobilebill view", "wtss wtam_attconfirmbill view",
                "wtss wtam_attconfirmbill confirm", "wtam wtabm_leavebill applyother", "wtam cus applyother"}) {
            String[] parts = grant.split(" ");
            row("perm_grant", "user", 1001L, "app", parts[0], "entity", parts[1], "permitem", parts[2]);
        }
        // The only unconfirmed record, for employee 11, gives the reminder count "1".
        row("wtp_attconfirmrecord", "id", 401L, "employee", 11L, "attfilebo", 501L, "type", "1", "status", "1", "datastatus", "1",
                "startdate", "2026-01-01", "enddate", "2026-01-31", "isconfirm", false);
        // Only user 1001 agreed to statement 1; user 1003 has no agreement row.
        row("wtss_privacystatement", "id", 1L, "name", "隐私声明", "content", "c");
        row("wtss_privacyagree", "user", 1001L, "statement", 1L);
    }

    private static Map<String, Object> open(Map<String, Object> params) {
        // Resetting first means the snapshot and active form belong to the newly opened page.
        Host.reset();
        Host.open("wtss_mobilehomepage", "wtss", params);
        return Host.snapshot();
    }

    private static Object part(String part, String key) {
        // Reads one key of a snapshot section such as controls, visible or entries. It fails with
        // a null or cast error if the section is missing.
        return ((Map<String, Object>) Host.snapshot().get(part)).get(key);
    }

    private static String json(String key) {
        // Serialized so that tests can search a control's payload for fragments.
        return JSON.toJSONString(part("controls", key));
    }

    private static Object lastNotification() {
        List<Map<String, Object>> list = (List<Map<String, Object>>) Host.snapshot().get("notifications");
        // Text of the newest notification, or null when none was sent.
        return list.isEmpty() ? null : list.get(list.size() - 1).get("text");
    }

    private static Map<String, Object> activeParams() {
        return (Map<String, Object>) Host.snapshot().get("params");
    }

    private static String active() {
        return (String) Host.snapshot().get("formId");
    }

    @Test
    public void openShowsOwnHomeWithHeaderPeriodStatisticsShortcutsProblemsAndReminder() {
        // Without params the page shows the current user's own home. PERIOD is current, statistics
        // and quotas show two decimals, the calendar picks yesterday, shortcut M is offered and
        // the reminder counts one record. With the grants in place, flexbills and flextoteampage
        // get no visibility value (null).
        Map<String, Object> page = open(null);
        assertEquals("我的假勤", page.get("caption"));
        assertEquals("张三", part("controls", "labname"));
        assertEquals("工程师 | 研发部", part("controls", "labpostandorg"));
        assertTrue(json("customperiod").contains("\"current\":\"" + PERIOD));
        assertEquals("出勤天数(天)", part("controls", "labstaname1"));
        assertEquals("11.00", part("controls", "labstavalue1"));
        assertEquals(true, part("visible", "flexdropdown"));
        assertEquals("7.50", part("controls", "labqtvalue1"));
        assertTrue(json("customcalendar").contains("\"chooseDay\":\"" + YESTERDAY));
        assertTrue(json("customaudit").contains("\"M\""));
        assertEquals(3, ((List<?>) part("entries", "problementity")).size());
        assertEquals("1", part("controls", "unconfirmsize"));
        assertEquals(null, part("visible", "flexbills"));
        assertEquals(null, part("visible", "flextoteampage"));
    }

    @Test
    public void openRefusesWithoutPrivacyAgreementFileOrHomeConfigurationAndTrimsByRights() {
        // User 1003 has not agreed, so the privacy page opens with the statement content instead
        // of the home.
        RequestContext.get().setCurrUserId(1003L);
        open(null);
        assertEquals("wtss_privacymob", active());
        assertEquals("c", activeParams().get("content"));
        row("wtss_privacyagree", "user", 1003L, "statement", 1L);
        // With the agreement added but file 503 deleted, the no-file panel shows.
        new HRBaseServiceHelper("wtp_attfilebase").deleteByFilter(new QFilter[] {new QFilter("id", "=", 503L)});
        open(null);
        assertEquals(true, part("visible", "flexnoauthor"));
        RequestContext.get().setCurrUserId(1001L);
        // Removing the three view grants drops shortcut M and sets the team and bill panels to
        // false, unlike the null they get when granted.
        new HRBaseServiceHelper("perm_grant").deleteByFilter(new QFilter[] {new QFilter("permitem", "=", "view")});
        open(null);
        assertFalse(json("customaudit").contains("\"M\""));
        assertEquals(false, part("visible", "flextoteampage"));
        assertEquals(false, part("visible", "flexbills"));
        // With no home config the page shows the no-scheme label and hides the normal panel.
        new HRBaseServiceHelper("wtss_homeconfig").deleteByFilter(new QFilter[0]);
        open(null);
        assertEquals("您未关联假勤自助方案。", part("controls", "labelap12"));
        assertEquals(false, part("visible", "flexnormal"));
    }

    @Test
    public void teamViewShowsTheMembersDateAndOnlyReadsWhereOwnPageActs() {
        // paramUserid opens the home of user 1003 while user 1001 stays current, and paramDate
        // picks the calendar day.
        Map<String, Object> params = new HashMap<>();
        params.put("paramUserid", 1003L);
        params.put("paramDate", "2026-11-10");
        open(params);
        assertEquals("王五", part("controls", "labname"));
        assertTrue(json("customcalendar").contains("\"chooseDay\":\"2026-11-10"));
        // Own-page panels are hidden. Clicks on three entries and a shortcut only notify
        // READ_ONLY, and the home page stays active.
        for (String key : new String[] {"flextoteampage", "flexstatisticsetting", "flexmybills", "flexcommproblem"}) {
            assertEquals(key, false, part("visible", key));
        }
        for (String key : new String[] {"moreproblem", "flexmybills", "flexsetting"}) {
            Host.click(key);
            assertEquals(READ_ONLY, lastNotification());
        }
        Host.customEvent("customaudit", "clickAudit", "K");
        assertEquals(READ_ONLY, lastNotification());
        assertEquals("wtss_mobilehomepage", active());
        // Reopened as the own home, the same bills click opens the bill list.
        open(null);
        Host.click("flexmybills");
        assertEquals("wtss_mobilebill", active());
    }

    @Test
    public void statisticsExpandCollapseOpenSettingsReloadAndOpenQuotaDetails() {
        open(null);
        // Dropdown and pollup replace each other for statistics, and the qt variants do the same
        // for quotas.
        Host.click("flexdropdown");
        assertEquals(true, part("visible", "flexpollup"));
        Host.click("flexpollup");
        assertEquals(true, part("visible", "flexdropdown"));
        Host.click("flexdropdownqt");
        assertEquals(true, part("visible", "flexpollupqt"));
        // flexsetting opens the settings form with teamStaType "2"; flexsettingqt opens it with
        // "3".
        Host.click("flexsetting");
        assertEquals("2", activeParams().get("teamStaType"));
        // The period result changes while settings are open, so "12.00" after closing shows that
        // closing reloads the statistics.
        new HRBaseServiceHelper("wtdtd_periodresult").rows().get(0).set("value", new BigDecimal("12"));
        Host.close(null);
        assertEquals("12.00", part("controls", "labstavalue1"));
        Host.click("flexsettingqt");
        assertEquals("3", activeParams().get("teamStaType"));
        Host.close(null);
        // The first quota panel opens the quota list with the detail ids behind its value and the
        // current year.
        Host.click("flexpanelapqt1");
        assertEquals("wtss_quotalistmob", active());
        assertEquals("[1101]", activeParams().get("currentQuotaDetailIdList").toString());
        assertEquals(String.valueOf(LocalDate.now().getYear()), activeParams().get("selectyear"));
        Host.close(null);
        // A 2020 quota date falls outside the usable span of detail 1101, so the value drops to
        // "0.00".
        Host.setValue("qtdate", DataModel.toDate("2020-06-01"));
        assertEquals("0.00", part("controls", "labqtvalue1"));
        // With no period summary config on the rule, the settings click only notifies.
        new HRBaseServiceHelper("wtss_rule").rows().get(0).set("persumconfig", null);
        open(null);
        Host.click("flexsetting");
        assertEquals("未查到有效期间汇总组合。", lastNotification());
    }

    @Test
    public void navigationOpensProblemsBillsAndTeamPageOrTellsOfNoDepartment() {
        open(null);
        // More problems opens the problem list. A row click opens the mobile problem form with
        // that row's question: row 1 carries q3.
        Host.click("moreproblem");
        assertEquals("wtp_attcommproblem", Host.snapshot().get("billFormId"));
        Host.close(null);
        Host.clickRow("problementity", 1);
        assertEquals("wtp_attcommproblem_mob", active());
        assertEquals("q3", activeParams().get("question"));
        Host.close(null);
        // The team page opens while employee 11 manages department 701. Once the manager is 13,
        // the click only notifies that the user has no department.
        Host.click("flextoteampage");
        assertEquals("wtss_teamhomepage_m", active());
        Host.close(null);
        new HRBaseServiceHelper("haos_adminorg").rows().get(0).set("manager", 13L);
        Host.click("flextoteampage");
        assertEquals("您还未有负责部门，请联系管理员。", lastNotification());
    }

    private static Map<String, Object> audit(String number) {
        // Each call opens a new home page before clicking, so consecutive shortcuts never fall
        // within one page's two-second window.
        open(null);
        Host.customEvent("customaudit", "clickAudit", number);
        return Host.snapshot();
    }

    @Test
    public void shortcutsOpenBillListConfirmationChoiceOrContainer() {
        // K opens the bill list and M opens the confirm form. 1010_S, whose leave bill may be
        // applied for others, first opens a choice page carrying its number. Choosing "2" there
        // opens the bill container for others with billapplyType 1 and the other page.
        assertEquals("wtss_mobilebill", audit("K").get("formId"));
        assertEquals("wtss_attconfmob", audit("M").get("billFormId"));
        assertEquals("1010_S", ((Map<String, Object>) audit("1010_S").get("params")).get("custom_apply_form"));
        Host.setValue("radiogroupapply", "2");
        assertEquals("wtbs_billcontainer", active());
        assertEquals(1, activeParams().get("billapplyType"));
        assertEquals("wtabm_leavebill_other", activeParams().get("billFormId"));
        // No applyother grant exists for wtom_overtimebill, so 1020_S opens its jump page
        // directly. C001's PC page cus is granted, so the choice page opens. C002 opens its mobile
        // page cus2_m directly.
        assertEquals("wtom_overtimebill", ((Map<String, Object>) audit("1020_S").get("params")).get("billFormId"));
        assertEquals("wtss_applychoose_m", audit("C001").get("formId"));
        assertEquals("cus2_m", ((Map<String, Object>) audit("C002").get("params")).get("billFormId"));
    }

    @Test
    public void secondShortcutClickWithinTwoSecondsIsIgnored() {
        audit("K");
        Host.close(null);
        // A second click right after the first is dropped, and the home page stays active.
        Host.customEvent("customaudit", "clickAudit", "K");
        assertEquals("wtss_mobilehomepage", active());
        // Moving the cached timestamp 2100 ms into the past, just over two seconds, lets the next
        // click through.
        Host.activePage().getPageCache().put("cacheTimestamp", String.valueOf(System.currentTimeMillis() - 2100));
        Host.customEvent("customaudit", "clickAudit", "K");
        assertEquals("wtss_mobilebill", active());
    }

    @Test
    public void reminderOpensConfirmationListRefreshesOnCloseAndTellsWhenDoneElsewhere() {
        open(null);
        // The reminder opens the confirmation list, keyed by employee id 11 passed as a string.
        Host.click("unconfirmflex");
        assertEquals("wtss_attconfirmlist", active());
        assertEquals("11", activeParams().get("cache_id_employeeid"));
        // The record is confirmed while the list is open, so closing the list hides the reminder.
        new HRBaseServiceHelper("wtp_attconfirmrecord").rows().get(0).set("isconfirm", true);
        Host.close(null);
        assertEquals(false, part("visible", "unconfirmflex"));
        // The tobeconfirm operation then finds nothing unconfirmed, notifies, and opens no form.
        Host.invokeOperation("tobeconfirm");
        assertEquals("未确认的消息已在其他渠道完成确认。", lastNotification());
        assertEquals("wtss_mobilehomepage", active());
    }
}
