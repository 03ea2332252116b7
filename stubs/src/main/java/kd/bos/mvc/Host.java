// Stand-in for the platform's client and page manager: one session of pages, and the actions a person takes on the active page.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public final class Host {
    private static final List<FormView> PAGES = new ArrayList<>();
    private static String refusal;

    private Host() {
    }

    /** Clears the pages (not the store). */
    public static void reset() {
        PAGES.clear();
        refusal = null;
    }

    public static IFormView open(String formId, String appId, Map<String, Object> customParams) {
        return open(formId, appId, customParams, new ArrayList<>());
    }

    /** Opens a form as the platform does and makes it the active page; a list gets the opener's filters. */
    public static IFormView open(String formId, String appId, Map<String, Object> customParams, List<QFilter> listFilters) {
        FormMeta meta = FormMeta.load(formId);
        FormShowParameter parameter = !meta.isList() ? new FormShowParameter()
            : "mobilelist".equals(meta.str("type")) ? new MobileListShowParameter() : new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setAppId(appId);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        if (parameter instanceof ListShowParameter) {
            ((ListShowParameter) parameter).getListFilterParameter().getQFilters().addAll(listFilters);
        }
        show(parameter, null);
        return activePage();
    }

    public static IFormView activePage() {
        return PAGES.isEmpty() ? null : PAGES.get(PAGES.size() - 1);
    }

    private static FormView active() {
        return (FormView) activePage();
    }

    /** Opens a shown form (a form without layout only becomes a page to close); one shown in a container stays inside its parent. */
    static void show(FormShowParameter parameter, FormView parent) {
        int index = PAGES.size();
        FormView view = FormView.open(parameter, parent);
        if (view != null && (parameter.getOpenStyle() == null || parameter.getOpenStyle().getShowType() != ShowType.InContainer)) {
            PAGES.add(index, view); // below the pages it showed while opening
        }
        if (view != null) {
            view.runPosted();
        }
    }

    /** A plug-in refused to open a form: the opener (or, for the first form, the host) tells why. */
    static void refused(String message, FormView parent) {
        if (message != null && parent != null) {
            parent.showTipNotification(message);
        } else {
            refusal = message;
        }
    }

    static void closed(FormView view) {
        PAGES.remove(view);
    }

    private static void done() {
        for (FormView page : new ArrayList<>(PAGES)) {
            page.runPosted();
        }
    }

    /** Clicks a control: its click listeners run, then the operation the layout names for it. */
    public static void click(String key) {
        FormView view = active();
        Control control = view.getControl(key);
        control.click();
        if (view.getOperation(key) != null) {
            view.invokeOperation(view.getOperation(key));
        }
        done();
    }

    public static void setValue(String key, Object value) {
        active().getModel().setValue(key, value);
        done();
    }

    public static void setValue(String key, Object value, int row) {
        active().getModel().setValue(key, value, row);
        done();
    }

    public static void selectTab(String tabKey, String pageKey) {
        ((Tab) active().getControl(tabKey)).select(pageKey);
        done();
    }

    public static void clickRow(String entryKey, int row) {
        active().getModel().setEntryCurrentRowIndex(entryKey, row);
        ((CardEntry) active().getControl(entryKey)).rowClick(row);
        done();
    }

    /** Clicks a hyperlink on a card entry row or a list row. */
    public static void hyperlink(String key, int row) {
        FormView view = active();
        Control control = view.getControl(key);
        if (control instanceof CardEntry) {
            view.getModel().setEntryCurrentRowIndex(key, row);
            ((CardEntry) control).hyperLinkClick(null);
        } else {
            ((ListView) view).hyperlink(row);
        }
        done();
    }

    public static void search(String key, String text) {
        ((Search) active().getControl(key)).enter(text);
        done();
    }

    /** Searches with the list filter panel's values (a date range as a two-element list). */
    public static void filterSearch(Map<String, Object> fieldValues) {
        ((ListView) active()).filterSearch(fieldValues);
        done();
    }

    public static void openListRow(int row) {
        ((ListView) active()).openRow(row);
        done();
    }

    public static void customEvent(String key, String eventName, String args) {
        FormView view = active();
        CustomEventArgs event = new CustomEventArgs(view.getControl(key), key, eventName, args);
        view.each(p -> p.customEvent(event));
        done();
    }

    public static void invokeOperation(String operationKey) {
        active().invokeOperation(operationKey);
        done();
    }

    /** F7 on a field (a list's filter column, or a base data field): unless cancelled, the pick list of its entity shows. */
    public static void f7(String fieldKey) {
        FormView view = active();
        if (view instanceof ListView) {
            ((ListView) view).filterF7(fieldKey);
        } else if (!((BasedataEdit) view.getControl(fieldKey)).f7().isCancel()) {
            ListShowParameter pick = new ListShowParameter();
            pick.setLookUp(true);
            pick.getOpenStyle().setShowType(ShowType.Modal);
            String type = view.meta.fieldType(fieldKey);
            pick.setBillFormId(type == null ? fieldKey : type.substring(type.indexOf(':') + 1));
            view.showForm(pick);
        }
        done();
    }

    /** Closes the active page; the data (if any) goes back to its parent, whose close callback runs. */
    public static void close(Map<String, Object> returnData) {
        FormView view = active();
        if (returnData != null) {
            view.returnDataToParent(returnData);
        }
        view.close();
        done();
    }

    /** What the active page shows, JSON-ready. */
    public static Map<String, Object> snapshot() {
        if (active() == null) {
            Map<String, Object> none = new HashMap<>();
            none.put("refused", refusal);
            return none;
        }
        return active().snapshot();
    }
}
