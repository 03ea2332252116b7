// Stand-in for the platform's card entry: shows an entry's rows as cards that can be clicked.
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class CardEntry extends Control {
    private final List<RowClickEventListener> rowListeners = new ArrayList<>();
    private final List<HyperLinkClickListener> hyperListeners = new ArrayList<>();
    private final Map<String, Boolean> childVisible = new TreeMap<>();

    public String getEntryKey() {
        return key;
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowListeners.add(listener);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperListeners.add(listener);
    }

    public void setChildVisible(boolean visible, int row, String... keys) {
        for (String child : keys) {
            childVisible.put(row + ":" + child, visible);
        }
    }

    /** A person clicks a row (the model's current row is set before). */
    public void rowClick(int row) {
        for (RowClickEventListener listener : new ArrayList<>(rowListeners)) {
            listener.entryRowClick(new RowClickEvent(this, row));
        }
    }

    /** A person clicks a hyperlink on a row. */
    public void hyperLinkClick(String fieldName) {
        for (HyperLinkClickListener listener : new ArrayList<>(hyperListeners)) {
            listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName));
        }
    }

    @Override
    public Object shown() {
        return childVisible.isEmpty() ? null : childVisible;
    }
}
