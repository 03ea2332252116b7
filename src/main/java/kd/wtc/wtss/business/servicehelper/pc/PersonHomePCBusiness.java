// PC personal home: problem details, add-new bill pages and the abnormality handling page.
package kd.wtc.wtss.business.servicehelper.pc;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.IFormView;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;

public class PersonHomePCBusiness {
    private static final PersonHomePCBusiness INSTANCE = new PersonHomePCBusiness();

    public static PersonHomePCBusiness getInstance() {
        return INSTANCE;
    }

    public BillShowParameter getBillShowParameter(String appId, String formId, IFormView view) {
        throw new UnsupportedOperationException("PersonHomePCBusiness.getBillShowParameter");
    }

    public void goToProblemDetail(IFormView view, int index) {
        throw new UnsupportedOperationException("PersonHomePCBusiness.goToProblemDetail");
    }

    public void showAddNewFormForAbnormal(IFormView view, AbnormalDealModel abnormalDealModel) {
        throw new UnsupportedOperationException("PersonHomePCBusiness.showAddNewFormForAbnormal");
    }
}
