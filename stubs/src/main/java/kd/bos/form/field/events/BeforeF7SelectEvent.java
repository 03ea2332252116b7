// Stand-in for the platform's event before a base data pick list opens; a listener may cancel it.
package kd.bos.form.field.events;

import java.util.EventObject;

public class BeforeF7SelectEvent extends EventObject {
    private boolean cancel;

    public BeforeF7SelectEvent(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
