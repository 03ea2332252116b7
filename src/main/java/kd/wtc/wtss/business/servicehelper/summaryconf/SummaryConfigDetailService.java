// Summary configurations: a user's shown and optional statistic items with values, and the user's choice.
package kd.wtc.wtss.business.servicehelper.summaryconf;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

/**
 * Reads summary configurations, their indicator sources and results, and stores each user's common
 * list in wtss_usersumconf under type "2" for period data and "3" for quota data.
 */
public class SummaryConfigDetailService {
    private static final SummaryConfigDetailService INSTANCE = new SummaryConfigDetailService();

    public static SummaryConfigDetailService getInstance() {
        return INSTANCE;
    }

    /**
     * One row per user, configuration and type, whose showids holds a JSON array of source ids.
     */
    private static final HRBaseServiceHelper USER_CONF = new HRBaseServiceHelper("wtss_usersumconf");

    // The period indicators of the terminal: "show" the user's common ones with their value for the file's period, the
    // optional ones split into "otherTimes" (counted) and "otherDuration", and "sourceId" the period summary configuration.
    public Map<String, Object> queryInfo(Long userId, String workspace, String personAttPeriodId, Long schemeId, int terminal, Long attFileBid) {
        // The three lists are put in before anything is read, so even the early return below has
        // them; only "sourceId" is missing in that case.
        Map<String, Object> result = new HashMap<>();
        List<SummaryConfDetail> times = new ArrayList<>();
        List<SummaryConfDetail> duration = new ArrayList<>();
        result.put("otherTimes", times);
        result.put("otherDuration", duration);
        result.put("show", new ArrayList<>());
        DynamicObject config = SchemaServiceHelper.getInstance().getPerSumConfigByUser(schemeId, workspace);
        if (config == null) {
            return result;
        }
        result.put("sourceId", config.getLong("id"));
        String terminalCode = String.valueOf(terminal);
        List<Long> common = getCommonIds(userId, config, "2", terminalCode);
        // Slots are indexed by position in the common list, so "show" follows the user's order and
        // not the configuration's row order.
        SummaryConfDetail[] shown = new SummaryConfDetail[common.size()];
        HRBaseServiceHelper sources = new HRBaseServiceHelper("wtss_stasource");
        // For example, with common ids [30,10] and configuration rows 10,20,30, the shown list is
        // 30 then 10, and source 20 goes into otherTimes or otherDuration by its unit.
        for (DynamicObject item : terminalRows(config, terminalCode)) {
            SummaryConfDetail detail = detail(sources.queryOne(item.getLong("source")));
            detail.setAdjustment(item.getBoolean("isadjust"));
            int index = common.indexOf(detail.getSourceId());
            if (index >= 0) {
                // Only common indicators get their period value queried.
                detail.setAttItemValue(periodValue(detail.getAttItems(), personAttPeriodId, attFileBid));
                shown[index] = detail;
            } else {
                ("times".equals(detail.getUnit()) ? times : duration).add(detail);
            }
        }
        // Empty slots are dropped.
        result.put("show", Arrays.stream(shown).filter(Objects::nonNull).collect(Collectors.toList()));
        return result;
    }

    // Of the configuration's indicators shown on the terminal: the user's saved common list of the configuration and
    // type, else the configuration's default common indicators.
    public List<Long> getCommonIds(Long userId, DynamicObject config, String type, String terminal) {
        List<DynamicObject> rows = terminalRows(config, terminal);
        // The user's saved list takes priority over the configuration's defaults.
        DynamicObject saved = USER_CONF.queryOne("showids", userConf(userId, config.getLong("id"), type));
        if (saved != null) {
            // Saved ids are kept in saved order, but only those still configured for the terminal:
            // saved [5,9,7] with configured 7,5 gives [5,7].
            List<Long> configured = rows.stream().map(item -> item.getLong("source")).collect(Collectors.toList());
            return JSON.parseArray(saved.getString("showids")).stream().map(id -> Long.valueOf(id.toString()))
                    .filter(configured::contains).collect(Collectors.toList());
        }
        // Without a saved row, the rows marked iscommon are used in configuration order.
        return rows.stream().filter(item -> item.getBoolean("iscommon")).map(item -> item.getLong("source")).collect(Collectors.toList());
    }

    // The configuration's indicator rows shown on the terminal ("1" mobile, "2" PC; a row's terminal holds e.g. ",1,2,").
    public static List<DynamicObject> terminalRows(DynamicObject config, String terminal) {
        // Wrapping the code in commas keeps "1" from matching ",12,". A null terminal becomes
        // "null" and never matches.
        return config.getDynamicObjectCollection("entryentity").stream()
                .filter(item -> String.valueOf(item.getString("terminal")).contains("," + terminal + ",")).collect(Collectors.toList());
    }

    /**
     * Sums the period result values of the items for that person period and file, rounded to two
     * places with HALF_UP; no rows gives "0.00".
     */
    private static String periodValue(List<Long> attItems, String personAttPeriodId, Long attFileBid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (DynamicObject row : new HRBaseServiceHelper("wtdtd_periodresult").query("value", new QFilter[] {
                new QFilter("perattperiod", "=", personAttPeriodId), new QFilter("attfileboid", "=", attFileBid),
                new QFilter("attitem", "in", attItems)})) {
            sum = sum.add(row.getBigDecimal("value"));
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static QFilter[] userConf(Long userId, long configId, String type) {
        return new QFilter[] {new QFilter("user", "=", userId), new QFilter("sumconfig", "=", configId), new QFilter("type", "=", type)};
    }

    // The quota indicators of the terminal: "show" the user's common quota sources of the configuration, in order, with their items.
    public Map<String, Object> queryQT(Long userId, String workspace, Long quotaConfigId, int terminal) {
        // The quota configuration is read by its own id, and the user's common list for it is
        // stored under type "3".
        DynamicObject config = new HRBaseServiceHelper("wtss_sumconfig").queryOne(quotaConfigId);
        HRBaseServiceHelper sources = new HRBaseServiceHelper("wtss_quotasource");
        List<SummaryConfDetail> shown = new ArrayList<>();
        // Each common source id is read one at a time, in the user's saved order.
        for (Long sourceId : getCommonIds(userId, config, "3", String.valueOf(terminal))) {
            shown.add(detail(sources.queryOne(sourceId)));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("show", shown);
        return result;
    }

    /**
     * The source's id, name, unit and attendance items are copied; the value and the adjust flag
     * are left for callers to set.
     */
    private static SummaryConfDetail detail(DynamicObject source) {
        SummaryConfDetail detail = new SummaryConfDetail();
        detail.setSourceId(source.getLong("id"));
        detail.setName(source.getString("name"));
        detail.setUnit(source.getString("unit"));
        detail.setAttItems(SchemaServiceHelper.attItems(source));
        return detail;
    }

    // Stores the user's common list (a JSON array of source ids) for one configuration and type.
    public void updatePC(long userId, Long schemeId, long ruleId, long configId, String showIds, String teamStaType) {
        // Upserts: the existing row for this user, configuration and type is updated; otherwise a
        // new row is given those keys.
        DynamicObject row = USER_CONF.queryOne("showids", userConf(userId, configId, teamStaType));
        if (row == null) {
            row = USER_CONF.generateEmptyDynamicObject();
            row.set("user", userId);
            row.set("sumconfig", configId);
            row.set("type", teamStaType);
        }
        // The text is stored as given; getCommonIds later parses it as a JSON array of ids.
        row.set("showids", showIds);
        USER_CONF.saveOne(row);
    }
}
