// Mobile attendance confirmation: opens a confirmation record's bill.
package kd.wtc.wtss.business.servicehelper.mobile;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;

public class MobileAttConfirmHelper {
    private static final MobileAttConfirmHelper INSTANCE = new MobileAttConfirmHelper();

    public static MobileAttConfirmHelper getInstance() {
        return INSTANCE;
    }

    public void openMobileAttConfirmBillDetail(Long attConfirmId, IFormView view, CloseCallBack closeCallBack) {
        throw new UnsupportedOperationException("MobileAttConfirmHelper.openMobileAttConfirmBillDetail");
    }
}
