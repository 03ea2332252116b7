// Tests the team statistic detail list: tabs per mobile source, a tab's member list and summary label, and a row opening the member's home.
package kd.wtc.wtss.formplugin.web.mobile;

import static kd.wtc.wtss.formplugin.web.TestRows.entry;
import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * setUp builds org 10 with four members, their attendance files, sources 301 to 304 in
 * configuration 50, and rule 1 whose daily configuration is 50, plus March daily results.
 */
public class HomeDetailListPluginTest {
    /**
     * Kept so a test can add sources to the same configuration after setUp.
     */
    private DynamicObject config;

    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        RequestContext.get().setCurrUserId(1001L);
        DynamicObject org = row("haos_adminorg", "id", 10L, "name", "研发中心平台开发部");
        // Index i becomes employee 101+i, user 1001+i, picture img/i.png, position 201+i and file
        // boid 801+i, so the first member is boid 801 with user 1001.
        String[][] people = {{"张三", "高级工程师"}, {"李四", "工程师"}, {"王五", "测试"}, {"赵六", "产品经理"}};
        for (int i = 0; i < people.length; i++) {
            DynamicObject employee = row("hrpi_employee", "id", 101L + i, "name", people[i][0], "user", 1001L + i, "picture", "img/" + i + ".png",
                    "adminorg", org, "position", row("hbpm_position", "id", 201L + i, "name", people[i][1]));
            row("wtp_attfilebase", "id", 701L + i, "boid", 801L + i, "employee", employee);
        }
        config = row("wtss_sumconfig", "id", 50L);
        // The arguments after the unit are take method, show dimension and terminal. 301 hides
        // zero members (showdimen 1), 302 is set for terminals 1 and 2, 303 has take method 2 and
        // a home KPI, and 304 is PC only.
        source(config, 301L, "迟到次数", "times", "1", "1", ",1,");
        source(config, 302L, "加班时长", "minute", "1", "0", ",1,2,");
        source(config, 303L, "出勤时长", "hour", "2", "0", ",1,").set("teamhomekpi", 9L);
        source(config, 304L, "仅PC", "times", "1", "0", ",2,");
        row("wtss_rule", "id", 1L, "teamdailyconfig", config);
        // Each triple is {file boid, item, value}. Boid 803 has no result for 301 or 302, so it
        // counts for source 303 only.
        long[][] results = {{801, 301, 2}, {802, 301, 1}, {804, 301, 3}, {801, 302, 30}, {802, 302, 45}, {804, 302, 20},
                {801, 303, 8}, {802, 303, 7}, {803, 303, 9}, {804, 303, 8}};
        for (long[] r : results) {
            // Every result is dated 2026-03-02, except boid 804's 302 result, which is dated
            // 2026-03-09.
            row("wtdtd_dailyresult", "id", null, "attfileboid", r[0], "attitem", r[1], "value", BigDecimal.valueOf(r[2]),
                    "owndate", r[0] == 804 && r[1] == 302 ? "2026-03-09" : "2026-03-02");
        }
    }

    /** A source whose one attendance item has the source's id, configured for the terminal. */
    private static DynamicObject source(DynamicObject config, long id, String name, String unit, String takeMethod, String showDimen, String terminal) {
        DynamicObject source = row("wtss_stasource", "id", id, "name", name, "unit", unit, "takemethod", takeMethod, "showdimen", showDimen);
        // The source's one attendance item carries the source's own id, so a result on item 301
        // counts toward source 301.
        entry(source, "entryentity", "attitem", id);
        // The terminal is comma-wrapped: ",1,2," contains the mobile code "1", while ",2," does
        // not.
        entry(config, "entryentity", "source", source, "terminal", terminal, "iscommon", true);
        return source;
    }

    private static void open(long chosenSource, String start) {
        // The chosen source goes in as chickSourceId; the end date is always 2026-03-31, and only
        // the start varies.
        String query = "{\"ruleId\":1,\"staTypeEnum\":\"DAILY\",\"staCombinationConfProEnum\":\"TEAM_DAILY\",\"adminOrgId\":10,\"chickSourceId\":"
                + chosenSource + ",\"queryStartDate\":\"" + start + "\",\"queryEndDate\":\"2026-03-31\"}";
        Host.open("wtss_homedetaillist_m", "wtss", Collections.singletonMap("homeDetailListModel", query));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shown(String part) {
        // Returns one part of the page snapshot, such as controls, visible or entries.
        return (Map<String, Object>) Host.snapshot().get(part);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(int tab) {
        // Each tab has its own entry entity, named entryentity followed by the tab index.
        return (List<Map<String, Object>>) shown("entries").get("entryentity" + tab);
    }

    @Test
    public void openLabelsOneTabPerMobileSourceAndActivatesTheChosenOne() {
        // Tabs 0 to 2 take the mobile sources 301 to 303 in configuration order. PC-only 304 gets
        // no tab, so tabpageap3 is hidden, and choosing 302 activates tabpageap1.
        open(302L, "2026-03-01");
        Map<String, Object> controls = shown("controls");
        assertEquals("迟到次数|加班时长|出勤时长|tabpageap1", controls.get("tabpageap0") + "|" + controls.get("tabpageap1") + "|"
                + controls.get("tabpageap2") + "|" + controls.get("tabap"));
        assertEquals(false, shown("visible").get("tabpageap3"));
        assertEquals(false, shown("visible").get("tabpageap15"));
        Host.reset();
        open(0L, "2026-03-01");
        assertEquals("tabpageap0", shown("controls").get("tabap"));
        // Adding 305 to 316 makes 15 mobile sources on tabs 0 to 14, so tabpageap15 stays hidden.
        for (long id = 305; id <= 316; id++) {
            source(config, id, "来源" + id, "times", "1", "0", ",1,");
        }
        Host.reset();
        open(0L, "2026-03-01");
        assertEquals(false, shown("visible").get("tabpageap15"));
        // A 16th mobile source lands on tabpageap15. Selecting a row and then clicking that tab's
        // flex opens the member's home page.
        source(config, 317L, "来源317", "times", "1", "0", ",1,");
        Host.reset();
        open(0L, "2026-03-01");
        Host.selectTab("tabap", "tabpageap15");
        Host.clickRow("entryentity15", 0);
        Host.click("intodetailflex15");
        assertEquals("wtss_mobilehomepage", Host.snapshot().get("formId"));
    }

    @Test
    public void selectedTabListsTheMembersOnceLeavingOutZerosWhenShowdimenIsOne() {
        // Source 301 hides zeros, so only boids 801 (2), 802 (1) and 804 (3) are listed: 3 members
        // and 2+1+3 = 6 times. Boid 804 comes last at index 2.
        open(302L, "2026-03-01");
        Host.selectTab("tabap", "tabpageap0");
        List<Map<String, Object>> rows = rows(0);
        assertEquals(3, rows.size());
        assertEquals("张三|研发中心平台开发部 | 高级工|1001|http://localhost/img/0.png|2次", rows.get(0).get("name0") + "|"
                + rows.get(0).get("position0") + "|" + rows.get(0).get("personid0") + "|" + rows.get(0).get("picturefield0") + "|" + rows.get(0).get("detail0"));
        assertEquals("赵六", rows.get(2).get("name0"));
        assertEquals("迟到次数：共3人， 汇总次数：6次", shown("controls").get("labelap0"));
        // A 301 result for boid 803 is added after open. Switching away and back still lists 3
        // members, so the rows loaded at open are kept.
        row("wtdtd_dailyresult", "id", null, "attfileboid", 803L, "attitem", 301L, "value", BigDecimal.ONE, "owndate", "2026-03-05");
        Host.selectTab("tabap", "tabpageap1");
        Host.selectTab("tabap", "tabpageap0");
        assertEquals(3, rows(0).size());
        Host.reset();
        // A start of 2026-03-10 excludes every 301 result, so tab 0 has no rows and flexpanelap30
        // is shown.
        open(301L, "2026-03-10");
        assertEquals(true, shown("visible").get("flexpanelap30"));
        assertEquals(0, rows(0).size());
    }

    @Test
    public void periodTabSumsTheMembersPeriodResults() {
        // Points rule 1's period configuration at configuration 50, so the period query finds the
        // same sources.
        new HRBaseServiceHelper("wtss_rule").queryOne(1L).set("teamperiodconfig", new HRBaseServiceHelper("wtss_sumconfig").queryOne(50L));
        row("wtp_perattperiod", "id", 2000000000001L, "startdate", "2026-03-01", "enddate", "2026-03-31");
        // Boid 801 has 4 on item 301 in the March period and no one else has a period result, so
        // the label reads 1 person and 4 times.
        row("wtdtd_periodresult", "attfileboid", 801L, "perattperiod", 2000000000001L, "attitem", 301L, "value", BigDecimal.valueOf(4));
        Host.open("wtss_homedetaillist_m", "wtss", Collections.singletonMap("homeDetailListModel", "{\"ruleId\":1,\"staTypeEnum\":\"PERIOD\","
                + "\"staCombinationConfProEnum\":\"TEAM_PERIOD\",\"adminOrgId\":10,\"chickSourceId\":301,\"queryStartDate\":\"2026-03-01\",\"queryEndDate\":\"2026-03-31\"}"));
        assertEquals("迟到次数：共1人， 汇总次数：4次", shown("controls").get("labelap0"));
    }

    @Test
    public void rowClickOpensTheMembersMobileHomeFloating() {
        open(302L, "2026-03-01");
        // Row 1 of tab 1 is boid 802 with user 1002. Its home opens floating with paramUserid 1002
        // and paramDate equal to the query start.
        Host.clickRow("entryentity1", 1);
        Host.click("intodetailflex1");
        Map<String, Object> page = Host.snapshot();
        assertEquals("wtss_mobilehomepage|Floating", page.get("formId") + "|" + page.get("showType"));
        assertEquals(1002L, shown("params").get("paramUserid"));
        assertEquals("2026-03-01", shown("params").get("paramDate"));
    }

    @Test
    public void summaryLabelCountsMinutesUnderAndOverAnHourAndDurations() {
        // Adds 0.5 hour for boid 802 on 303. Overtime is 30+45+20 = 95 minutes, shown as 1 hour 35
        // minutes. Attendance is 8+7.5+9+8 = 32.5 hours, and boid 802's two results merge into one
        // row of 7 hours 30 minutes.
        row("wtdtd_dailyresult", "id", null, "attfileboid", 802L, "attitem", 303L, "value", new BigDecimal("0.5"), "owndate", "2026-03-02");
        open(302L, "2026-03-01");
        assertEquals("加班时长：共3人， 汇总时长：1小时35分钟", shown("controls").get("labelap1"));
        Host.selectTab("tabap", "tabpageap2");
        assertEquals("出勤时长：共4人， 汇总时长：32小时30分钟", shown("controls").get("labelap2"));
        assertEquals("7小时30分钟", rows(2).get(1).get("detail2"));
        Host.reset();
        // From 2026-03-05 only boid 804's 20 minutes remain, so 1 person is counted. Source 302
        // keeps zero members (showdimen 0), so the first row is listed as 0 minutes.
        open(302L, "2026-03-05");
        assertEquals("加班时长：共1人， 汇总时长：20分钟", shown("controls").get("labelap1"));
        assertEquals("0分钟", rows(1).get(0).get("detail1"));
    }
}
