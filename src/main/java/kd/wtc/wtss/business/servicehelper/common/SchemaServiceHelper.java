// Self-service schemes: rule, home configuration, statistic configurations and their indicators, quota sources.
package kd.wtc.wtss.business.servicehelper.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * Singleton whose lookups follow scheme, then its rule, then a wtss_sumconfig row by an id held in
 * one of the rule's fields.
 */
public class SchemaServiceHelper {
    private static final SchemaServiceHelper INSTANCE = new SchemaServiceHelper();

    public static SchemaServiceHelper getInstance() {
        return INSTANCE;
    }

    // The scheme's rule, with its daily detail, period summary and quota configurations (refs wtss_sumconfig).
    public DynamicObject queryRuleByScheme(Long schemeId, String workspace) {
        // Two reads: the scheme row, then the rule by the scheme's "rule" id; a missing scheme
        // gives null without a second query.
        DynamicObject scheme = new HRBaseServiceHelper("wtss_scheme").queryOne(schemeId);
        return scheme == null ? null : new HRBaseServiceHelper("wtss_rule").queryOne(scheme.getLong("rule"));
    }

    // The scheme's home configuration (null when none): its bill types, and when problems are shown the latest problemcount common problems.
    public MobileHomeConf getSchemeForHome(Long schemeId, String workspace) {
        // queryOne reads a single configuration for the scheme.
        DynamicObject config = new HRBaseServiceHelper("wtss_homeconfig").queryOne("showproblem,problemcount,billtypes.billtype", new QFilter("scheme", "=", schemeId).toArray());
        if (config == null) {
            return null;
        }
        MobileHomeConf homeConf = new MobileHomeConf();
        for (DynamicObject row : config.getDynamicObjectCollection("billtypes")) {
            MobileHomeConf.BillType billType = new MobileHomeConf.BillType();
            billType.setEntityId(row.getString("billtype"));
            homeConf.getBillTypes().add(billType);
        }
        homeConf.setShowProblem(config.getBoolean("showproblem"));
        if (homeConf.isShowProblem()) {
            // Every common problem is read, newest modifytime first, with no filter; the loop
            // keeps only the first problemcount, e.g. problemcount 3 and five problems gives the
            // three latest, and problemcount 0 gives none.
            DynamicObject[] problems = new HRBaseServiceHelper("wtp_attcommproblem").query("question,answer_tag,modifytime", new QFilter[0], "modifytime desc");
            for (int i = 0; i < problems.length && i < config.getInt("problemcount"); i++) {
                MobileHomeConf.CommProblem problem = new MobileHomeConf.CommProblem();
                problem.setProblem(problems[i].getString("question"));
                problem.setAnswer(problems[i].getString("answer_tag"));
                problem.setModifyTime(problems[i].getDate("modifytime"));
                homeConf.getProblems().add(problem);
            }
        }
        return homeConf;
    }

    // The attendance items the scheme's rule counts as abnormal (rule entry abnormalentry: attitem).
    public Set<Long> getAbnormalConfig(Long schemeId, String workspace) {
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        // A missing rule gives an empty set, and repeated attitem values collapse into one entry.
        return rule == null ? new HashSet<>() : rule.getDynamicObjectCollection("abnormalentry").stream()
                .map(row -> row.getLong("attitem")).collect(Collectors.toSet());
    }

    /**
     * Returns the rule's period summary configuration (field persumconfig), or null when the
     * scheme, rule or configuration id is missing.
     */
    public DynamicObject getPerSumConfigByUser(Long schemeId, String workspace) {
        return sumConfig(schemeId, workspace, "persumconfig");
    }

    // The terminal's daily indicators as "showList" (the user's common ones) and "unshowList"; null without a daily configuration.
    public Map<String, Object> getDataSourcesByScheme(IFormView view, Long schemeId, String workspace, Long userId, int terminal) {
        // Type "1" selects daily statistic indicators, and the int terminal is passed as text to
        // match the string form the configuration uses.
        DynamicObject config = sumConfig(schemeId, workspace, "dailydetconfig");
        return config == null ? null : splitSources(config, userId, "1", String.valueOf(terminal), "wtss_stasource");
    }

    // The terminal's quota indicators as getDataSourcesByScheme gives them; empty without such indicators.
    public Map<String, Object> getQTDataSourceByScheme(Long schemeId, String workspace, Long userId, String terminal) {
        DynamicObject config = sumConfig(schemeId, workspace, "quotaconfig");
        // Unlike getDataSourcesByScheme this returns an empty map, not null, which
        // QuotaStatisticIndexService checks with isEmpty.
        if (config == null || SummaryConfigDetailService.terminalRows(config, terminal).isEmpty()) {
            return new HashMap<>();
        }
        // Type "3" selects quota indicators, and names are read from wtss_quotasource instead of
        // wtss_stasource.
        return splitSources(config, userId, "3", terminal, "wtss_quotasource");
    }

    private DynamicObject sumConfig(Long schemeId, String workspace, String field) {
        DynamicObject rule = queryRuleByScheme(schemeId, workspace);
        // A missing rule and a configuration id of 0 both end in null without querying
        // wtss_sumconfig.
        long configId = rule == null ? 0L : rule.getLong(field);
        return configId == 0L ? null : new HRBaseServiceHelper("wtss_sumconfig").queryOne(configId);
    }

