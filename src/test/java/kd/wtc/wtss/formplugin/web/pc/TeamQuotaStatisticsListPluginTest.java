// Tests the team quota statistics list and the team quota detail list it opens.
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.ALICE;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.BOB;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.CAROL;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.DAN;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.shown;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.exception.KDBizException;
import kd.bos.mvc.Host;
import kd.bos.orm.query.QFilter;

/**
 * Each test opens a list through Host and reads its rows with QuotaTestData.shown. JUnit makes a
 * new instance for each test, so a test that changes params, such as keepEmpty or a bad end date,
 * changes only its own copy.
 */
public class TeamQuotaStatisticsListPluginTest {
    private final Map<String, Object> params = new HashMap<>();

    @Before
    public void setUp() {
        QuotaTestData.load();
        // The whole of 2026, quota item 801, four people as a fastjson JSONArray and admin
        // organisation 10, which reappears in the detail filters of the hyperlink test.
        params.put("startdate", "2026-01-01");
        params.put("enddate", "2026-12-31");
        params.put("quotaattitem", 801L);
        params.put("person", new JSONArray(Arrays.asList(ALICE, BOB, CAROL, DAN)));
        params.put("affiliateadminorg", 10L);
    }

    private void openStatistics() {
        Host.open("wtss_teamqtstatlist", "wtss", params);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teamDetailsOfferOnlyTheGivenTypesAndTestTheYearOnTheUsePeriod() {
        // Opens the detail list directly with the bare year 2026 and quota types 501 and 502.
        Map<String, Object> open = new HashMap<>();
        open.put("selectYear", "2026");
        open.put("qttype", new JSONArray(Arrays.asList(501, 502)));
        Host.open("wtss_teamqtlinedetaillist", "wtss", open);
        Map<String, Object> page = Host.snapshot();
        assertEquals(false, ((Map<String, Object>) page.get("visible")).get("org.name"));
        // The type filter column offers only the two given types, and the year becomes a
        // genstartdate range from 2026-01-01 to 2026-12-31.
        assertEquals("{genstartdate=date, qttype.name=[501=Annual leave, 502=Sick leave]}", String.valueOf(page.get("filterColumns")));
        assertEquals("{genstartdate=[2026-01-01, 2026-12-31]}", page.get("listFilter"));
        assertEquals(Arrays.asList(401L, 402L, 403L, 405L), shown("id"));
        assertEquals("[id, qttype.number, attfilebo.attperson.name, qttype.name, usestartdate, useenddate, pastvalue, cdedvalue]",
            String.valueOf(QuotaTestData.rows().get(0).keySet()));
        assertEquals(Arrays.asList("QD-401", "QD-402", "QD-403", "QD-405"), shown("qttype.number"));
        // Values are compared as printed text in the order 401, 402, 403, 405, so 1.5 belongs to
        // 401 and 0.25 to 403.
        assertEquals("[1.5, 0, 0.25, 0]", String.valueOf(shown("pastvalue")));
        assertEquals("[3, 0, 1, 0]", String.valueOf(shown("cdedvalue")));
        // The F7 picker on the type column is limited to the same two ids.
        Host.f7("qttype.name");
        assertEquals("[id in [501, 502]]", Host.snapshot().get("filters"));
    }

    @Test
    public void statisticsShowEachPermittedPersonsPeriodEndValueAndUnit() {
        openStatistics();
        // Carol's file belongs to an organisation the user may not access; Dan has no line
        assertEquals(Arrays.asList("E001", "E002", "E004"), shown("attperson.number"));
        // hisversion holds each value as text and changedescription holds the unit, 天 on all three
        // rows.
        assertEquals(Arrays.asList("7.5", "7.125", "0"), shown("hisversion"));
        assertEquals(Arrays.asList("天", "天", "天"), shown("changedescription"));
        // This grant for user 1001 with allorgs true is stored after the first open, so only the
        // next open shows the fourth person, whose value 4 comes third.
        row("perm_grant", "user", 1001L, "app", "wtss", "entity", "wtss_pcteamhome",
            "permitem", "47150e89000000ac", "allorgs", true);
        openStatistics();
        assertEquals(Arrays.asList("7.5", "7.125", "4", "0"), shown("hisversion"));
        // With keepEmpty set, the first row's value is null rather than the 7.5 seen above.
        params.put("keepEmpty", true);
        openStatistics();
        assertNull(shown("hisversion").get(0));
    }

    @Test
    public void theOpenersFilterKeepsTheTeamsFilesOnly() {
        // The opener's filter on files 301 and 304 keeps E001 and E004 and drops E002.
        Host.open("wtss_teamqtstatlist", "wtss", params, Arrays.asList(new QFilter("id", "in", Arrays.asList(301L, 304L))));
        assertEquals(Arrays.asList("E001", "E004"), shown("attperson.number"));
    }

    @Test(expected = KDBizException.class)
    public void aBadDateRaisesTheBusinessError() {
        // December has 31 days, so 2026-12-32 is invalid; the test passes only if opening throws
        // KDBizException.
        params.put("enddate", "2026-12-32");
        openStatistics();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hyperlinkOpensThePersonsTeamDetailsInANewTab() {
        openStatistics();
        // Row 0 is E001's row, and the filters checked below show it belongs to ALICE.
        Host.hyperlink("billlistap", 0);
        Map<String, Object> page = Host.snapshot();
        assertEquals("wtss_teamqtlinedetaillist", page.get("formId"));
        assertEquals("定额明细-Leave quota", page.get("caption"));
        assertEquals("MainNewTabPage", page.get("showType"));
        // selectYear carries the start date here, not the bare year that the first test passes.
        assertEquals("2026-01-01", ((Map<String, Object>) page.get("params")).get("selectYear"));
        // Organisation 10 from setUp, the clicked person and types 501 and 502 narrow the details
        // to ids 401 and 402.
        assertEquals("[attfileid.affiliateadminorg in 10, attfileid.org in [10], attfilebo.attperson.id in " + ALICE
            + ", qttype in [501, 502]]", page.get("filters"));
        assertEquals(Arrays.asList(401L, 402L), shown("id"));
    }
}
