// Tests the quick-app settings: listing the rule's shown and other apps, moving them, and saving the shown list.
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.mvc.FormView;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * setUp runs before every test. It calls HRBaseServiceHelper.clearAll and Host.reset, then adds
 * five bill configurations, so every test's rule rows meet the same bills.
 */
public class StaffPCAppConfigPluginTest {
    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        bill("K", "1", true, "单据", "/img/k.png");
        bill("LEAVE01", "1", true, "请假申请", "icons/leave.png");
        bill("OT01", "1", true, "加班申请", "http://cdn.test/ot.png");
        // TRIP01 is disabled (enable "0") and SIGN01 below is not quick-start, so neither should
        // reach either list.
        bill("TRIP01", "0", true, "出差申请", "icons/trip.png");
        bill("SIGN01", "1", false, "补签申请", "icons/sign.png");
    }

    private static void bill(String number, String enable, boolean quick, String quickName, String img) {
        row("wtss_billconfig", "number", number, "enable", enable, "issupportquick", quick, "quickname", quickName, "quickimg", img);
    }

    /**
     * Adds one wtss_ruleapp row per bill for rule 7. seq is the bill's position in the shown list
     * followed by the others, and isshow is true for the first n, where n is the count of shown
     * bills. For example, ruleApps("K,LEAVE01", "OT01") gives K seq 0 shown, LEAVE01 seq 1 shown
     * and OT01 seq 2 not shown. An empty shown string still splits into one empty name, so it adds
     * a shown row with an empty bill number.
     */
    private static void ruleApps(String shown, String others) {
        List<String> apps = Arrays.asList((shown + "," + others).split(","));
        for (int i = 0; i < apps.size(); i++) {
            row("wtss_ruleapp", "rule", 7L, "billnumber", apps.get(i), "isshow", i < shown.split(",").length, "seq", (long) i);
        }
    }

    /**
     * Rule 7 matches the rows that ruleApps writes; the OK test keeps the returned view to check
     * it later.
     */
    private static FormView open() {
        return (FormView) Host.open("wtss_appconfig", "wtss", Collections.singletonMap("ruleId", 7L));
    }

    /**
     * Reads one entry's rows from a snapshot taken at call time, so call it after the click whose
     * result is being checked.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(String entry) {
        return ((Map<String, List<Map<String, Object>>>) Host.snapshot().get("entries")).get(entry);
    }

    private static List<Object> bills(String entry, String field) {
        return rows(entry).stream().map(r -> r.get(field)).collect(Collectors.toList());
    }

    /**
     * K's text is expected as 我的单据, not its quick name 单据.
     */
    @Test
    public void openListsShownAndOtherAppsWithQuickNamePictureAndNumber() {
        ruleApps("K,LEAVE01", "OT01");
        open();
        assertEquals(Arrays.asList(app("show", "我的单据", "http://localhost/img/k.png", "K"),
                app("show", "请假申请", "http://localhost/icons/leave.png", "LEAVE01")), rows("showentryentity"));
        assertEquals(Collections.singletonList(app("unshow", "加班申请", "http://cdn.test/ot.png", "OT01")), rows("unshowentryentity"));
    }

    private static Map<String, Object> app(String prefix, String text, String pic, String bill) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(prefix + "text", text);
        row.put(prefix + "pic", pic);
        row.put(prefix + "bill", bill);
        return row;
    }

    /**
     * Among the shown bills, TRIP01 is disabled and GONE has no configuration, leaving LEAVE01.
     * Among the others, SIGN01 is not quick-start and TRIP01 is disabled, leaving OT01.
     */
    @Test
    public void openLeavesOutDisabledNotQuickStartAndMissingConfigurations() {
        ruleApps("TRIP01,LEAVE01,GONE", "SIGN01,OT01,TRIP01");
        open();
        assertEquals(Collections.singletonList("LEAVE01"), bills("showentryentity", "showbill"));
        assertEquals(Collections.singletonList("OT01"), bills("unshowentryentity", "unshowbill"));
    }

    @Test
    public void iconsMoveAppsBetweenShownAndOtherLists() {
        // Only OT01 qualifies among the others, so the page opens with the other list [OT01].
        ruleApps("K,LEAVE01", "OT01,SIGN01,TRIP01");
        open();
        Host.clickRow("showentryentity", 0);
        Host.click("unshowicon");
        assertEquals(Collections.singletonList("LEAVE01"), bills("showentryentity", "showbill"));
        // K, once moved out, goes to the head of the other list.
        assertEquals(Arrays.asList("K", "OT01"), bills("unshowentryentity", "unshowbill"));
        // Row 1 of [K, OT01] is OT01; moving it in appends it after LEAVE01 and carries its quick
        // name with it.
        Host.clickRow("unshowentryentity", 1);
        Host.click("showicon");
        assertEquals(Arrays.asList("LEAVE01", "OT01"), bills("showentryentity", "showbill"));
        assertEquals("加班申请", rows("showentryentity").get(1).get("showtext"));
        assertEquals(Collections.singletonList("K"), bills("unshowentryentity", "unshowbill"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void okNeedsOneShownAppThenSavesTheChoiceForTheRule() {
        ruleApps("K", "LEAVE01,OT01");
        FormView view = open();
        Host.clickRow("showentryentity", 0);
        Host.click("unshowicon");
        // Moving K out left no shown app, so OK must keep the page open and post the notice.
        Host.click("btnok");
        Map<String, Object> page = Host.snapshot();
        assertFalse((Boolean) page.get("closed"));
        assertEquals("请至少添加一个功能到快速发起。", ((List<Map<String, Object>>) page.get("notifications")).get(0).get("text"));
        // Row 2 of [K, LEAVE01, OT01] is OT01 and then row 0 is K, so the shown list becomes
        // [OT01, K].
        Host.clickRow("unshowentryentity", 2);
        Host.click("showicon");
        Host.clickRow("unshowentryentity", 0);
        Host.click("showicon");
        Host.click("btnok");
        assertTrue((Boolean) view.snapshot().get("closed"));
        // Reopening reads the stored rows back, so the saved order OT01, K and the remaining
        // LEAVE01 appear again.
        open();
        assertEquals(Arrays.asList("OT01", "K"), bills("showentryentity", "showbill"));
        assertEquals(Collections.singletonList("LEAVE01"), bills("unshowentryentity", "unshowbill"));
    }
}
