// Stand-in for the platform's hyperlink click on a row of an entry or list.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickEvent extends EventObject {
    public HyperLinkClickEvent(Object source, String fieldName) {
        super(source);
    }
}
