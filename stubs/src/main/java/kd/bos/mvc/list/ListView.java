// Stand-in for the platform's list view: the filter panel, the columns, and a page of the entity's rows from the store.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListModel;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.DataModel;
import kd.bos.mvc.FormMeta;
import kd.bos.mvc.FormView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListView extends FormView implements IListView {
    private static final int PAGE_SIZE = 50;
    private final ListModel listModel = new ListModel();
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final Map<String, List<Object>> panelValues = new LinkedHashMap<>();
    private final List<IListColumn> columns = new ArrayList<>();
    private final List<ListSelectedRow> selectedRows = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();
    private ListDataProvider provider;
    private final EnableCustomSumEvent customSum = new EnableCustomSumEvent();

    public ListView(FormShowParameter parameter, FormMeta meta, FormView parent) {
        super(parameter, meta, parent);
    }

    private void eachList(Consumer<AbstractListPlugin> event) {
        each(p -> {
            if (p instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) p);
            }
        });
    }

    private String entity() {
        return meta.str("entity") != null ? meta.str("entity") : billFormId();
    }

    private String billFormId() {
        String fromParameter = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : null;
        return fromParameter != null ? fromParameter : meta.str("billFormId");
    }

    @Override
    protected void bindData() {
        List<FilterColumn> common = new ArrayList<>();
        List<FilterColumn> fast = new ArrayList<>();
        for (Map<String, Object> spec : meta.list("filterColumns")) {
            String field = (String) spec.get("field");
            String kind = (String) spec.get("kind");
            FilterColumn column = "basedata".equals(kind) ? new CommonBaseDataFilterColumn(field, kind) : new FilterColumn(field, kind);
            if (column instanceof CommonBaseDataFilterColumn) {
                fillItems((CommonBaseDataFilterColumn) column, spec);
            }
            (Boolean.TRUE.equals(spec.get("fast")) ? fast : common).add(column);
        }
        eachList(p -> p.filterContainerInit(new FilterContainerInitArgs(new FilterContainerInitEvent(common, fast))));
        filterColumns.addAll(common);
        filterColumns.addAll(fast);
        for (FilterColumn column : filterColumns) {
            if (column.getDefaultValues() != null && column.getDefaultValues().length > 0) {
                panelValues.put(column.getFieldName(), new ArrayList<>(Arrays.asList(column.getDefaultValues())));
            }
        }
        for (String key : meta.obj("listColumns").keySet()) {
            columns.add(new ListColumn(key));
        }
        eachList(p -> p.beforeCreateListColumns(new BeforeCreateListColumnsArgs(columns)));
        SetFilterEvent filters = collectFilters();
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
        args.setListDataProvider(new ListDataProvider());
        eachList(p -> p.beforeCreateListDataProvider(args));
        provider = args.getListDataProvider();
        provider.setQuery(entity(), new QFilter[0], null);
        List<ListField> fields = new ArrayList<>();
        for (IListColumn column : columns) {
            fields.add(new ListField(column.getListFieldKey()));
        }
        provider.setListFields(fields);
        eachList(p -> p.setEnableCustomSum(customSum));
        load(filters);
    }

    /** A base data column offers the rows of its entity that pass the plug-ins' filter column filters. */
    private void fillItems(CommonBaseDataFilterColumn column, Map<String, Object> spec) {
        if (spec.get("entity") != null) {
            SetFilterEvent event = new SetFilterEvent(column.getFieldName(), new ArrayList<>());
            eachList(p -> p.filterColumnSetFilter(event));
            for (DynamicObject row : new HRBaseServiceHelper((String) spec.get("entity")).query("id,name",
                event.getQFilters().toArray(new QFilter[0]))) {
                column.getComboItems().add(new ComboItem(String.valueOf(row.getPkValue()), row.getString("name")));
            }
        }    }

    /** The filter panel's values as query filters, passed through the plug-ins' setFilter. */
    private SetFilterEvent collectFilters() {
        List<QFilter> filters = new ArrayList<>();
        panelValues.forEach((field, values) -> {
            String kind = filterColumns.stream().filter(c -> c.getFieldName().equals(field)).map(FilterColumn::getKind)
                .findFirst().orElse("text");
            if (values.isEmpty()) {
                return;
            }
            if ("date".equals(kind)) {
                Date start = values.size() == 2 ? DataModel.toDate(values.get(0)) : null;
                Date end = values.size() == 2 ? DataModel.toDate(values.get(1)) : null;
                if (start != null && end != null) {
                    Calendar next = Calendar.getInstance();
                    next.setTime(end);
                    next.add(Calendar.DATE, 1);
                    filters.add(new QFilter(field, ">=", start).and(new QFilter(field, "<", next.getTime())));
                }
            } else if ("basedata".equals(kind)) {
                filters.add(new QFilter(field.split("\\.")[0], "in", values));
            } else if (values.size() > 1) {
                filters.add(new QFilter(field, "in", values));
            } else {
                filters.add(new QFilter(field, "like", "%" + values.get(0) + "%"));
            }
        });
        SetFilterEvent event = new SetFilterEvent(null, filters);
        // A layout naming its organisation field gets the platform's organisation filter: the user's permitted orgs.
        String orgField = meta.str("orgField");
        HasPermOrgResult orgs = orgField == null ? null
            : PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), parameter.getAppId(), entity(), "view");
        if (orgs != null && !orgs.hasAllOrgPerm()) {
            event.setMainOrgQFilter(new QFilter(orgField, "in", orgs.getHasPermOrgs()));
        }
        eachList(p -> p.setFilter(event));
        return event;
    }

    private BillList billList() {
        for (String key : meta.obj("controls").keySet()) {
            Control control = getControl(key);
            if (control instanceof BillList) {
                return (BillList) control;
            }
        }
        return null;
    }

    private void load(SetFilterEvent event) {
        List<QFilter> filters = new ArrayList<>(event.getQFilters());
        if (event.getMainOrgQFilter() != null) {
            filters.add(event.getMainOrgQFilter());
        }
        if (parameter instanceof ListShowParameter) {
            filters.addAll(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        }
        BillList list = billList();
        if (list != null && list.getClientQueryFilterParameter() != null) {
            filters.addAll(list.getClientQueryFilterParameter().getQFilters());
        }
        provider.setQuery(entity(), filters.toArray(new QFilter[0]), event.getOrderBy());
        // Only the first page of 50 rows is ever fetched here, since every load asks the provider
        // for rows from 0; the platform's list lets a person page through all rows of the entity.
        rows = provider.getData(0, PAGE_SIZE);
        listModel.setBillDataCount(provider.getTotal());
        selectedRows.clear();
    }

    @Override
    public void refresh() {
        load(collectFilters());
    }

    @Override
    public void updateView(String key) {
        if (getControl(key) instanceof BillList) {
            refresh();
        }
    }

    @Override
    public ListModel getListModel() {
        return listModel;
    }

    @Override
    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }

    @Override
    public Object getFocusRowPkId() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0).getPrimaryKeyValue();
    }

    private void select(int row) {
        selectedRows.clear();
        selectedRows.add(new ListSelectedRow(rows.get(row).getPkValue()));
    }

    /** A person searches with the filter panel's values (field -> value, or a list of values). */
    public void filterSearch(Map<String, Object> fieldValues) {
        panelValues.clear();
        fieldValues.forEach((field, value) -> {
            Map<String, List<Object>> current = new LinkedHashMap<>();
            current.put("FieldName", new ArrayList<>(Arrays.asList(field)));
            current.put("Value", new ArrayList<>());
            // The client sends the panel's values as text (dates as yyyy-MM-dd).
            for (Object one : value instanceof List ? (List<?>) value : Arrays.asList(value)) {
                current.get("Value").add(one instanceof Date ? DataModel.format((Date) one) : one);
            }
            eachList(p -> p.filterContainerSearchClick(new FilterContainerSearchClickArgs(current)));
            panelValues.put(field, current.get("Value"));
        });
        refresh();
        // The search binds the list again.
        each(p -> p.afterBindData(new java.util.EventObject(this)));
    }

    /** A person presses F7 on a filter column: the pick list of its entity shows, with the filters the plug-ins add. */
    public void filterF7(String fieldName) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(fieldName);
        eachList(p -> p.filterContainerBeforeF7Select(event));
        ListShowParameter pick = new ListShowParameter();
        pick.setLookUp(true);
        pick.getOpenStyle().setShowType(ShowType.Modal);
        pick.getListFilterParameter().getQFilters().addAll(event.getQfilters());
        pick.setBillFormId(meta.list("filterColumns").stream().filter(c -> fieldName.equals(c.get("field")))
            .map(c -> (String) c.get("entity")).findFirst().orElse(null));
        showForm(pick);
    }

    /** A person clicks a row's hyperlink: the plug-ins may handle it, else the row's bill opens. */
    public void hyperlink(int row) {
        select(row);
        String field = columns.isEmpty() ? null : columns.get(0).getListFieldKey();
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(billList(), field));
        eachList(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            openRow(row);
        }
    }

    /** A person opens a row: its bill form shows unless a plug-in cancels. */
    public void openRow(int row) {
        select(row);
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(billFormId());
        bill.setPkId(rows.get(row).getPkValue());
        bill.setStatus(OperationStatus.VIEW);
        bill.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(bill);
        eachList(p -> p.beforeShowBill(event));
        if (!event.isCancel()) {
            showForm(bill);
        }
    }

    @Override
    public Map<String, Object> snapshot() {
        Map<String, Object> shows = super.snapshot();
        List<Object> shownRows = new ArrayList<>();
        for (DynamicObject row : rows) {
            Map<String, Object> shown = new LinkedHashMap<>();
            shown.put("id", row.getPkValue());
            for (IListColumn column : columns) {
                String key = column.getListFieldKey();
                shown.put(key, plain(row.getValues().containsKey(key) ? row.getValues().get(key) : row.get(key)));
            }
            shownRows.add(shown);
        }
        shows.put("listFilter", String.valueOf(panelValues));
        Map<String, Object> shownColumns = new LinkedHashMap<>();
        for (FilterColumn column : filterColumns) {
            shownColumns.put(column.getFieldName(), column instanceof CommonBaseDataFilterColumn
                ? String.valueOf(((CommonBaseDataFilterColumn) column).getComboItems()) : column.getKind());
        }
        shows.put("filterColumns", shownColumns);
        shows.put("customSum", customSum.isEnableCustomSum());
        shows.put("rows", shownRows);
        return shows;
    }
}
