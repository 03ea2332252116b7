// Tests the apply-type choice (returned enums read as their names): the bill's name and option captions, and the page and apply type returned on choosing.
package kd.wtc.wtss.formplugin.web.mobile;

import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.mvc.FormView;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * setUp adds a preset leave bill, LEAVEP, and a non-preset out bill, OUT01, each with a page for
 * self and for others.
 */
public class MobileApplyChooseFormPluginTest {
    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        // The tests expect the preset LEAVEP to show 休假 rather than its configured name, while the
        // non-preset OUT01 shows its own name.
        bill("LEAVEP", "请假单", true, "wtabm_leavebill", "wtabm_leavebill_other");
        bill("OUT01", "外出", false, "wtss_outbill", "wtss_outbill_other");
    }

    private static void bill(String number, String name, boolean preset, String page, String otherPage) {
        row("wtss_billconfig", "number", number, "name", name, "issyspreset", preset, "jumppage", page, "otherpage", otherPage);
    }

    private static FormView open(String number) {
        // The bill number reaches the page through the custom_apply_form parameter.
        return (FormView) Host.open("wtss_applychoose_m", "wtss", Collections.singletonMap("custom_apply_form", number));
    }

    @SuppressWarnings("unchecked")
    private static Object shown(String part, String key) {
        return ((Map<String, Object>) Host.snapshot().get(part)).get(key);
    }

    private static Map<String, Object> caption(String text) {
        // Builds the expected metadata shape: a caption map keyed by the zh_CN locale.
        return Collections.singletonMap("caption", Collections.singletonMap("zh_CN", text));
    }

    @Test
    public void openShowsTheBillNameInLabelAndCaptions() {
        open("LEAVEP");
        assertEquals("休假", shown("controls", "labelapplyname"));
        assertEquals(caption("休假申请"), shown("metadata", "applyself"));
        assertEquals(caption("为他人申请休假"), shown("metadata", "applyother"));
        open("OUT01");
        assertEquals("外出", shown("controls", "labelapplyname"));
        assertEquals(caption("为他人申请外出"), shown("metadata", "applyother"));
        // For an unknown number, both the label and the captions stay unset.
        open("NOPE");
        assertNull(shown("controls", "labelapplyname"));
        assertNull(shown("metadata", "applyself"));
    }

    @Test
    public void choosingReturnsThePageAndApplyTypeAndCloses() {
        FormView view = open("LEAVEP");
        // Choosing "1" returns the bill's jumppage with applyType SELF; choosing "2" returns its
        // otherpage with OTHER.
        Host.setValue("radiogroupapply", "1");
        Map<String, Object> expected = new HashMap<>();
        expected.put("formId", "wtabm_leavebill");
        expected.put("applyType", "SELF");
        expected.put("billType", "LEAVE");
        expected.put("selectedBillPreset", true);
        expected.put("selectedBillNumber", "LEAVEP");
        // The whole map is compared, so any extra or missing key fails the test.
        assertEquals(expected, view.snapshot().get("returnData"));
        assertTrue((Boolean) view.snapshot().get("closed"));
        view = open("OUT01");
        Host.setValue("radiogroupapply", "2");
        Map<?, ?> data = (Map<?, ?>) view.snapshot().get("returnData");
        assertEquals("wtss_outbill_other", data.get("formId"));
        assertEquals("OTHER", data.get("applyType"));
        assertEquals(false, data.get("selectedBillPreset"));
    }

    @Test
    public void closeIconClosesWithoutData() {
        FormView view = open("LEAVEP");
        // The close icon closes the page and returns no data.
        Host.click("vectorclose");
        assertTrue((Boolean) view.snapshot().get("closed"));
        assertNull(view.snapshot().get("returnData"));
        // With an unknown bill number, a choice neither returns a page nor closes the form.
        view = open("NOPE");
        Host.setValue("radiogroupapply", "1");
        assertFalse((Boolean) view.snapshot().get("closed"));
    }
}
