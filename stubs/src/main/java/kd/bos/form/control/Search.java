// Stand-in for the platform's search box: a person enters a text and its listeners search.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
    private final List<SearchEnterListener> listeners = new ArrayList<>();
    private String text;

    public void addEnterListener(SearchEnterListener listener) {
        listeners.add(listener);
    }

    /** A person enters a text. */
    public void enter(String text) {
        this.text = text;
        for (SearchEnterListener listener : new ArrayList<>(listeners)) {
            listener.search(new SearchEnterEvent(this, text));
        }
    }

    @Override
    public Object shown() {
        return text;
    }
}
