// Tests the mobile confirmation bill list: the list right on open, the lookup open, own rows, and opening a bill with the view-detail right.
package kd.wtc.wtss.formplugin.web.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.bos.orm.query.QFilter;

/**
 * Suppressed at class level because every snapshot part is read through an unchecked cast.
 */
@SuppressWarnings("unchecked")
public class MobileAttConfirmBillListTest {
    @Before
    public void setUp() {
        AttConfirmTestData.load();
    }

    private static List<Object> rowIds() {
        return ((List<Map<String, Object>>) Host.snapshot().get("rows")).stream().map(r -> r.get("id")).collect(Collectors.toList());
    }

    @Test
    public void openSwitchesToTheMobileListOfOwnBillsOnlyWithTheListRight() {
        // Opening the PC list id switches to the mobile list. Every bill of employee 11 is listed,
        // including 601 for the confirmed record and 605 and 606, while 604 of employee 12 is not.
        Host.open("wtss_attconfbilllist", "wtss", null);
        assertEquals("wtss_attconfmoblist", Host.snapshot().get("formId"));
        assertEquals(Arrays.asList(601L, 602L, 603L, 605L, 606L), rowIds());

        Host.reset();
        // User 1002 holds no grant, so no page opens and the refusal text is recorded instead.
        RequestContext.get().setCurrUserId(1002L);
        Host.open("wtss_attconfbilllist", "wtss", null);
        assertNull(Host.activePage());
        assertEquals("您没有考勤确认单的查看权限，请联系管理员。", Host.snapshot().get("refused"));
    }

    @Test
    public void lookupOpenKeepsItsFormId() {
        Host.open("wtss_attconfbilllist", "wtss", null);
        ListShowParameter lookup = new ListShowParameter();
        lookup.setFormId("wtss_attconfbilllist");
        lookup.setAppId("wtss");
        // A lookup list keeps its own form id instead of switching to the mobile list.
        lookup.setLookUp(true);
        Host.activePage().showForm(lookup);
        assertEquals("wtss_attconfbilllist", Host.snapshot().get("formId"));
    }

    @Test
    public void openRowShowsTheBillReadOnlyWithItsRecordAndClosingRefreshes() {
        Host.open("wtss_attconfbilllist", null, null);
        // Row 1 is bill 602, so the bill opens in VIEW status with attConfirmId 502, the id of its
        // record.
        Host.openListRow(1);
        Map<String, Object> bill = Host.snapshot();
        assertEquals("wtss_attconfmob", bill.get("formId"));
        assertEquals("VIEW", bill.get("status"));
        assertEquals(502L, ((Map<String, Object>) bill.get("params")).get("attConfirmId"));
        // Moves bill 604 to employee 11 while the bill is open; closing it reloads the list, which
        // then includes 604.
        new HRBaseServiceHelper("wtam_attconfirmbill").queryOne(604L).set("employee", 11L);
        Host.close(null);
        assertTrue(rowIds().contains(604L));
    }

    @Test
    public void withoutTheViewDetailRightInThePagesAppTheBillDoesNotOpen() {
        new HRBaseServiceHelper("perm_grant").deleteByFilter(new QFilter("permitem", "=", "viewdetail").toArray());
        // With viewdetail granted only in app wtam, opening a row shows no form, leaves the list
        // active and posts an error notification.
        AttConfirmTestData.grant("wtam", "viewdetail");
        Host.open("wtss_attconfbilllist", null, null);
        Host.openListRow(1);
        Map<String, Object> list = Host.snapshot();
        assertEquals("wtss_attconfmoblist", list.get("formId"));
        assertTrue(((List<Object>) list.get("formsShown")).isEmpty());
        assertEquals("error", ((List<Map<String, Object>>) list.get("notifications")).get(0).get("type"));
    }
}
