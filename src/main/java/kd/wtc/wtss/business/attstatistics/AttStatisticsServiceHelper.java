// Team statistics: statistic sources configured for a rule and the service computing a statistic type.
package kd.wtc.wtss.business.attstatistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.AttitemUnitEnum;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.dto.mobilehome.AttDataSourceDetailsModel;
import kd.wtc.wtss.common.dto.mobilehome.AttDataSourceModel;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;
import kd.wtc.wtss.common.enums.attstatistics.StaCombinationConfProEnum;
import kd.wtc.wtss.common.enums.attstatistics.StaCombinationTerminal;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

/**
 * Holds no state besides the shared instance; each call queries the store afresh.
 */
public class AttStatisticsServiceHelper {
    private static final AttStatisticsServiceHelper INSTANCE = new AttStatisticsServiceHelper();

    public static AttStatisticsServiceHelper getInstance() {
        return INSTANCE;
    }

    public AttStatisticsService getAttStatisticsService(StaTypeEnum staTypeEnum) {
        // Nothing is cached: each call on the returned service recomputes the whole team through
        // personDetailData, with this type bound.
        return (param, start) -> personDetailData(staTypeEnum, param, start);
    }

    public DynamicObject getResourceDy(StaTypeEnum staTypeEnum, Long sourceId) {
        return new HRBaseServiceHelper("wtss_stasource").queryOne(sourceId);
    }

    /** The sources (null where a configured source is gone) of the rule's configuration for the terminal; onlyShow: the user's saved choice, else the common ones. */
    public DynamicObject[] queryTeamStaAttItemDy(long userId, Long ruleId, StaTypeEnum staTypeEnum, StaCombinationConfProEnum confProEnum, boolean onlyShow, StaCombinationTerminal terminal) {
        // The property that the enum names on the rule row holds the id of the summary
        // configuration to use.
        long configId = new HRBaseServiceHelper("wtss_rule").queryOne(ruleId).getLong(confProEnum.getProperty());
        DynamicObject config = new HRBaseServiceHelper("wtss_sumconfig").queryOne(configId);
        // The full list takes the source of each configured row for the terminal, in row order.
        List<Long> ids = onlyShow ? SummaryConfigDetailService.getInstance().getCommonIds(userId, config, staTypeEnum.getCode(), terminal.getCode())
                : SummaryConfigDetailService.terminalRows(config, terminal.getCode()).stream().map(row -> row.getLong("source")).collect(Collectors.toList());
        HRBaseServiceHelper sources = new HRBaseServiceHelper("wtss_stasource");
        // One query per id keeps the list's order, so each result position matches its configured
        // source.
        return ids.stream().map(sources::queryOne).toArray(DynamicObject[]::new);
    }

    /** Each member of the team (employees of the query's admin org) with the sum of the source's items in the results of the query dates. */
    private AttDataSourceModel personDetailData(StaTypeEnum staTypeEnum, AttStatisticQueryParam param, int start) {
        DynamicObject source = getResourceDy(staTypeEnum, param.getChickSourceId());
        AttDataSourceModel model = new AttDataSourceModel();
        model.setAttDataSourceName(source.getString("name"));
        // The stored unit code is shown as its description.
        model.setUnit(AttitemUnitEnum.of(source.getString("unit")).getDescription());
        model.setValTakeMethod(source.getString("takemethod"));
        List<Long> items = SchemaServiceHelper.attItems(source);
        // Daily statistics filter result rows by their own date, inclusive at both ends. The other
        // types take every person period that overlaps the range, so a period crossing the range's
        // edge counts in full. Example: a query over days 10 to 20 picks a period running from day
        // 1 to day 31.
        QFilter dates = staTypeEnum == StaTypeEnum.DAILY
                ? new QFilter("owndate", ">=", param.getQueryStartDate()).and(new QFilter("owndate", "<=", param.getQueryEndDate()))
                : new QFilter("perattperiod", "in", Arrays.stream(new HRBaseServiceHelper("wtp_perattperiod").query("id", new QFilter[]{
                        new QFilter("startdate", "<=", param.getQueryEndDate()), new QFilter("enddate", ">=", param.getQueryStartDate())}))
                        .map(period -> period.getLong("id")).collect(Collectors.toList()));
        HRBaseServiceHelper files = new HRBaseServiceHelper("wtp_attfilebase");
        HRBaseServiceHelper results = new HRBaseServiceHelper(staTypeEnum.getResultEntity());
        List<AttDataSourceDetailsModel> details = new ArrayList<>();
        // Every employee of the org is computed before start is applied, each with one files query
        // and one results query.
        for (DynamicObject employee : new HRBaseServiceHelper("hrpi_employee").query("id,user,name,adminorg.name,position.name,picture", new QFilter[]{new QFilter("adminorg", "=", param.getAdminOrgId())})) {
            List<Long> boids = Arrays.stream(files.query("boid", new QFilter[]{new QFilter("employee", "=", employee.getLong("id"))}))
                    .map(file -> file.getLong("boid")).collect(Collectors.toList());
            // The sum starts at zero, so an employee without matching results shows 0.
            BigDecimal value = Arrays.stream(results.query("value", new QFilter[]{new QFilter("attfileboid", "in", boids), new QFilter("attitem", "in", items), dates}))
                    .map(row -> row.getBigDecimal("value")).reduce(BigDecimal.ZERO, BigDecimal::add);
            AttDataSourceDetailsModel detail = new AttDataSourceDetailsModel();
            // personId holds the employee's user, not the employee id.
            detail.setPersonId(employee.getLong("user"));
            detail.setPersonName(employee.getString("name"));
            detail.setDepemp(employee.getString("adminorg.name"));
            detail.setPosition(employee.getString("position.name"));
            detail.setPictureUrl(employee.getString("picture"));
            // The decimal sum is narrowed to a double, which can round long fractions.
            detail.setStaValue(value.doubleValue());
            details.add(detail);
        }
        // start is an offset into the employees in query order. A start equal to the size gives an
        // empty page, and a larger one throws IndexOutOfBoundsException. subList returns a view of
        // details.
        model.setAttDataSourceDetails(details.subList(start, details.size()));
        return model;
    }
}
