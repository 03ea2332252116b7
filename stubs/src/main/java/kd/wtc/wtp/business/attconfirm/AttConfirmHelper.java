// Stand-in for the attendance period module's confirmation bill rights: the "view" (list) and "viewdetail" rights on wtam_attconfirmbill and the user's own bills.
package kd.wtc.wtp.business.attconfirm;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;

public class AttConfirmHelper {
    private static final String BILL_ENTITY = "wtam_attconfirmbill";
    private static final String VIEW = "view";
    private static final AttConfirmHelper INSTANCE = new AttConfirmHelper();

    public static AttConfirmHelper getInstance() {
        return INSTANCE;
    }

    /** Only the current user's own bills. */
    public void searchSetFilter(SetFilterEvent event) {
        event.getQFilters().add(new QFilter("employee", "=", MobileCommonServiceHelper.getInstance().getEmployeeId()));
    }

    /** An empty text when the user may see the bill list in the app, else the reason. */
    public String checkPermissionAttConBillList(String appId) {
        return PermissionServiceHelper.hasPermission(RequestContext.get().getCurrUserId(), appId, BILL_ENTITY, VIEW) ? "" : noRight();
    }

    /** An empty text when the user may see the bill with this id (the view-detail right, and the bill is theirs), else the reason. */
    public String checkPermissionAttConViewDetail(String appId, Object pkId) {
        if (!PermissionServiceHelper.hasPermission(RequestContext.get().getCurrUserId(), appId, BILL_ENTITY, "viewdetail")) {
            return noRight();
        }
        DynamicObject bill = new HRBaseServiceHelper(BILL_ENTITY).queryOne(pkId);
        return bill != null && bill.getLong("employee") == MobileCommonServiceHelper.getInstance().getEmployeeId() ? "" : noRight();
    }

    /** Refuses to open the bill list without the right, telling why. */
    public void checkAttConListAuthAndShowTips(PreOpenFormEventArgs args) {
        FormShowParameter parameter = args.getFormShowParameter();
        String check = checkPermissionAttConBillList(parameter == null ? null : parameter.getAppId());
        if (!check.isEmpty()) {
            args.setCancel(true);
            args.setCancelMessage(check);
        }
    }

    private static String noRight() {
        return ResManager.loadKDString("您没有考勤确认单的查看权限，请联系管理员。", "AttConfirmHelper_0", "wtc-wtp-business", new Object[0]);
    }
}
