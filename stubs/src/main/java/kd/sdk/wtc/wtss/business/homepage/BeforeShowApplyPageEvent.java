// Stand-in for the SDK event before an apply page opens: a plug-in may set a form id on its show parameter.
package kd.sdk.wtc.wtss.business.homepage;

import kd.bos.form.FormShowParameter;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

public class BeforeShowApplyPageEvent {
    private final FormShowParameter formShowParameter;

    public BeforeShowApplyPageEvent(WTCBillType billType, WTCApplyType applyType, FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
