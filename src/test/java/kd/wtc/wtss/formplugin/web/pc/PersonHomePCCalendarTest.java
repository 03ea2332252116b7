/*
 * Checks the PC personal home calendar against the shared November 2026 rows: month day states and
 * records, one day's punches, abnormality handling and confirmation. Each test loads the rows,
 * opens wtss_personhomepc, sends custom events to the calendar control and reads back the last
 * payload per event or the host snapshot. Unlike the mobile page, a preset handling way opens its
 * bill form directly rather than through the bill container.
 */
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static kd.wtc.wtss.formplugin.web.pc.HomeCalendarTestData.calendar;
import static kd.wtc.wtss.formplugin.web.pc.HomeCalendarTestData.snapshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.mvc.Host;

public class PersonHomePCCalendarTest {
    @Before
    public void open() {
        HomeCalendarTestData.load();
        Host.open("wtss_personhomepc", "wtss", null);
    }

    @Test
    public void monthSendsDayStatesRecordsAndConfirmationAndMovesDayDate() {
        // abnormal on a day off (Saturday the 7th) and on a day without a shift (the 28th)
        row("wtdtd_dailyresult", "attfileboid", 501L, "owndate", "2026-11-07", "attitem", 904L, "value", 1);
        row("wtdtd_dailyresult", "attfileboid", 501L, "owndate", "2026-11-28", "attitem", 901L, "value", 1);
        // Choosing the 6th makes attRecord hold that day and moves the daydate field to it.
        Host.customEvent("customcalendar", "getDateData", HomeCalendarTestData.month("2026-11-06"));
        JSONObject data = calendar("dateData");
        JSONArray days = data.getJSONObject("args").getJSONArray("dateList");
        // There is one state per day. The 1st is a Sunday (rest), the 5th is normal with punches
        // and the 6th is abnormal. The 7th stays abnormal although it is a day off, while the 28th
        // shows noshift despite its abnormal result.
        assertEquals(30, days.size());
        assertEquals("rest", days.getJSONObject(0).getString("state"));
        assertEquals("normal", days.getJSONObject(4).getString("state"));
        assertTrue(days.getJSONObject(4).getBooleanValue("hasRecord"));
        assertEquals("abnormal", days.getJSONObject(5).getString("state"));
        assertEquals("abnormal", days.getJSONObject(6).getString("state"));
        assertEquals("noshift", days.getJSONObject(27).getString("state"));
        JSONArray records = data.getJSONObject("args").getJSONArray("attRecord");
        assertEquals("迟到", records.getJSONObject(0).getString("name"));
        assertEquals("1050_S", records.getJSONObject(0).getJSONArray("dealMethods").getJSONObject(0).getString("methodId"));
        assertEquals("2026-11-06 09:20:00", records.getJSONObject(1).getString("date"));
        // 401 is sent although 402 also spans the 6th.
        assertEquals(401L, data.getJSONObject("attConfirm").getLongValue("attConfirmId"));
        // daydate serializes with a time part, so only its first ten characters are compared.
        assertEquals("2026-11-06", snapshot().getJSONObject("fields").getString("daydate").substring(0, 10));
    }

    @Test
    public void daySendsItsPunchesInTimeOrder() {
        // No month request is sent first. Only the two punches of the 5th come back, not its 出勤
        // result, and they are in time order despite being inserted evening first.
        Host.customEvent("customcalendar", "getAttRecord", "2026-11-05");
        JSONArray records = calendar("attRecord").getJSONArray("attRecord");
        assertEquals(2, records.size());
        assertEquals("2026-11-05 08:55:00", records.getJSONObject(0).getString("date"));
        assertEquals("2026-11-05 18:05:00", records.getJSONObject(1).getString("date"));
    }

    @Test
    public void abnormalityOpensItsHandlingPageOrSaysTheWayIsNotSupported() {
        // CUST02 has no handling page and is refused with a notification.
        Host.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"CUST02\",\"date\":\"2026-11-09\"}");
        assertEquals("不支持此考勤异常处理方式，请刷新后重试。", snapshot().getJSONArray("notifications").getJSONObject(0).getString("text"));
        // 1050_S opens the sign-card bill itself. After it closes, the list of shown forms still
        // records a main new tab carrying the abnormal date as a param.
        Host.customEvent("customcalendar", "abnormalDeal", "{\"methodId\":\"1050_S\",\"date\":\"2026-11-06\"}");
        assertEquals("wtpm_signcardbill", snapshot().getString("formId"));
        Host.close(null);
        JSONObject shown = snapshot().getJSONArray("formsShown").getJSONObject(0);
        assertEquals("MainNewTabPage", shown.getString("showType"));
        assertEquals("2026-11-06", shown.getJSONObject("params").getString("abnormalDate"));
    }

    @Test
    public void confirmOpensTheBillOrTheListAndClosingReloadsThatDay() {
        // Record 402 opens its bill on the PC confirm bill form, and closing it reloads the
        // records of the 6th. The confirm button then opens the PC confirmation list on record
        // 401.
        Host.customEvent("customcalendar", "attConfirm", "{\"attConfirmId\":402,\"confirmDate\":\"2026-11-06\"}");
        assertEquals("wtam_attconfirmbill", snapshot().getString("formId"));
        Host.close(null);
        assertEquals("2026-11-06", calendar("attRecord").getString("chooseDay"));
        Host.click("btn_attcon");
        assertEquals("wtss_attconfirmlistpc", snapshot().getString("formId"));
        assertEquals("401", snapshot().getJSONObject("params").getString("currentrecordid"));
    }
}
