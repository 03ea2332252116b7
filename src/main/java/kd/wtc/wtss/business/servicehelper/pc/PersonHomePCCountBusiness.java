// PC personal home: the day statistics cards.
package kd.wtc.wtss.business.servicehelper.pc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * Stateless service: it holds no field but its own shared instance, so one object serves every
 * caller through getInstance.
 */
public class PersonHomePCCountBusiness {
    private static final PersonHomePCCountBusiness INSTANCE = new PersonHomePCCountBusiness();

    public static PersonHomePCCountBusiness getInstance() {
        return INSTANCE;
    }

    // Fills the day cards (entryentitycount: datasouname "name(unit)", datasouvalue) with the user's common daily
    // indicators and their values on the date (yyyy-MM-dd) in the employee's file of that day.
    @SuppressWarnings("unchecked")
    public void setDateDetail(long userId, String date, long schemeId, IFormView view, long employeeId) {
        // A null map means no indicators; otherwise the list stored under "showList" decides both
        // how many cards there are and their order.
        Map<String, Object> sources = SchemaServiceHelper.getInstance().getDataSourcesByScheme(view, schemeId, "A", userId, 2);
        List<DailySource> shown = sources == null ? Collections.emptyList() : (List<DailySource>) sources.get("showList");
        String boid = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, date).get("boid");
        HRBaseServiceHelper sourceDao = new HRBaseServiceHelper("wtss_stasource");
        // The old cards are cleared before the empty check, so an empty indicator list leaves the
        // card entry empty rather than showing stale rows.
        view.getModel().deleteEntryData("entryentitycount");
        if (shown.isEmpty()) {
            return;
        }
        // All rows are created up front, and card i is then filled from indicator i.
        view.getModel().batchCreateNewEntryRow("entryentitycount", shown.size());
        for (int i = 0; i < shown.size(); i++) {
            // Each indicator's source row is read one at a time by its id.
            DynamicObject source = sourceDao.queryOne(shown.get(i).getDatasoureId());
            List<Long> attItems = SchemaServiceHelper.attItems(source);
            BigDecimal value = BigDecimal.ZERO;
            // The day value is the sum of every daily result row of that file and date whose
            // attendance item is in the source's item list; with no matching rows it stays zero.
            for (DynamicObject result : new HRBaseServiceHelper("wtdtd_dailyresult").query("value", new QFilter[] {
                    new QFilter("attfileboid", "=", boid), new QFilter("owndate", "=", WTCDateUtils.str2Date(date, "yyyy-MM-dd")),
                    new QFilter("attitem", "in", attItems)})) {
                value = value.add(result.getBigDecimal("value"));
            }
            view.getModel().setValue("datasouname", source.getString("name") + "(" + UnitDataEnum.getRetDesc(source.getString("unit")) + ")", i);
            // The sum is rounded to two places with HALF_UP and printed without an exponent: 7.5
            // plus 0.125 gives "7.63", and no rows gives "0.00".
            view.getModel().setValue("datasouvalue", value.setScale(2, RoundingMode.HALF_UP).toPlainString(), i);
        }
    }
}
