// Stand-in for the platform's mobile list view.
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormMeta;
import kd.bos.mvc.FormView;

public class MobileListView extends ListView {
    public MobileListView(FormShowParameter parameter, FormMeta meta, FormView parent) {
        super(parameter, meta, parent);
    }
}
