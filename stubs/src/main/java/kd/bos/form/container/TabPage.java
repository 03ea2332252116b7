// Stand-in for the platform's tab page: a container with a title.
package kd.bos.form.container;

import kd.bos.dataentity.entity.LocaleString;

public class TabPage extends Container {
    private LocaleString text;

    public void setText(LocaleString text) {
        this.text = text;
    }

    @Override
    public Object shown() {
        return text == null ? null : text.toString();
    }
}
