// Quota detail lines of four persons (two organisations, three quota types, lines inside and outside 2026) for the quota list tests.
package kd.wtc.wtss.formplugin.web.pc;

import static kd.wtc.wtss.formplugin.web.TestRows.row;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;
import kd.bos.mvc.Host;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

final class QuotaTestData {
    /**
     * Person ids that the file rows reference through their hrpi_person rows.
     */
    static final long ALICE = 1000000000001L, BOB = 1000000000002L, CAROL = 1000000000003L, DAN = 1000000000004L;

    static void load() {
        HRBaseServiceHelper.clearAll();
        Host.reset();
        // User 1001 is the user named in the permission grant below.
        RequestContext.get().setCurrUserId(1001L);
        DynamicObject sales = row("haos_adminorg", "id", 10L, "name", "Sales");
        DynamicObject rd = row("haos_adminorg", "id", 20L, "name", "R&D");
        DynamicObject annual = row("wtp_qttype", "id", 501L, "number", "QT1", "name", "Annual leave");
        DynamicObject sick = row("wtp_qttype", "id", 502L, "number", "QT2", "name", "Sick leave");
        DynamicObject comp = row("wtp_qttype", "id", 503L, "number", "QT3", "name", "Comp time");
        DynamicObject dan = file(304L, DAN, "E004", sales);
        DynamicObject carol = file(303L, CAROL, "E003", rd);
        DynamicObject bob = file(302L, BOB, "E002", sales);
        DynamicObject alice = file(301L, ALICE, "E001", sales);
        line(401L, "QD-401", annual, 901L, alice, "2026-01-01", "2026-12-31", "5.5", "1", "0.5", "2", "1");
        line(402L, "QD-402", sick, 902L, alice, "2025-01-01", "2026-03-31", "2.0004", "0", "0", "0", "0");
        line(403L, "QD-403", annual, 901L, bob, "2026-07-01", "2027-06-30", "7.125", "0", "0.25", "1", "0");
        line(404L, "QD-404", comp, 901L, bob, "2025-01-01", "2025-12-31", "3", "0", "0", "0", "0");
        line(405L, "QD-405", annual, 901L, carol, "2026-02-01", "2026-04-30", "4", "0", "0", "0", "0");
        DynamicObject source = row("wtss_quotasource", "id", 801L, "name", "Leave quota", "unit", "day");
        // The quota source sums items 901 and 902.
        DynamicObjectCollection items = new DynamicObjectCollection(new EntryType("entryentity"));
        items.addNew().set("attitem", row("wtbd_attitem", "id", 901L));
        items.addNew().set("attitem", row("wtbd_attitem", "id", 902L));
        source.set("entryentity", items);
        // This grant covers only organisation 10.
        row("perm_grant", "user", 1001L, "app", "wtss", "entity", "wtss_pcteamhome", "permitem", "47150e89000000ac", "org", 10L);
    }

    private static DynamicObject file(long id, long personId, String number, DynamicObject org) {
        DynamicObject person = row("hrpi_person", "id", personId, "number", number, "name", number);
        // Every file's affiliateadminorg is organisation 10, whatever its own org is.
        return row("wtp_attfilebase", "id", id, "number", number, "attperson", person, "person", person, "org", org,
            "affiliateadminorg", new HRBaseServiceHelper("haos_adminorg").queryOne(10L));
    }

    private static void line(long id, String number, DynamicObject type, long attItem, DynamicObject file, String use, String end,
                             String periodEnd, String past, String invalid, String cded, String settlement) {
        // The row keeps dates as strings and amounts as BigDecimal. attfileid and attfilebo both
        // point at the same file.
        row("wtp_qtlinedetail", "id", id, "number", number, "qttype", type, "attitem", row("wtbd_attitem", "id", attItem),
            "attfileid", file, "attfilebo", file, "org", file.get("org"), "usestartdate", use,
            "useenddate", end, "periodendvalue", new BigDecimal(periodEnd), "pastvalue", new BigDecimal(past),
            "invalidvalue", new BigDecimal(invalid), "cdedvalue", new BigDecimal(cded), "settlementvalue", new BigDecimal(settlement),
            "source", "1", "busstatus", "A");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows() {
        // These are the list rows currently shown.
        return (List<Map<String, Object>>) Host.snapshot().get("rows");
    }

    static List<Object> shown(String column) {
        return rows().stream().map(r -> r.get(column)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> notifications() {
        // The list keeps every notification raised since the last Host.reset.
        return (List<Map<String, Object>>) Host.snapshot().get("notifications");
    }
}
