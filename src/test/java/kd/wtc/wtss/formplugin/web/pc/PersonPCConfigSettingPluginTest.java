// Tests the statistics settings: common and optional indicators of the daily, period and quota sections, tabs, moves and OK.
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.entry;
import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersonPCConfigSettingPluginTest {
    /**
     * The rule is kept so that the scheme row can hold the object itself.
     */
    private DynamicObject rule;

    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        // The day configuration uses stasource ids 41 to 45 named d1 to d5, and the period
        // configuration uses 45 to 49 named p1 to p5. Quota uses quotasource ids 51 to 55 named q1
        // to q5.
        rule = row("wtss_rule", "id", 21L, "dailydetconfig", config(31L, 41L, "wtss_stasource", "d"),
                "persumconfig", config(32L, 45L, "wtss_stasource", "p"), "quotaconfig", config(33L, 51L, "wtss_quotasource", "q"));
        row("wtss_scheme", "id", 11L, "rule", rule);
    }

    // Four PC indicators: the first two common by default, the first one not adjustable; the third counted in times, the
    // fourth on PC only. A fifth, common one shows on mobile only.
    private static DynamicObject config(long id, long firstSource, String sourceEntity, String prefix) {
        DynamicObject config = row("wtss_sumconfig", "id", id);
        for (int i = 0; i < 5; i++) {
            row(sourceEntity, "id", firstSource + i, "name", prefix + (i + 1), "unit", i == 2 ? "times" : "hour");
            entry(config, "entryentity", "source", firstSource + i, "iscommon", i < 2 || i == 4, "isadjust", i > 0,
                    "terminal", i == 3 ? ",2," : i == 4 ? ",1," : ",1,2,");
        }
        return config;
    }

    private static FormView open(String configType) {
        Map<String, Object> params = new HashMap<>();
        // Parameters carry scheme 11 and rule 21. configtype A, B or C picks the opening tab: day,
        // period or quota.
        params.put("cache_schemeId_id", 11L);
        params.put("cache_rule_id", 21L);
        params.put("cache_attfile_boid", 71L);
        params.put("PerAttIdStr", "61");
        params.put("configtype", configType);
        return (FormView) Host.open("wtss_countcig", "wtss", params);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shown(String part) {
        return (Map<String, Object>) Host.snapshot().get(part);
    }

    @SuppressWarnings("unchecked")
    private static String texts(String entry) {
        // Takes the first value of each row map, which is the indicator name. The names of one
        // entry are joined with commas.
        return ((List<Map<String, Object>>) shown("entries").get(entry)).stream()
                .map(r -> String.valueOf(r.values().iterator().next())).collect(Collectors.joining(","));
    }

    private static String sections() {
        // Builds "shown|optional" for the day, period and quota sections, separated by spaces.
        return Arrays.stream(new String[] {"", "pre", "qt"})
                .map(s -> texts("showentryentity" + s) + "|" + texts("unshowentryentity" + s)).collect(Collectors.joining(" "));
    }

    private static void move(String icon, String entry, int row) {
        // A row must be selected before its icon is clicked; the icon acts on the selected row of
        // that entry.
        Host.clickRow(entry, row);
        Host.click(icon);
    }

    private static void assertPanels(boolean day, boolean pre, boolean qt) {
        Map<String, Object> visible = shown("visible");
        // Each section has a shown and an optional panel, and both are expected to share the
        // section's visibility.
        assertEquals(Arrays.asList(day, day, pre, pre, qt, qt), Arrays.asList(visible.get("flexdayshow"), visible.get("flexdayunshow"),
                visible.get("flexpreshow"), visible.get("flexpreunshow"), visible.get("flexqtshow"), visible.get("flexqtunshow")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openListsCommonAndOptionalIndicatorsWithMoveIconsForAdjustableOnes() {
        open("A");
        // The fifth indicator of each section is mobile-only and so is absent. The third and
        // fourth are optional because they are not common.
        assertEquals("d1,d2|d3,d4 p1,p2|p3,p4 q1,q2|q3,q4", sections());
        Map<String, Object> icons = (Map<String, Object>) shown("controls").get("showentryentitypre");
        // Row 0 is not adjustable, so it gets no move icon; row 1 gets one.
        assertEquals(false, icons.get("0:unshowiconpre"));
        assertEquals(true, icons.get("1:unshowiconpre"));
        assertPanels(true, false, false);
    }

    @Test
    public void configTypeChoosesTheTabAndNoQuotaIndicatorsHideTheQuotaTab() {
        open("B");
        assertEquals("pertabpage", shown("controls").get("tabap"));
        assertPanels(false, true, false);
        open("C");
        assertEquals("qttabpage", shown("controls").get("tabap"));
        assertPanels(false, false, true);
        // Emptying the quota configuration hides the quota tab and leaves both quota lists empty.
        new HRBaseServiceHelper("wtss_sumconfig").queryOne(33L).getDynamicObjectCollection("entryentity").clear();
        open("A");
        assertEquals(false, shown("visible").get("qttabpage"));
        assertEquals("|", texts("showentryentityqt") + "|" + texts("unshowentryentityqt"));
    }

    @Test
    public void tabsShowTheirPanelsAndLoadASectionOnlyOnce() {
        open("A");
        Host.selectTab("tabap", "pertabpage");
        assertPanels(false, true, false);
        // Moving p3 to the shown side and coming back keeps it there. Reselecting the tab does not
        // reload the section.
        move("showiconpre", "unshowentryentitypre", 0);
        Host.selectTab("tabap", "daytabpage");
        assertPanels(true, false, false);
        Host.selectTab("tabap", "pertabpage");
        assertEquals("p1,p2,p3", texts("showentryentitypre"));
    }

    @Test
    public void rowIconsMoveIndicatorsInEachSection() {
        open("A");
        // A moved row goes to the end of the other list. d2 leaves shown and makes d3,d4,d2; row 0
        // of that list, d3, then moves back to shown after d1.
        move("unshowicon", "showentryentity", 1);
        move("showicon", "unshowentryentity", 0);
        move("showiconpre", "unshowentryentitypre", 1);
        move("unshowiconqt", "showentryentityqt", 1);
        assertEquals("d1,d3|d4,d2 p1,p2,p4|p3 q1|q3,q4,q2", sections());
    }

    @Test
    public void okWithoutMovesClosesWithoutSaving() {
        FormView view = open("A");
        Host.click("btnok");
        // With nothing moved, OK closes the form and writes no user configuration.
        assertTrue((Boolean) view.snapshot().get("closed"));
        assertTrue(new HRBaseServiceHelper("wtss_usersumconf").rows().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void okRefusesASectionWithOptionalButNoCommonIndicator() {
        for (long config = 31L; config <= 33L; config++) {
            // all common indicators adjustable, so that a user can move them all to the optional side
            new HRBaseServiceHelper("wtss_sumconfig").queryOne(config).getDynamicObjectCollection("entryentity").get(0).set("isadjust", true);
        }
        for (String section : new String[] {"", "pre", "qt"}) {
            FormView view = open("A");
            // Row 0 is removed twice, which empties the shown list of that section.
            move("unshowicon" + section, "showentryentity" + section, 0);
            move("unshowicon" + section, "showentryentity" + section, 0);
            Host.click("btnok");
            // The form stays open and nothing is saved.
            assertFalse((Boolean) view.snapshot().get("closed"));
            List<Map<String, Object>> notes = (List<Map<String, Object>>) view.snapshot().get("notifications");
            assertEquals("请至少选择一个常用指标。", notes.get(0).get("text"));
            assertTrue(new HRBaseServiceHelper("wtss_usersumconf").rows().isEmpty());
        }
    }

    @Test
    public void okSavesEachSectionForTheUserAndReopeningShowsTheChoice() {
        FormView view = open("A");
        move("unshowicon", "showentryentity", 1);
        move("showiconpre", "unshowentryentitypre", 1);
        move("showiconqt", "unshowentryentityqt", 0);
        Host.click("btnok");
        assertTrue((Boolean) view.snapshot().get("closed"));
        // There is one row per section, with type 1, 2 or 3 for day, period and quota. The quota
        // ids are saved as quoted strings, and sorting the rows removes any dependence on save
        // order.
        assertEquals(Arrays.asList("31 1 [41]", "32 2 [45,46,48]", "33 3 [\"51\",\"52\",\"53\"]"),
                new HRBaseServiceHelper("wtss_usersumconf").rows().stream()
                        .map(r -> r.get("sumconfig") + " " + r.get("type") + " " + r.get("showids")).sorted().collect(Collectors.toList()));
        open("A");
        // Reopening reads the saved choice. Optional indicators keep their configuration order,
        // not the order of the moves.
        assertEquals("d1|d2,d3,d4 p1,p2,p4|p3 q1,q2,q3|q4", sections());
    }
}
