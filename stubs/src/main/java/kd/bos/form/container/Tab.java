// Stand-in for the platform's tab control: one current page; selecting a page notifies the listeners.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.mvc.FormView;

public class Tab extends Container {
    private final List<TabSelectListener> listeners = new ArrayList<>();
    private String currentTab;

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /** The page a layout shows first (its "current"), before any selection. */
    public void setDefaultTab(String pageKey) {
        currentTab = pageKey;
    }

    /** The client selects the page once the current request is done, and then reports the selection. */
    public void activeTab(String pageKey) {
        currentTab = pageKey;
        ((FormView) view).post(() -> select(pageKey));
    }

    /** A person selects a page. */
    public void select(String pageKey) {
        currentTab = pageKey;
        for (TabSelectListener listener : new ArrayList<>(listeners)) {
            listener.tabSelected(new TabSelectEvent(this, pageKey));
        }
    }

    @Override
    public Object shown() {
        return currentTab;
    }
}
