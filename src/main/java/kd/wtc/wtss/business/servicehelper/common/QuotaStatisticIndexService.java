// PC home's quota statistics: the quota cards for a year.
package kd.wtc.wtss.business.servicehelper.common;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * Stateless singleton: the one shared instance is reached through getInstance, so calls share no
 * state in this class.
 */
public class QuotaStatisticIndexService {
    private static final QuotaStatisticIndexService INSTANCE = new QuotaStatisticIndexService();

    public static QuotaStatisticIndexService getInstance() {
        return INSTANCE;
    }

    // Fills the quota cards (qtentryentitycount: datasounameqt, datasouunitqt, datasouvalueqt, quotasourceid) with the
    // user's common quota indicators summed over the employee's files in the date's year; each source's detail line
    // ids are cached as a JSON array under the source id.
    @SuppressWarnings("unchecked")
    public void setQuotaDetail(long schemeId, long userId, Date date, IFormView view, String teamStaType, long employeeId) {
        // The string "A" goes in as the workspace and teamStaType as the terminal; the result is
        // an empty map when the scheme has no quota configuration or that terminal has no rows in
        // it.
        Map<String, Object> sources = SchemaServiceHelper.getInstance().getQTDataSourceByScheme(schemeId, "A", userId, teamStaType);
        // The cast relies on splitSources storing a List<DailySource> under "showList", ordered as
        // the user's common indicator ids are ordered.
        List<DailySource> shown = sources.isEmpty() ? Collections.emptyList() : (List<DailySource>) sources.get("showList");
        // The year that contains date bounds both the attendance file lookup and the quota query,
        // e.g. any day in a year gives its first and last day.
        Date start = WTCDateUtils.getBeginDayOfYear(date);
        Date end = WTCDateUtils.getEndDayOfYear(date);
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setQueryByFileBoId(true);
        // Only the keys of the file map (file boids) are used, which is why the query is switched
        // to run by file boid.
        dto.setPersonFileBoIdList(new ArrayList<>(HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId(employeeId, start, end).keySet()));
        dto.setStartDate(start);
        dto.setEndDate(end);
        Map<Long, DynamicObject> sourceRows = new HashMap<>();
        Map<Long, List<Long>> attItems = new HashMap<>();
        // Each shown source row is loaded once here and kept in sourceRows, so the card loop below
        // reads name and unit without loading it again.
        for (DailySource source : shown) {
            DynamicObject row = SchemaServiceHelper.getInstance().loadQuotaSource(source.getDatasoureId());
            sourceRows.put(source.getDatasoureId(), row);
            attItems.put(source.getDatasoureId(), SchemaServiceHelper.attItems(row));
        }
        dto.setIndexIdAndAttItemIdListMap(attItems);
        // The card values and detail id lists read below come from dto's maps after this call,
        // keyed by source id.
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);
        // Old card rows are cleared before the empty check, so a scheme with no shown sources
        // leaves the entry empty rather than showing stale cards.
        view.getModel().deleteEntryData("qtentryentitycount");
        if (shown.isEmpty()) {
            return;
        }
        // One row is created per shown source, so row i always matches shown.get(i).
        view.getModel().batchCreateNewEntryRow("qtentryentitycount", shown.size());
        for (int i = 0; i < shown.size(); i++) {
            long sourceId = shown.get(i).getDatasoureId();
            DynamicObject source = sourceRows.get(sourceId);
            view.getModel().setValue("datasounameqt", source.getString("name"), i);
            view.getModel().setValue("datasouunitqt", UnitDataEnum.getRetDesc(source.getString("unit")), i);
            // The summed value is rounded to two places half-up, e.g. 7.125 becomes "7.13", and
            // toPlainString keeps it out of exponent notation.
            view.getModel().setValue("datasouvalueqt", dto.getIndexIdAndValueMap().get(sourceId).setScale(2, RoundingMode.HALF_UP).toPlainString(), i);
            view.getModel().setValue("quotasourceid", sourceId, i);
            // The page cache key is the bare source id as text, the same id stored in
            // quotasourceid on row i, so a later step can find the detail line ids from the row.
            view.getPageCache().put(String.valueOf(sourceId), JSON.toJSONString(dto.getIndexIdAndQuotaDetailIdListMap().get(sourceId)));
        }
    }
}
