// Stand-in for the attendance base module's mobile helper: the current user and their employee (entity hrpi_employee).
package kd.wtc.wtbs.business.mobile;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MobileCommonServiceHelper {
    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    public Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }

    public Long getEmployeeId() {
        return getEmployeeIdByPersonId(getUserId());
    }

    /** The employee of the platform person (user) with this id, 0 when none. */
    public Long getEmployeeIdByPersonId(Long userId) {
        DynamicObject employee = new HRBaseServiceHelper("hrpi_employee").queryOne("id", new QFilter("user", "=", userId).toArray());
        return employee == null ? 0L : employee.getLong("id");
    }

    /** The app a bill form belongs to: its form id's prefix (form ids start with their app's number), else the page's app. */
    public String getBillAppId(String formId, IFormView view) {
        int end = formId == null ? -1 : formId.indexOf('_');
        return end > 0 ? formId.substring(0, end) : view.getFormShowParameter().getAppId();
    }
}
