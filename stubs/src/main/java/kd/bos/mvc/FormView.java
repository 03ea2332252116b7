// Stand-in for the platform's form view: runs a page's plug-ins and records what a person sees on it.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntryType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.OperationResult;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.MobileListView;

public class FormView implements IFormView {
    protected final FormShowParameter parameter;
    protected final FormMeta meta;
    protected final FormView parent;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected DataModel model;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, String> cache = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Object> metadata = new LinkedHashMap<>();
    private final List<Map<String, Object>> customMetas = new ArrayList<>();
    private final List<Map<String, Object>> notifications = new ArrayList<>();
    private final List<FormShowParameter> shown = new ArrayList<>();
    private final List<Runnable> posted = new ArrayList<>();
    private Object returnData;
    private boolean closed;

    public FormView(FormShowParameter parameter, FormMeta meta, FormView parent) {
        this.parameter = parameter;
        this.meta = meta;
        this.parent = parent;
    }

    /** Opens the form a parameter names in the platform's order; null when a plug-in cancels. A form without layout has no plug-ins. */
    static FormView open(FormShowParameter parameter, FormView parent) {
        FormMeta meta = FormMeta.of(parameter);
        List<AbstractFormPlugin> plugins = meta.newPlugins();
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(parameter);
        plugins.forEach(p -> p.preOpenForm(pre));
        if (pre.isCancel()) {
            Host.refused(pre.getCancelMessage(), parent);
            return null;
        }
        if (!Objects.equals(FormMeta.of(parameter).id, meta.id)) {
            meta = FormMeta.of(parameter);
            plugins = meta.newPlugins();
        }
        FormView view = !meta.isList() ? new FormView(parameter, meta, parent)
            : "mobilelist".equals(meta.str("type")) ? new MobileListView(parameter, meta, parent) : new ListView(parameter, meta, parent);
        view.plugins.addAll(plugins);
        view.model = new DataModel(meta, view::propertyChanged);
        EventObject evt = new EventObject(view);
        view.each(p -> p.setView(view));
        view.each(p -> p.registerListener(evt));
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(view);
        view.each(p -> p.loadCustomControlMetas(metas));
        view.customMetas.addAll(metas.getItems());
        view.model.createNewData();
        view.each(p -> p.afterCreateNewData(evt));
        view.each(p -> p.beforeBindData(evt));
        view.bindData();
        view.each(p -> p.afterBindData(evt));
        return view;
    }

    /** Binds the data between beforeBindData and afterBindData (a list loads its rows here). */
    protected void bindData() {
    }

