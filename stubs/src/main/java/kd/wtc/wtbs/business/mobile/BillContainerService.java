// Stand-in for the attendance base module's mobile bill container: opens the container form that hosts a bill.
package kd.wtc.wtbs.business.mobile;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;

public class BillContainerService {
    private static final String CONTAINER_FORM_ID = "wtbs_billcontainer";
    private static final BillContainerService INSTANCE = new BillContainerService();

    public static BillContainerService getInstance() {
        return INSTANCE;
    }

    public void openContainer(String appId, Map<String, Object> customParams, String billFormId, IFormView view) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(CONTAINER_FORM_ID);
        parameter.setAppId(appId);
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        parameter.setCustomParams(customParams);
        parameter.setCustomParam("billFormId", billFormId);
        view.showForm(parameter);
    }
}
