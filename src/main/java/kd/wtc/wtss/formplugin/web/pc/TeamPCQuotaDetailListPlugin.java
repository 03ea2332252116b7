/*
 * Shapes a list of quota detail lines opened from the team quota statistics page, using the custom
 * parameters "selectYear" and "qttype" that the opener passes. filterContainerInit seeds the
 * genstartdate filter with the selected year's first and last day and hides attendance-file and
 * org filters. setFilter later turns that genstartdate range into an overlap test on the usage
 * period. The qttype id list, read by getQtTypeList, limits quota type choices in the combo, the
 * F7 picker and the filter column query. The data provider loads extra fields and, for each page,
 * adds a detail number and folds invalidated and settled amounts into the past and settled values.
 */
package kd.wtc.wtss.formplugin.web.pc;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.datamodel.ListField;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.DateRange;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailDBService;
import kd.wtc.wtp.business.quota.QTLineDetailNumHelper;

/**
 * @Description 团队协助-定额信息-定额明细列表
 **/
public class TeamPCQuotaDetailListPlugin extends AbstractListPlugin {


    private static final Log LOG = LogFactory.getLog(TeamPCQuotaDetailListPlugin.class);
    private static final String GEN_START_DATE = "genstartdate";
    private static final String QT_TYPE_NUMBER = "qttype.number";