    protected void each(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    private void propertyChanged(PropertyChangedArgs args) {
        each(p -> p.propertyChanged(args));
    }

    /** Queues what the client reports back once the current request is done. */
    public void post(Runnable event) {
        posted.add(event);
    }

    void runPosted() {
        while (!posted.isEmpty()) {
            posted.remove(0).run();
        }
    }

    public String getOperation(String key) {
        return meta.controlOperation(key);
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            control = meta.newControl(key);
            if (control == null) {
                OnGetControlArgs args = new OnGetControlArgs(key);
                each(p -> p.onGetControl(args));
                control = args.getControl();
            }
            if (control == null) {
                return null;
            }
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    /**
     * The body is empty in this stub, so nothing is refreshed; the platform pushes the control's
     * current value to the client.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        this.metadata.put(key, metadata);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Custom parameters reach the shown page serialized, as the platform sends them: a collection arrives as a JSON array.
        parameter.getCustomParams().replaceAll((k, v) -> v instanceof Collection ? com.alibaba.fastjson.JSON.toJSON(v) : v);
        shown.add(parameter);
        Host.show(parameter, this);
    }

    private void notify(String type, String text, String detail) {
        Map<String, Object> notification = new LinkedHashMap<>();
        notification.put("type", type);
        notification.put("text", text);
        if (detail != null) {
            notification.put("detail", detail);
        }
        notifications.add(notification);
    }

    @Override
    public void showTipNotification(String text) {
        notify("tip", text, null);
    }

    @Override
    public void showErrorNotification(String text) {
        notify("error", text, null);
    }

    @Override
    public void showMessage(String text) {
        notify("message", text, null);
    }

    @Override
    public void showMessage(String text, String detail, MessageTypes type, Object callBack) {
        notify(type.name(), text, detail);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes the page: it leaves the host, its plug-ins release it, and the opener's callback gets the returned data. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        Host.closed(this);
        each(p -> p.pageRelease(new EventObject(this)));
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
        }
    }

    @Override
    public OperationResult invokeOperation(String operationKey) {
        // In this stub, only the plug-ins' beforeDoOperation and afterDoOperation run and no
        // operation service executes, so the result fails only when a plug-in cancels; on the
        // platform, the operation itself can also fail.
        AbstractOperate operate = new AbstractOperate(operationKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        each(p -> p.beforeDoOperation(before));
        OperationResult result = new OperationResult(!before.isCancel());
        if (result.isSuccess()) {
            each(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, operationKey, result)));
        }
        return result;
    }

    /** What the page shows, JSON-ready. */
    public Map<String, Object> snapshot() {
        Map<String, Object> shows = new LinkedHashMap<>();
        shows.putAll(describe(parameter));
        shows.put("formId", meta.exists() ? meta.id : parameter.getFormId());
        shows.put("visible", visible);
        Map<String, Object> texts = new LinkedHashMap<>();
        controls.forEach((key, control) -> {
            if (control.shown() != null) {
                texts.put(key, plain(control.shown()));
            }
        });
        shows.put("controls", texts);
        shows.put("metadata", plain(metadata));
        shows.put("customMetas", plain(customMetas));
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String key : meta.obj("fields").keySet()) {
            fields.put(key, plain(model.getValue(key)));
        }
        shows.put("fields", fields);
        Map<String, Object> entries = new LinkedHashMap<>();
        for (String key : meta.obj("entries").keySet()) {
            entries.put(key, plain(model.getEntryEntity(key)));
        }
        shows.put("entries", entries);
        shows.put("notifications", notifications);
        List<Object> forms = new ArrayList<>();
        for (FormShowParameter form : shown) {
            Map<String, Object> described = describe(form);
            described.put("formId", form.getFormId());
            forms.add(described);
        }
        shows.put("formsShown", forms);
        shows.put("returnData", plain(returnData));
        shows.put("closed", closed);
        return shows;
    }

    private static Map<String, Object> describe(FormShowParameter form) {
        Map<String, Object> described = new LinkedHashMap<>();
        if (form instanceof ListShowParameter) {
            described.put("billFormId", ((ListShowParameter) form).getBillFormId());
            described.put("filters", String.valueOf(((ListShowParameter) form).getListFilterParameter().getQFilters()));
        }
        if (form instanceof BillShowParameter) {
            described.put("pkId", plain(((BillShowParameter) form).getPkId()));
            described.put("status", ((BillShowParameter) form).getStatus().name());
        }
        described.put("caption", form.getCaption());
        described.put("showType", form.getOpenStyle() == null || form.getOpenStyle().getShowType() == null
            ? null : form.getOpenStyle().getShowType().name());
        described.put("params", plain(form.getCustomParams()));
        return described;
    }

    /** A value as JSON shows it: dates as text, a reference as its name (or id), rows as maps. */
    protected static Object plain(Object value) {
        if (value instanceof Date) {
            return DataModel.format((Date) value);
        }
        if (value instanceof DynamicObject) {
            DynamicObject row = (DynamicObject) value;
            if (row.getDynamicObjectType() instanceof EntryType) {
                return plain(row.getValues());
            }
            return row.containsProperty("name") ? plain(row.get("name")) : row.getPkValue();
        }
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> result.put(String.valueOf(k), plain(v)));
            return result;
        }
        if (value instanceof Collection || value instanceof Object[]) {
            List<Object> result = new ArrayList<>();
            for (Object item : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value)) {
                result.add(plain(item));
            }
            return result;
        }
        return value instanceof Enum || value instanceof LocaleString ? value.toString() : value;
    }
}
