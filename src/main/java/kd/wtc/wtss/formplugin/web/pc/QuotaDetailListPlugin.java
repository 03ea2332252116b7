/*
 * Adapts a quota detail list page so that a date-range search matches records whose use period
 * overlaps the range, and adds computed values to each shown row. When the search runs, setFilter
 * turns each "usedate" condition into an overlap condition on usestartdate and useenddate, then
 * rewrites the original condition so it always holds. filterContainerInit and checkCrossYear both
 * read the "selectYear" page parameter: the first fills the default date range, the second rejects
 * searches outside that year. The custom data provider adds a "number" field to each page of rows
 * and folds invalid and settlement amounts into the past and deducted columns.
 */
package kd.wtc.wtss.formplugin.web.pc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.wtc.wtbs.common.model.DateRange;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtp.business.quota.QTLineDetailNumHelper;
import kd.wtc.wtss.common.utils.WTSSKDStringHelper;

/**
 * description: 定额明细列表页面
 *
 */
public class QuotaDetailListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent event) {
        // Only adds conditions when at least one "usedate" condition has Date start and end
        // values; otherwise every condition is left as it was.
        super.setFilter(event);
        List<QFilter> filters = event.getQFilters();
        List<QFilter> addFilters = new ArrayList<>();
        for (QFilter filter : filters) {
            if (filter != null) {
                // Reads each filter's original values here, before any rewrite, so the overlap
                // conditions are built from the user's dates.
                processFilter(filter, addFilters);
            }
        }
        if (CollectionUtils.isNotEmpty(addFilters)) {
            filters.addAll(addFilters);
            // Nested conditions are collected after the new filters are added, so the nests of the
            // overlap conditions are also passed to the rewrite.
            List<QFilter> nestedFilters = filters.stream()
                    .filter(filter -> filter != null)
                    .flatMap(filter -> filter.getNests(true).stream())
                    .map(QFilter.QFilterNest::getFilter)
                    .collect(Collectors.toList());
            // The rewrite runs only after the overlap conditions exist; doing it earlier would
            // replace the dates those conditions need with the constant 1.
            nestedFilters.forEach(this::updateUsedateFilter);
            filters.forEach(this::updateUsedateFilter);
        }
        //清空总部组织权限和角色权限的后端过滤条件
        event.setMainOrgQFilter(null);
        event.setDataPermQFilters(Collections.emptyList());
    }

    /**
     * Looks at a top-level "usedate" condition directly; otherwise it looks only one nesting level
     * down for "usedate" conditions. Each overlap condition built is appended to addFilters.
     */
    private void processFilter(QFilter filter, List<QFilter> addFilters) {
        if ("usedate".equals(filter.getProperty())) {
            // 处理使用日期的过滤器
            QFilter usedateFilter = usedateFilter(filter);
            if (usedateFilter != null) {
                addFilters.add(usedateFilter);
            }
        } else {
            // 处理嵌套的过滤器
            if (filter.getNests(false).size() > 0) {
                filter.getNests(true).stream()
                        .map(QFilter.QFilterNest::getFilter)
                        .filter(nestFilter -> "usedate".equals(nestFilter.getProperty()))
                        .map(this::usedateFilter)
                        .filter(Objects::nonNull)
                        .forEach(addFilters::add);
            }
        }
    }

    /**
     * 获取快速过滤，时间重合的过滤条件
     *
     * @param filter 使用日期的过滤条件
     */
    private QFilter usedateFilter(QFilter filter) {
        // The filter's own value is the range start and the value of its first nested condition is
        // the range end; if either is not a Date, no overlap condition is made.
        Object startValue = filter.getValue();
        if (!(startValue instanceof Date)) {
            return null;
        }
        Date startDate = (Date) startValue;
        // 取结束日期
        Object endValue = WTCCollectionIndexUtil.getEleFromList(filter.getNests(true), 0)
                .map(QFilter.QFilterNest::getFilter)
                .map(QFilter::getValue)
                .orElse(null);
        if (!(endValue instanceof Date)) {
            return null;
        }
        // The end is moved back one day before the range is built, so an end on the first day of
        // the next year becomes the last day of the selected year.
        Date endDate = (Date) endValue;
        // 结束日期减一天
        endDate = WTCDateUtils.addDays(endDate, -1);
        // 日期重合
        return DateRange.range(startDate, endDate).getFilterIntersectionLCRC("usestartdate", "useenddate");
    }

    /**
     * Replaces a "usedate" condition in place with the comparison 1 = 1, so the date field itself
     * no longer limits the query and only the added overlap condition does.
     */
    private void updateUsedateFilter(QFilter qFilter) {
        if ("usedate".equals(qFilter.getProperty())) {
            qFilter.__setProperty("1");
            qFilter.__setCP("=");
            qFilter.__setValue(1);
        }
    }

    /**
     * Only the first "usedate" entry in the quick filter is checked; the loop stops there whether
     * or not the range crosses a year.
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        Map<String, List<Object>> currentCommonFilter = args.getCurrentCommonFilter();
        List<Object> fieldNames = currentCommonFilter.get("FieldName");
        for (Object fieldName : fieldNames) {
            if (!"usedate".equals(fieldName)) {
                continue;
            }
            List<Object> values = currentCommonFilter.get("Value");
            boolean checkCrossYear = this.checkCrossYear(values);
            if (checkCrossYear) {
                this.getView().showTipNotification(WTSSKDStringHelper.getCrossYear());
                // A crossing range is not searched as entered: its values list is cleared and its
                // only remaining value is "66".
                values.clear();
                values.add("66");
            }
            break;
        }
    }

    /**
     * 不强制计算合计
     *
     * @param args 合计信息参数
     */
    @Override
    public void setEnableCustomSum(EnableCustomSumEvent args) {
        super.setEnableCustomSum(args);
        // Turns off the custom sum for this list.
        args.setEnableCustomSum(false);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        // Without a "selectYear" parameter the filter panel keeps its normal defaults.
        super.filterContainerInit(args);
        String selectedYear = (String) this.getView().getFormShowParameter().getCustomParam("selectYear");

        if (WTCStringUtils.isEmpty(selectedYear)) {
            return;
        }
        // Both bounds come from the same parsed year, so the default range always covers exactly
        // one calendar year.
        Date startDate = WTCDateUtils.getBeginDayOfYear(WTCDateUtils.str2Date(selectedYear, "yyyy"));
        Date endDate = WTCDateUtils.getEndDayOfYear(WTCDateUtils.str2Date(selectedYear, "yyyy"));
        List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        for (FilterColumn filterColumn : filterColumnList) {
            String fieldName = filterColumn.getFieldName();
            if ("usedate".equals(fieldName)) {
                // Dates are written as "yyyy-MM-dd" strings, the same format checkCrossYear later
                // parses.
                filterColumn.setDefaultValues(new Object[]{
                        WTCDateUtils.date2Str(startDate, "yyyy-MM-dd"),
                        WTCDateUtils.date2Str(endDate, "yyyy-MM-dd")});
                continue;
            }
            // The organization filter starts with no default values.
            if ("org.name".equals(fieldName)) {
                filterColumn.setDefaultValues(Lists.newArrayList());
            }
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Replaces the data provider, so every page the list loads passes through getData and gets
        // the computed values.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // A "number" property is not part of the row type; it is registered further down
                // on the row type before any row is set.
                DynamicSimpleProperty number = new DynamicSimpleProperty("number", String.class, null);
                // Rows are queried again by id to read invalidvalue and settlementvalue, which the
                // list rows do not carry.
                Set<Object> detailIds = rows.stream().map(ele -> ele.getLong("id")).collect(Collectors.toSet());
                // 查询明细的失效值和结算值
                DynamicObject[] lineDetails = QTLineDetailDBService.lineDetailDao.query("id,invalidvalue,settlementvalue",
                        new QFilter("id", "in", detailIds).toArray());
                // Ids missing from this query fall back to zero below, so those rows keep their
                // stored values.
                Map<Long, BigDecimal> invalidValueMap = new HashMap<>(lineDetails.length);
                Map<Long, BigDecimal> settlementValueMap = new HashMap<>(lineDetails.length);
                for (DynamicObject line : lineDetails) {
                    invalidValueMap.put(line.getLong("id"), line.getBigDecimal("invalidvalue"));
                    settlementValueMap.put(line.getLong("id"), line.getBigDecimal("settlementvalue"));
                }
                // Registration must come before row.set("number", ...); setting an unknown
                // property on the row would fail.
                rows.getDynamicObjectType().registerSimpleProperty(number);
                for (DynamicObject row : rows) {
                    long id = row.getLong("id");
                    String num = QTLineDetailNumHelper.convertNum(id);
                    row.set("number", num);
                    // For example, pastvalue 3 with invalidvalue 2 is shown as 5, and cdedvalue 4
                    // with settlementvalue 1 is shown as 5.
                    BigDecimal invalidValue = invalidValueMap.getOrDefault(id, BigDecimal.ZERO);
                    BigDecimal pastValue = row.getBigDecimal("pastvalue");
                    row.set("pastvalue", invalidValue.add(pastValue));
                    BigDecimal settlementValue = settlementValueMap.getOrDefault(id, BigDecimal.ZERO);
                    BigDecimal cdValue = row.getBigDecimal("cdedvalue");
                    row.set("cdedvalue", cdValue.add(settlementValue));
                }
                return rows;
            }
        });
    }

    //查询无数据弹窗提示
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        int billDataCount = ((IListView) this.getView()).getListModel().getBillDataCount();
        // The message is shown whenever the bound list has no rows, whatever filters produced
        // that.
        if (billDataCount < 1) {
            this.getView().showTipNotification(ResManager.loadKDString("暂未生成定额明细记录。","QuotaDetailListPlugin_0", "wtc-wtss-formplugin", new Object[0]));
        }
    }

    /**
     * 判断查询的起止日期是否跨年（选定年与搜索日期都在一年内不能跨年查询）
     *
     * @param dateRange 时间范围日期
     */
    private boolean checkCrossYear(List<Object> dateRange) {
        // Returns false unless there are exactly two values, and also when a date does not parse
        // or "selectYear" is not a String.
        if (kd.wtc.wtbs.common.util.third.util.CollectionUtils.isEmpty(dateRange) || dateRange.size() != 2) {
            return false;
        }
        boolean crossYear = false;
        String startDateStr = (String) dateRange.get(0);
        String endDateStr = (String) dateRange.get(1);
        Date startDate = WTCDateUtils.str2Date(startDateStr, "yyyy-MM-dd");
        Date endDate = WTCDateUtils.str2Date(endDateStr, "yyyy-MM-dd");
        Object selectYearObj = this.getView().getFormShowParameter().getCustomParam("selectYear");
        if (selectYearObj instanceof String && startDate != null && endDate != null) {
            String selectYear = String.valueOf(selectYearObj);
            Date selectYearDate = WTCDateUtils.str2Date(selectYear, "yyyy");
            Date beginDay = WTCDateUtils.getBeginDayOfYear(selectYearDate);
            Date endDay = WTCDateUtils.getEndDayOfYear(selectYearDate);
            // The day after the year's last day falls in the next year, so this gives the first
            // day of the year after the selected one.
            Date nextYearBeginDay = WTCDateUtils.getBeginDayOfYear(WTCDateUtils.getNextDate(endDay));
            // For a selected year Y, the range is accepted from the first day of Y up to and
            // including the first day of Y+1. That matches the end that usedateFilter later moves
            // back one day.
            if (startDate.compareTo(beginDay) < 0 || endDate.compareTo(nextYearBeginDay) > 0) {
                crossYear = true;
            }
        }
        return crossYear;
    }

}
