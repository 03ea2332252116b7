// Mobile attendance confirmation: opens a confirmation record's bill.
package kd.wtc.wtss.business.servicehelper.mobile;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MobileAttConfirmHelper {
    private static final MobileAttConfirmHelper INSTANCE = new MobileAttConfirmHelper();

    public static MobileAttConfirmHelper getInstance() {
        return INSTANCE;
    }

    // Opens the record's confirmation bill (wtam_attconfirmbill row whose attconrecord is the record) read-only in
    // wtss_attconfmob; nothing when the record has no bill.
    public void openMobileAttConfirmBillDetail(Long attConfirmId, IFormView view, CloseCallBack closeCallBack) {
        DynamicObject bill = new HRBaseServiceHelper("wtam_attconfirmbill").queryOne("id", new QFilter("attconrecord", "=", attConfirmId).toArray());
        if (bill == null) {
            return;
        }
        MobileBillShowParameter parameter = new MobileBillShowParameter();
        parameter.setFormId("wtss_attconfmob");
        parameter.getOpenStyle().setShowType(ShowType.Floating);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setPkId(bill.getLong("id"));
        parameter.setParentPageId(view.getPageId());
        parameter.setCustomParam("attConfirmId", attConfirmId);
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