    /**
     * Replaces any genstartdate condition with a check that the detail's usage period overlaps the
     * chosen range. When the condition lacks a start or end date it is still removed and nothing
     * replaces it, so no date restriction is applied.
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        QFilter qfilter = null;
        List<QFilter> filters = event.getQFilters();
        Iterator<QFilter> it = filters.iterator();
        boolean init = false;
        while (it.hasNext()) {
            QFilter filter = it.next();
            if (filter != null && filter.getProperty().equals(GEN_START_DATE)) {
                // Removing through the iterator is required while iterating; calling
                // filters.remove here would make the next iteration throw
                // ConcurrentModificationException.
                it.remove();
                Date startDate = (Date) filter.getValue();
                // The range end lives in the first nested filter; if there is none, endDate stays
                // null and the range is skipped.
                Date endDate = WTCCollectionIndexUtil.getEleFromList(filter.getNests(true), 0)
                        .isPresent()
                        ? (Date) filter.getNests(true).get(0).getFilter().getValue()
                        : null;
                if (startDate != null && endDate != null) {
                    init = true;
                    // 过滤条件的结束日期为开区间，减去一天后按使用期间取交集
                    endDate = WTCDateUtils.addDays(endDate, -1);
                    // Only details whose usage period intersects the adjusted range pass, using
                    // DateRange's intersection filter over usestartdate and useenddate.
                    qfilter = DateRange.range(startDate, endDate).getFilterIntersectionLCRC("usestartdate", "useenddate");
                }
            }
        }
        // The filter is added only when a full range was found; if several genstartdate conditions
        // appear, qfilter holds the one built last.
        if (init) {
            LOG.info("TeamPCQuotaDetailListPlugin#setFilter qfilter={}", qfilter);
            event.getQFilters().add(qfilter);
        }
    }

    /**
     * Runs only when the opener passed selectYear, a year string parsed with pattern "yyyy".
     * Without it the panel keeps its default columns, defaults and quota type items, since the
     * early return skips every change below.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        String selectedYear = (String) getView().getFormShowParameter().getCustomParam("selectYear");
        if (WTCStringUtils.isEmpty(selectedYear)) {
            return;
        }

        // 所选年度的起始日期
        Date startDate = WTCDateUtils.getBeginDayOfYear(WTCDateUtils.str2Date(selectedYear, "yyyy"));
        // 所选年度的结束日期
        Date endDate = WTCDateUtils.getEndDayOfYear(WTCDateUtils.str2Date(selectedYear, "yyyy"));
        List<FilterColumn> fastFilterColumns = args.getFilterContainerInitEvent().getFastFilterColumns();
        // Iterates backwards so removing a column does not shift the indexes still to be visited.
        for (int i = fastFilterColumns.size() - 1; i >= 0; i--) {
            FilterColumn filterColumn = fastFilterColumns.get(i);
            String fieldName = filterColumn.getFieldName();
            if ("attfileid.number".equals(fieldName) || "attfileid.name".equals(fieldName)
                    || "attfileid.attperson.number".equals(fieldName)) {
                fastFilterColumns.remove(filterColumn);
            }
        }

        // These are the ids allowed by the opener; the query below fetches every quota type
        // outside this list so those types can be dropped from the combo.
        List<Long> qtTypeList = getQtTypeList();
        LOG.info("filterContainerInit qtTypeList={}", qtTypeList);
        HRBaseServiceHelper qtTypeServiceHelper = new HRBaseServiceHelper("wtp_qttype");

        DynamicObject[] qtTypeDyArr = qtTypeServiceHelper
                .queryOriginalArray("id",
                        new QFilter[] {new QFilter("id", "not in", qtTypeList)});

        List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        List<ComboItem> comboItems = new ArrayList<ComboItem>();
        for (int i = filterColumnList.size() - 1; i >= 0; i--) {
            FilterColumn filterColumn = filterColumnList.get(i);
            // 过滤栏联动条件
            String fieldName = filterColumn.getFieldName();
            // Seeds the date filter with the selected year's first and last day as yyyy-MM-dd
            // strings; setFilter then turns this range into the usage-period overlap.
            if (GEN_START_DATE.equals(fieldName)) {
                filterColumn.setDefaultValues(
                        new Object[] {WTCDateUtils.date2Str(startDate, "yyyy-MM-dd"),
                                WTCDateUtils.date2Str(endDate, "yyyy-MM-dd")});
            } else if ("org.name".equals(fieldName)) {
                // The org name filter is removed here, and beforeBindData also hides the org.name
                // control.
                filterColumnList.remove(filterColumn);
            } else if ("qttype.name".equals(fieldName)) {
                // comboItems is reassigned to the column's own list, so removeIf edits the items
                // the panel shows; afterwards the variable is only logged. Combo values are
                // strings, so each excluded id is compared as String.valueOf of its long.
                comboItems = ((CommonBaseDataFilterColumn)filterColumn).getComboItems();
                if (qtTypeDyArr != null && qtTypeDyArr.length > 0) {
                    List<String> qtTypeIds = Arrays.stream(qtTypeDyArr).map(qtType -> {
                        return String.valueOf(qtType.getLong("id"));
                    }).collect(Collectors.toList());
                    comboItems.removeIf(next -> qtTypeIds.contains(next.getValue()));
                }
            }
        }
        LOG.info("filterContainerInit comboItems={}", comboItems);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        getView().setVisible(false, "org.name");
    }

    /**
     * Limits the quota type filter column's data to the ids in the qttype parameter.
     */
    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        String fieldName = args.getFieldName();
        if ("qttype.name".equals(fieldName)) {
            List<Long> qtTypeList = getQtTypeList();
            List<QFilter> qFilters = args.getQFilters();
            qFilters.add(new QFilter("id", "in", qtTypeList));
        }
    }

    /**
     * Reads the qttype custom parameter, expected as a fastjson JSONArray of ids, and converts it
     * to Long. An absent parameter gives an empty list, which callers still pass to an "in"
     * condition.
     */
    private List<Long> getQtTypeList() {
        Object customParam = getView().getFormShowParameter().getCustomParam("qttype");
        if (customParam == null) {
            return Lists.newArrayList();
        }
        return ((JSONArray)customParam).toJavaList(Long.class);
    }

    /**
     * Applies the same restriction as filterColumnSetFilter, here to the F7 selection dialog of
     * the quota type filter.
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        if ("qttype.name".equals(fieldName)) {
            List<Long> qtTypeList = getQtTypeList();
            List<QFilter> qFilters = args.getQfilters();
            qFilters.add(new QFilter("id", "in", qtTypeList));
        }
    }

    /**
     * Drops the source, status, number and several attendance-file organisation columns before the
     * list is built, again walking backwards so removals don't skip entries.
     */
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {

        List<IListColumn> listColumns = args.getListColumns();
        for (int i = listColumns.size() - 1; i >= 0; i--) {
            IListColumn listColumn = listColumns.get(i);
            String listFieldKey = listColumn.getListFieldKey();
            if ("source".equals(listFieldKey) || "busstatus".equals(listFieldKey) ||
                    "number".equals(listFieldKey) || "attfileid.managingscope.name".equals(listFieldKey)
                    || "attfileid.adminorg.name".equals(listFieldKey) || "attfileid.empgroup.name".equals(listFieldKey)
                    || "attfileid.dependency.name".equals(listFieldKey) || "attfileid.dependencytype.name".equals(listFieldKey)
                    || "attfileid.agreedlocation.name".equals(listFieldKey) || "attfileid.workplace.name".equals(listFieldKey)) {
                listColumns.remove(listColumn);
            }
        }
        LOG.info("listColumns ={}", listColumns);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {

        // Replaces the default provider so that each page is enriched before display.
        args.setListDataProvider(new ListDataProvider() {

            @Override
            public void setListFields(List<ListField> listFields) {
                // These three fields are added to the queried fields so getData can read
                // person.boid, pastvalue and cdedvalue even when no visible column selects them.
                ListField listField = new ListField("person.boid");
                listField.setFieldName("person.boid");
                listField.setEntityName(getEntityType().getName());
                listFields.add(listField);

                ListField listField1 = new ListField("pastvalue");
                listField1.setFieldName("pastvalue");
                listField1.setEntityName(getEntityType().getName());
                listFields.add(listField1);

                ListField listField2 = new ListField("cdedvalue");
                listField2.setFieldName("cdedvalue");
                listField2.setEntityName(getEntityType().getName());
                listFields.add(listField2);

                super.setListFields(listFields);
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit){

                // rows holds one page; its ids are gathered so that invalidvalue and
                // settlementvalue are fetched for just those detail lines in a single query.
                DynamicObjectCollection rows = super.getData(start, limit);
                // 明细编号
                DynamicSimpleProperty number = new DynamicSimpleProperty(QT_TYPE_NUMBER, String.class, null);
                // 汇总所有明细ID
                Set<Long> detailIds = rows.stream()
                        .map(ele -> ele.getLong("id"))
                        .collect(Collectors.toSet());

                // One query covers the page's details; ids with no match get zero in the loop
                // below.
                DynamicObject[] lineDetails = QTLineDetailDBService.lineDetailDao.query("id,invalidvalue,settlementvalue", new QFilter("id", "in", detailIds).toArray());
                // 按明细分组所有作废过的额度
                Map<Long, BigDecimal> invalidValueMap = new HashMap<>(lineDetails.length);
                // 按明细分组所有出账过的额度
                Map<Long, BigDecimal> settlementValueMap = new HashMap<>(lineDetails.length);
                for (DynamicObject line : lineDetails) {
                    invalidValueMap.put(line.getLong("id"), line.getBigDecimal("invalidvalue"));
                    settlementValueMap.put(line.getLong("id"), line.getBigDecimal("settlementvalue"));
                }
                // The detail number is not a queried field, so the property is registered on the
                // page's row type before the loop sets it on each row.
                rows.getDynamicObjectType().registerSimpleProperty(number);
                for (DynamicObject row : rows) {
                    long id = row.getLong("id");
                    String num = QTLineDetailNumHelper.convertNum(id);
                    row.set(QT_TYPE_NUMBER, num);
                    // Example: a row with pastvalue 2 and invalidvalue 1.5 shows 3.5; a detail the
                    // query did not return adds zero, so its value is unchanged.
                    BigDecimal invalidValue = invalidValueMap.getOrDefault(id, BigDecimal.ZERO);
                    // 过期值加上作废值
                    BigDecimal pastValue = row.getBigDecimal("pastvalue");
                    row.set("pastvalue",invalidValue.add(pastValue));
                    // The settled column is folded the same way: cdedvalue 4 plus settlementvalue
                    // 1 displays 5.
                    BigDecimal settlementValue = settlementValueMap.getOrDefault(id, BigDecimal.ZERO);
                    BigDecimal cdValue = row.getBigDecimal("cdedvalue");
                    row.set("cdedvalue", cdValue.add(settlementValue));
                }
                return rows;
            }
        });
    }
}
