// Stand-in for the platform's event asking plug-ins for a control the layout doesn't hold.
package kd.bos.form.events;

import kd.bos.form.control.Control;

public class OnGetControlArgs {
    private final String key;
    private Control control;

    public OnGetControlArgs(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }
}
