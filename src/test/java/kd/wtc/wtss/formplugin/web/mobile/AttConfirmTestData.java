// Shared rows of the attendance confirmation tests: employee 11 (user 1001, all rights) with records 501 (confirmed), 502, 503 and their bills; employee 12 (user 1002, no rights).
package kd.wtc.wtss.formplugin.web.mobile;

import static kd.wtc.wtss.formplugin.web.TestRows.row;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

final class AttConfirmTestData {
    private AttConfirmTestData() {
    }

    /**
     * Clears the in-memory store and the host before adding rows, so rows from an earlier test
     * cannot collide with these fixed ids. It then makes user 1001 the current user, whose
     * employee is 11.
     */
    static void load() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        RequestContext.get().setCurrUserId(1001L);
        DynamicObject li = row("hrpi_employee", "id", 11L, "user", 1001L);
        DynamicObject han = row("hrpi_employee", "id", 12L, "user", 1002L);
        // Arguments after the employee are type, status, data status and day. Record 501 is the
        // only one already confirmed.
        record(501L, li, "1", "1", "1", "2026-01-01", true);
        record(502L, li, "1", "1", "1", "2026-02-01", false);
        // Record 503 differs only in type, 504 belongs to employee 12, 505 differs only in status,
        // and 506 differs only in data status. The confirmation page tests show neither 505 nor
        // 506 as a tab, yet the bill list still lists their bills 605 and 606.
        record(503L, li, "2", "1", "1", "2026-03-01", false);
        record(504L, han, "1", "1", "1", "2026-01-01", false);
        record(505L, li, "1", "2", "1", "2026-04-01", false);
        record(506L, li, "1", "1", "0", "2026-05-01", false);
        // Gives user 1001 the view, viewdetail and confirm items in app wtss; user 1002 gets no
        // grant at all.
        for (String item : new String[] {"view", "viewdetail", "confirm"}) {
            grant("wtss", item);
        }
    }

    static void grant(String app, String permItem) {
        // Each call adds one grant row for user 1001 on wtam_attconfirmbill. The bill list test
        // deletes the viewdetail row and re-grants it under app wtam.
        row("perm_grant", "id", 0L, "user", 1001L, "app", app, "entity", "wtam_attconfirmbill", "permitem", permItem);
    }

    /** A record (type, status, data status) and its bill (id + 100). */
    private static void record(long id, DynamicObject employee, String type, String status, String dataStatus, String start, boolean confirmed) {
        // enddate equals startdate, so each record covers a single day.
        DynamicObject record = row("wtp_attconfirmrecord", "id", id, "employee", employee, "type", type, "status", status,
                "datastatus", dataStatus, "startdate", start, "enddate", start, "isconfirm", confirmed);
        // The bill id is the record id plus 100: record 502 gives bill 602, and the tests rely on
        // this mapping.
        row("wtam_attconfirmbill", "id", id + 100, "attconrecord", record, "employee", employee);
    }
}
