// Tests the common-problem list: searching by question or modifier name, and the detail form a row's hyperlink opens.
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ProblemListPluginTest {
    @Before
    public void setUp() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        // Modifier names are searchable text alongside the question.
        DynamicObject ann = row("bos_user", "id", 1L, "name", "Ann Lee");
        DynamicObject bob = row("bos_user", "id", 2L, "name", "Bob Stone");
        problem(11L, "How to apply for leave", "Use the leave bill", ann, "2026-01-05");
        problem(12L, "Overtime rules", "Ask HR", bob, "2026-02-01");
        problem(13L, "Punch card missed", "Apply for a sign card", bob, "2026-03-01");
        // Problem 14 has no question, modifier or time. It shows before any search but is dropped
        // once any search text, even an empty one, is applied.
        problem(14L, null, "An answer without question", null, null);
        Host.open("wtss_problemlist", "wtss", null);
    }

    private static void problem(long id, String question, String answer, DynamicObject modifier, String modifyTime) {
        row("wtp_attcommproblem", "id", id, "question", question, "answer_tag", answer, "modifier", modifier, "modifytime", modifyTime);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> shownIds() {
        return ((List<Map<String, Object>>) Host.snapshot().get("rows")).stream().map(r -> r.get("id")).collect(Collectors.toList());
    }

    @Test
    public void searchKeepsRowsWhoseQuestionOrModifierNameContainsTheText() {
        assertEquals(Arrays.asList(11L, 12L, 13L, 14L), shownIds());
        Host.search("searchap", "leave");
        assertEquals(Arrays.asList(11L), shownIds());
        Host.search("searchap", "Bob");
        assertEquals(Arrays.asList(12L, 13L), shownIds());
        Host.search("searchap", "");
        assertEquals(Arrays.asList(11L, 12L, 13L), shownIds());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hyperlinkOpensTheDetailFormWithTheRowAndNothingElseOpensABill() {
        // Opening a list row shows no form; only the hyperlink opens the detail.
        Host.openListRow(1);
        assertTrue(((List<Object>) Host.snapshot().get("formsShown")).isEmpty());
        // Hyperlink row 1 is problem 12. Its question, answer, modifier name, time and id go to a
        // modal detail form.
        Host.hyperlink("billlistap", 1);
        Map<String, Object> detail = Host.snapshot();
        assertEquals("wtss_problemdetail", detail.get("formId"));
        assertEquals("Modal", detail.get("showType"));
        Map<String, Object> params = (Map<String, Object>) detail.get("params");
        assertEquals("Overtime rules", params.get("question"));
        assertEquals("Ask HR", params.get("answer_tag"));
        assertEquals("Bob Stone", params.get("modifier"));
        assertEquals("2026-02-01", params.get("modifytime"));
        assertEquals(12L, params.get("pkid"));
    }
}
