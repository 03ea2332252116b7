// Stand-in for the SDK event before an apply page opens: a plug-in may set a form id on its show parameter.
package kd.sdk.wtc.wtss.business.homepage;

import kd.bos.form.FormShowParameter;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

public class BeforeShowApplyPageEvent {
    private final WTCBillType billType;
    private final WTCApplyType applyType;
    private final FormShowParameter formShowParameter;

    public BeforeShowApplyPageEvent(WTCBillType billType, WTCApplyType applyType, FormShowParameter formShowParameter) {
        this.billType = billType;
        this.applyType = applyType;
        this.formShowParameter = formShowParameter;
    }

    public WTCBillType getBillType() {
        return billType;
    }

    public WTCApplyType getApplyType() {
        return applyType;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
