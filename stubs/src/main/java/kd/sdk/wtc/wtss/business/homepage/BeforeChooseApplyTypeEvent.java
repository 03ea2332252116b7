// Stand-in for the SDK event asking whether to offer the apply type choice (null: the standard rule decides).
package kd.sdk.wtc.wtss.business.homepage;

import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

public class BeforeChooseApplyTypeEvent {
    private final WTCBillType billType;
    private Boolean showChoices;

    public BeforeChooseApplyTypeEvent(WTCBillType billType) {
        this.billType = billType;
    }

    public WTCBillType getBillType() {
        return billType;
    }

    public Boolean getShowChoices() {
        return showChoices;
    }

    public void setShowChoices(Boolean showChoices) {
        this.showChoices = showChoices;
    }
}
