/*
 * Drives the mobile home page's calendar and period controls through custom events against the
 * shared November 2026 rows, and checks the JSON each event pushes back. Each test first reloads
 * the rows and opens a new page. It then reads either the last calendar payload of a given event
 * or the host snapshot, which holds opened forms, params, visibility and notifications. Where a
 * test needs a day's records after the month data, it sends the month request first.
 */
package kd.wtc.wtss.formplugin.web.mobile;

import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static kd.wtc.wtss.formplugin.web.pc.HomeCalendarTestData.calendar;
import static kd.wtc.wtss.formplugin.web.pc.HomeCalendarTestData.snapshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.mvc.DataModel;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.formplugin.web.pc.HomeCalendarTestData;

public class MobileHomeCalendarTest {
    @Before
    public void open() {
        HomeCalendarTestData.load();
        Host.open("wtss_mobilehomepage", "wtss", null);
    }

    private static void selectPeriod(String id, String period) {
        // Id and period are spliced into the JSON text unescaped. attFileBid is fixed to 501, the
        // attendance file of the shared data.
        Host.customEvent("customperiod", "selectPeriod", "{\"id\":\"" + id + "\",\"period\":\"" + period + "\",\"attFileBid\":\"501\"}");
    }

    @Test
    public void monthSendsTheChosenDaysItemsAndPunches() {
        Host.customEvent("customcalendar", "getDateData", HomeCalendarTestData.month("2026-11-05"));
        // chooseDay is the 5th, so attRecord holds that day. Its 出勤 result of item 902, valued 8
        // with the source's hour unit, becomes "8小时". The day's two punches follow, with 18:05 at
        // index 2 after 08:55. In dateList, index 8 is the 9th, an absent day.
        JSONObject data = calendar("dateData");
        assertEquals("abnormal", data.getJSONObject("args").getJSONArray("dateList").getJSONObject(8).getString("state"));
        JSONArray records = data.getJSONObject("args").getJSONArray("attRecord");
        assertEquals("出勤", records.getJSONObject(0).getString("name"));
        assertEquals("8小时", records.getJSONObject(0).getString("value"));
        assertEquals("2026-11-05 18:05:00", records.getJSONObject(2).getString("date"));
        // 401 is sent, not 402, although 402 also spans the 5th.
        assertEquals(401L, data.getJSONObject("attConfirm").getLongValue("attConfirmId"));
    }

    @Test
    public void versionsOfOneFileCoverAllTheirDays() {
        // File 501 is split into two versions that share boid 501. The first version ends on the
        // 19th and the second (id 502) starts on the 20th, and the day states have to come from
        // both.
        new HRBaseServiceHelper("wtp_attfilebase").queryOne(501L).set("enddate", DataModel.toDate("2026-11-19"));
        row("wtp_attfilebase", "id", 502L, "boid", 501L, "employee", new HRBaseServiceHelper("hrpi_employee").queryOne(11L),
                "startdate", "2026-11-20", "enddate", "2099-12-31");
        Host.customEvent("customcalendar", "getDateData", HomeCalendarTestData.month("2026-11-05"));
        JSONArray days = calendar("dateData").getJSONObject("args").getJSONArray("dateList");
        // Index 8 is the 9th (abnormal, first version) and index 23 is the 24th, a Tuesday workday
        // of the second version. Joining both states lets one failure message show both.
        assertEquals("abnormal|normal", days.getJSONObject(8).getString("state") + "|" + days.getJSONObject(23).getString("state"));
    }

    @Test
    public void daySendsAbnormalItemsWithTheirWaysThenPunches() {
        Host.customEvent("customcalendar", "getDateData", HomeCalendarTestData.month("2026-11-05"));
        // The day request carries only the date. Its records list the abnormal item first, with
        // each handling way named from its billconfig (1050_S is 补签), and the punches last.
        Host.customEvent("customcalendar", "getAttRecord", "2026-11-06");
        JSONArray records = calendar("attRecord").getJSONArray("attRecord");
        assertEquals("迟到", records.getJSONObject(0).getString("name"));
        assertEquals("补签", records.getJSONObject(0).getJSONArray("dealMethods").getJSONObject(0).getString("name"));
        assertEquals("2026-11-06 09:20:00", records.getJSONObject(records.size() - 1).getString("date"));
    }

    @Test
    public void periodReloadsStatisticsCalendarAndConfirmButton() {
        // Choosing November moves chooseDay to the period's last day and shows the 160 total as
        // "160.00". The confirm button shows because record 401 covers November with status "1".
        selectPeriod("2000000000201", "2026-11-01~2026-11-30");
        assertEquals("2026-11-30", calendar("init").getJSONObject("args").getString("chooseDay"));
        assertEquals("160.00", snapshot().getJSONObject("controls").getString("labstavalue1"));
        assertTrue(snapshot().getJSONObject("visible").getBooleanValue("btn_attcon"));
        // No confirmation record covers January 2030, so the button hides.
        selectPeriod("2000000000199", "2030-01-01~2030-01-31");
        assertFalse(snapshot().getJSONObject("visible").getBooleanValue("btn_attcon"));
        // With every record's status set to "0", November no longer shows the button either, so
        // the status, not only the date range, decides it.
        new HRBaseServiceHelper("wtp_attconfirmrecord").rows().forEach(record -> record.set("status", "0"));
        selectPeriod("2000000000201", "2026-11-01~2026-11-30");
        assertFalse(snapshot().getJSONObject("visible").getBooleanValue("btn_attcon"));
    }

    @Test
    public void abnormalityOpensItsApplyPageInTheBillContainer() {
        // A preset handling way opens the bill container with the bill form, caption and abnormal
        // detail as params. Host.close returns to the home page before the next event.
        Host.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"1050_S\",\"date\":\"2026-11-06\"}");
        JSONObject params = snapshot().getJSONObject("params");
        assertEquals("wtpm_signcardbill", params.getString("billFormId"));
        assertEquals("补签申请", params.getString("billcaption"));
        assertNotNull(params.getString("abnormalDetail"));
        Host.close(null);
        // CUST01 opens the page named in its expage. CUST02 has no expage and is refused with a
        // notification.
        Host.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"CUST01\",\"date\":\"2026-11-09\"}");
        assertEquals("wtss_abnormalnote", snapshot().getJSONObject("params").getString("billFormId"));
        Host.close(null);
        Host.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"CUST02\",\"date\":\"2026-11-09\"}");
        assertEquals("不支持此考勤异常处理方式，请刷新后重试。", snapshot().getJSONArray("notifications").getJSONObject(0).getString("text"));
    }

    @Test
    public void confirmOpensTheBillOrTheListAndClosingReloadsThatDay() {
        // Record 402 has bill 602, so it opens that bill on the mobile confirm form, and closing
        // it reloads the records of its confirmDate. Record 401 has no bill and opens the
        // confirmation list with its id passed as a string.
        Host.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\":402,\"confirmDate\":\"2026-11-06\"}");
        assertEquals("wtss_attconfmob", snapshot().getString("formId"));
        assertEquals(602L, snapshot().getLongValue("pkId"));
        Host.close(null);
        assertEquals("2026-11-06", calendar("attRecord").getString("chooseDay"));
        Host.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\":401,\"confirmDate\":\"2026-11-20\"}");
        assertEquals("wtss_attconfirmlist", snapshot().getString("formId"));
        assertEquals("401", snapshot().getJSONObject("params").getString("currentrecordid"));
    }
}
