// Tests the person's quota detail list: year default, use-period overlap search, cross-year tip, enriched rows and the empty tip.
package kd.wtc.wtss.formplugin.web.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.notifications;
import static kd.wtc.wtss.formplugin.web.pc.QuotaTestData.shown;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.mvc.Host;

public class QuotaDetailListPluginTest {
    @Before
    public void setUp() {
        QuotaTestData.load();
    }

    private static void open(String year) {
        // selectYear picks the year the list opens on.
        Host.open("wtss_qtlinedetaillayout", "wtss", Collections.singletonMap("selectYear", year));
    }

    private static void search(String start, String end) {
        // Searches on the usedate filter with a start and end date string.
        Host.filterSearch(Collections.singletonMap("usedate", Arrays.asList(start, end)));
    }

    @Test
    public void opensOnTheSelectedYearWithoutOrganisationFilter() {
        open("2026");
        // The default filter spans the whole selected year.
        assertEquals("{usedate=[2026-01-01, 2026-12-31]}", Host.snapshot().get("listFilter"));
        // lines of both organisations whose use period touches 2026; 404 (2025 only) is left out
        assertEquals(Arrays.asList(401L, 402L, 403L, 405L), shown("id"));
    }

    @Test
    public void searchKeepsLinesWhoseUsePeriodOverlapsTheRangeBothEndsIncluded() {
        open("2026");
        // Both ends are inclusive: 402 ends on 03-31 and 403 starts on 07-01, and both still
        // match.
        search("2026-03-31", "2026-07-01");
        assertEquals(Arrays.asList(401L, 402L, 403L, 405L), shown("id"));
        // Moving each end in by one day drops 402 and 403.
        search("2026-04-01", "2026-06-30");
        assertEquals(Arrays.asList(401L, 405L), shown("id"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void rangeOutsideTheSelectedYearShowsTheCrossYearTipAndDropsTheDates() {
        open("2026");
        // A range from the year's first day to the next year's first day is expected to pass
        // without the tip.
        search("2026-01-01", "2027-01-01");
        assertTrue(notifications().isEmpty());
        // A start before the year shows the cross-year tip. The date condition is dropped, so all
        // five lines show, including 404.
        search("2025-12-31", "2026-03-31");
        assertEquals("不支持跨年查询，请重新选择日期范围。", notifications().get(0).get("text"));
        assertEquals("{usedate=[66]}", Host.snapshot().get("listFilter"));
        assertEquals(Arrays.asList(401L, 402L, 403L, 404L, 405L), shown("id"));
        search("2026-06-01", "2027-01-02");
        // Notifications accumulate, so a second cross-year search gives a second tip.
        assertEquals(2, notifications().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowsShowNumberAndFoldedValuesAndAnEmptySearchShowsTheTip() {
        open("2026");
        Map<String, Object> first = QuotaTestData.rows().get(0);
        assertEquals("QD-401", first.get("number"));
        assertEquals(new BigDecimal("1.5"), first.get("pastvalue"));
        assertEquals(new BigDecimal("3"), first.get("cdedvalue"));
        assertEquals(new BigDecimal("0.25"), QuotaTestData.rows().get(2).get("pastvalue"));
        assertEquals(false, Host.snapshot().get("customSum"));
        open("2024");
        search("2024-02-01", "2024-02-29");
        // No line's use period touches February 2024. The empty tip appears twice, and the test
        // reads both notifications.
        assertTrue(shown("id").isEmpty());
        assertEquals(Arrays.asList("暂未生成定额明细记录。", "暂未生成定额明细记录。"),
            Arrays.asList(notifications().get(0).get("text"), notifications().get(1).get("text")));
    }
}
