/*
 * Backs the mobile list of attendance confirmation bills. Row filtering is handed to
 * AttConfirmHelper. Opening a row first checks whether the user may view its detail under the
 * current app, or "wtss" if no app id is set. It then reads the bill's attconrecord and opens the
 * bill read-only, passing that record's id as "attConfirmId". Closing that form refreshes the
 * list, and non-lookup opens of the list are redirected to "wtss_attconfmoblist".
 */
package kd.wtc.wtss.formplugin.web.mobile;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.list.MobileListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attconfirm.AttConfirmHelper;

/**
 * 移动端考勤确认-考勤确认表列表插件
 *
 */
public class MobileAttConfirmBillList extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent e) {
        AttConfirmHelper.getInstance().searchSetFilter(e);
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent args) {
        BillShowParameter billShowParameter = args.getParameter();
        Object pkId = this.getFocusRowPkId();
        if (pkId != null) {
            String appId = getView().getFormShowParameter().getAppId();
            // With no app id on the show parameter, the permission check runs against "wtss".
            if (WTCStringUtils.isEmpty(appId)) {
                appId = "wtss";
            }
            String errMsg = AttConfirmHelper.getInstance().checkPermissionAttConViewDetail(appId, pkId);
            // A non-empty message means the detail view is denied, and cancelling the event stops
            // the bill form from opening.
            if (WTCStringUtils.isNotEmpty(errMsg)) {
                args.setCancel(true);
                getView().showErrorNotification(errMsg);
            }
        }
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("wtam_attconfirmbill");
        // Only the attconrecord field is loaded for the focused row's key; no matching row leaves
        // the show parameter untouched.
        DynamicObject dynamicObject = baseServiceHelper.queryOne("attconrecord", pkId);

        if (dynamicObject != null) {
            // The detail form receives the confirmation record's id, not the bill's own key.
            long attConfirmId = WTCDynamicObjectUtils.getBaseDataId(dynamicObject, "attconrecord");
            billShowParameter.setCustomParam("attConfirmId", attConfirmId);
            billShowParameter.setStatus(OperationStatus.VIEW);
            // This action id is the one closedCallBack compares against to decide whether to
            // refresh.
            billShowParameter.setCloseCallBack(new CloseCallBack(this, "wtam_attconfirmbill"));
        }
    }

    /**
     * 关闭回调
     *
     * @param closedCallBackEvent
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        // Callbacks with any other action id fall through without a refresh.
        if (closedCallBackEvent != null
                && "wtam_attconfirmbill".equals(closedCallBackEvent.getActionId())) {

            MobileListView mobileListView = (MobileListView) this.getView();

            mobileListView.refresh();
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // The authorization check runs before the null check, so it sees every open, lookups
        // included.
        AttConfirmHelper.getInstance().checkAttConListAuthAndShowTips(args);
        FormShowParameter formShowParameter = args.getFormShowParameter();
        if (formShowParameter == null) {
            return;
        }
        //look up 弹窗
        ListShowParameter listShowParameter = (ListShowParameter) formShowParameter;
        // Lookup pop-ups keep their original form id; every other open is switched to the mobile
        // list form.
        if (listShowParameter.isLookUp()) {
            return;
        }
        formShowParameter.setFormId("wtss_attconfmoblist");
    }

}
