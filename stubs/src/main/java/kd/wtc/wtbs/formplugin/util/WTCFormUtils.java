// Stand-in for the attendance base module's form helper: show parameters for lists.
package kd.wtc.wtbs.formplugin.util;

import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public class WTCFormUtils {
    public static ListShowParameter getListShowParameter(String billFormId, ShowType showType) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(billFormId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }
}