    private Map<String, Object> splitSources(DynamicObject config, Long userId, String type, String terminal, String sourceEntity) {
        List<Long> common = SummaryConfigDetailService.getInstance().getCommonIds(userId, config, type, terminal);
        // The array is sized to the common ids so each shown source lands at the position of its
        // id in the user's list, keeping the user's order rather than the configuration's.
        DailySource[] shown = new DailySource[common.size()];
        List<DailySource> unshown = new ArrayList<>();
        HRBaseServiceHelper sources = new HRBaseServiceHelper(sourceEntity);
        for (DynamicObject item : SummaryConfigDetailService.terminalRows(config, terminal)) {
            DailySource source = new DailySource();
            source.setDatasoureId(item.getLong("source"));
            // The name costs one query per configuration row.
            source.setDatasoureName(sources.queryOne(source.getDatasoureId()).getString("name"));
            source.setAdjustment(item.getBoolean("isadjust"));
            // Example: common ids [12, 5] and rows for sources 5, 7 and 12 give a show list of 12
            // then 5, and 7 in the unshow list.
            int index = common.indexOf(source.getDatasoureId());
            if (index < 0) {
                unshown.add(source);
            } else {
                shown[index] = source;
            }
        }
        Map<String, Object> result = new HashMap<>();
        // Nulls are dropped because a common id with no row for this terminal leaves its slot
        // empty, e.g. common [12, 9, 5] with no row for 9 gives 12 then 5.
        result.put("showList", Arrays.stream(shown).filter(Objects::nonNull).collect(Collectors.toList()));
        result.put("unshowList", unshown);
        return result;
    }

    // Per day (yyyy-MM-dd) from startDay to endDay: the user's common daily indicators of the terminal with a non-zero value that day
    // (sum of the daily results of their items in the file in effect that day).
    public Map<String, List<DailySource>> getPeriodAttItems(Long schemeId, String workspace, Long userId, String startDay, String endDay, Map<Long, Tuple<Date, Date>> attFileMap, int terminal) {
        // Keyed by day text; each day holds one DailySource per indicator and file with a non-zero
        // total.
        Map<String, List<DailySource>> days = new HashMap<>();
        DynamicObject config = sumConfig(schemeId, workspace, "dailydetconfig");
        if (config == null) {
            return days;
        }
        HRBaseServiceHelper sources = new HRBaseServiceHelper("wtss_stasource");
        HRBaseServiceHelper results = new HRBaseServiceHelper("wtdtd_dailyresult");
        // Each common source is queried separately for every file in attFileMap, so the query
        // count is sources times files.
        for (Long sourceId : SummaryConfigDetailService.getInstance().getCommonIds(userId, config, "1", String.valueOf(terminal))) {
            DynamicObject source = sources.queryOne(sourceId);
            List<Long> items = attItems(source);
            for (Map.Entry<Long, Tuple<Date, Date>> file : attFileMap.entrySet()) {
                // A TreeMap orders the day keys, and for yyyy-MM-dd text that order is date order.
                Map<String, BigDecimal> values = new TreeMap<>();
                // Rows must fall both inside startDay to endDay and inside the file's own range
                // (tuple key to value), so each file contributes only the days it covers.
                for (DynamicObject row : results.query("owndate,value", new QFilter[] {new QFilter("attfileboid", "=", file.getKey()),
                        new QFilter("attitem", "in", items), new QFilter("owndate", ">=", WTCDateUtils.str2Date(startDay, "yyyy-MM-dd")),
                        new QFilter("owndate", "<=", WTCDateUtils.str2Date(endDay, "yyyy-MM-dd")), new QFilter("owndate", ">=", file.getValue().getKey()),
                        new QFilter("owndate", "<=", file.getValue().getValue())})) {
                    // Values of all the source's items on the same day are summed, e.g. 1.5 and
                    // 2.5 on one day give 4.0.
                    values.merge(WTCDateUtils.date2Str(row.getDate("owndate"), "yyyy-MM-dd"), row.getBigDecimal("value"), BigDecimal::add);
                }
                values.forEach((day, value) -> {
                    // Days whose total is zero, including items that cancel out, get no entry for
                    // this source.
                    if (value.signum() != 0) {
                        DailySource daily = new DailySource();
                        daily.setDatasoureId(sourceId);
                        daily.setDatasoureName(source.getString("name"));
                        // stripTrailingZeros drops padding, so 4.0 shows as "4" and 1.50 as "1.5",
                        // followed by the unit's description.
                        daily.setValue(value.stripTrailingZeros().toPlainString() + UnitDataEnum.getRetDesc(source.getString("unit")));
                        // When two files' ranges both cover a day, the source is added once per
                        // file for that day.
                        days.computeIfAbsent(day, key -> new ArrayList<>()).add(daily);
                    }
                });
            }
        }
        return days;
    }

    // The attendance items a statistic or quota source sums (its entryentity rows' attitem).
    public static List<Long> attItems(DynamicObject source) {
        // The list follows the entry row order and keeps repeated items.
        return source.getDynamicObjectCollection("entryentity").stream().map(row -> row.getLong("attitem")).collect(Collectors.toList());
    }

    /**
     * Loads the whole quota source row, which QuotaStatisticIndexService reads for name, unit and
     * its entryentity items.
     */
    public DynamicObject loadQuotaSource(Long quotaSourceId) {
        return new HRBaseServiceHelper("wtss_quotasource").queryOne(quotaSourceId);
    }
}
