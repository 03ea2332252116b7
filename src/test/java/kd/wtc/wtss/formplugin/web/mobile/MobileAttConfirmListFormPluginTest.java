// Tests the mobile confirmation page: a tab per record, the bill opened in the selected tab, the toolbars, and confirming with and without the right.
package kd.wtc.wtss.formplugin.web.mobile;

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

import kd.bos.context.RequestContext;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

@SuppressWarnings("unchecked")
public class MobileAttConfirmListFormPluginTest {
    @Before
    public void setUp() {
        AttConfirmTestData.load();
    }

    /**
     * Takes its params as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static Map<String, Object> open(String employeeId, String... params) {
        Map<String, Object> custom = new HashMap<>();
        custom.put("cache_attfile_boid", "0");
        custom.put("cache_id_employeeid", employeeId);
        for (int i = 0; i < params.length; i += 2) {
            custom.put(params[i], params[i + 1]);
        }
        Host.open("wtss_attconfirmlist", "wtss", custom);
        return Host.snapshot();
    }

    private static Object get(Map<String, Object> shows, String part, String key) {
        return ((Map<String, Object>) shows.get(part)).get(key);
    }

    /** The last bill opened in a tab: pk id and params. */
    private static Map<String, Object> lastBill(Map<String, Object> shows) {
        // Throws IndexOutOfBoundsException if no form was shown.
        List<Map<String, Object>> forms = (List<Map<String, Object>>) shows.get("formsShown");
        return forms.get(forms.size() - 1);
    }

    @Test
    public void openShowsATabPerSentRecordInEffectAndOpensTheCurrentOnesBill() {
        // Employee 11 gets tabs 501, 502 and 503 only; 504 is another employee's, 505 has status 2
        // and 506 has data status 0. Record 502 is unconfirmed, so mtoolbarap is shown and
        // mtoolbarap1 is hidden.
        Map<String, Object> shows = open("11", "currentrecordid", "502");
        List<Object> tabs = ((List<Map<String, Object>>) shows.get("customMetas")).stream().map(m -> m.get("id")).collect(Collectors.toList());
        assertEquals(Arrays.asList("501", "502", "503"), tabs);
        assertEquals("502", get(shows, "controls", "tabap"));
        Map<String, Object> bill = lastBill(shows);
        assertEquals(Arrays.asList("wtss_attconfmob", 602L, "InContainer", "VIEW"),
            Arrays.asList(bill.get("formId"), bill.get("pkId"), bill.get("showType"), bill.get("status")));
        assertEquals(502L, get(bill, "params", "attConfirmId"));
        assertEquals(Arrays.asList(true, false), Arrays.asList(get(shows, "visible", "mtoolbarap"), get(shows, "visible", "mtoolbarap1")));

        // Selecting confirmed record 501 opens bill 601 in the container and swaps the two
        // toolbars.
        Host.selectTab("tabap", "501");
        shows = Host.snapshot();
        assertEquals(601L, lastBill(shows).get("pkId"));
        assertEquals(Arrays.asList(false, true), Arrays.asList(get(shows, "visible", "mtoolbarap"), get(shows, "visible", "mtoolbarap1")));
    }

    @Test
    public void typeKeepsItsRecordsAndMoburlKeepsTheConfirmedToolbarHidden() {
        // Type 1 keeps records 501 and 502. With no current record, the first tab, 501, is active.
        // The moburl source reaches the bill and keeps mtoolbarap1 hidden even though 501 is
        // confirmed.
        Map<String, Object> shows = open("11", "confirmtype", "1", "source", "moburl");
        assertEquals(2, ((List<Object>) shows.get("customMetas")).size());
        assertEquals("501", get(shows, "controls", "tabap"));
        assertEquals("moburl", get(lastBill(shows), "params", "source"));
        assertEquals(false, get(shows, "visible", "mtoolbarap1"));
    }

    @Test
    public void confirmStoresTheCurrentRecordAndShowsItConfirmedAgainOnReopen() {
        // Confirming record 503 posts a tip, swaps the toolbars and saves isconfirm as true;
        // reopening then shows mtoolbarap1.
        open("11", "currentrecordid", "503");
        Host.invokeOperation("confirm");
        Map<String, Object> shows = Host.snapshot();
        assertEquals("tip", ((List<Map<String, Object>>) shows.get("notifications")).get(0).get("type"));
        assertEquals(Arrays.asList(false, true), Arrays.asList(get(shows, "visible", "mtoolbarap"), get(shows, "visible", "mtoolbarap1")));
        assertTrue(new HRBaseServiceHelper("wtp_attconfirmrecord").queryOne(503L).getBoolean("isconfirm"));

        Host.reset();
        shows = open("11", "currentrecordid", "503");
        assertEquals(true, get(shows, "visible", "mtoolbarap1"));
    }

    @Test
    public void confirmWithoutTheRightShowsTheErrorAndIsCancelled() {
        // User 1002 holds no grant, so confirming record 504 of employee 12 posts the
        // no-confirm-right text, and isconfirm stays false.
        RequestContext.get().setCurrUserId(1002L);
        open("12");
        Host.invokeOperation("confirm");
        Map<String, Object> shows = Host.snapshot();
        assertEquals("无“考勤确认”的“确认”权限，请联系管理员。", ((List<Map<String, Object>>) shows.get("notifications")).get(0).get("text"));
        assertFalse(new HRBaseServiceHelper("wtp_attconfirmrecord").queryOne(504L).getBoolean("isconfirm"));
    }
}
