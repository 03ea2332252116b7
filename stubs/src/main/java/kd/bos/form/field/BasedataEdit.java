// Stand-in for the platform's base data field editor: F7 opens a pick list unless a listener cancels.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** A person presses F7; returns the event the listeners saw. */
    public BeforeF7SelectEvent f7() {
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this);
        for (BeforeF7SelectListener listener : new ArrayList<>(listeners)) {
            listener.beforeF7Select(evt);
        }
        return evt;
    }
}
