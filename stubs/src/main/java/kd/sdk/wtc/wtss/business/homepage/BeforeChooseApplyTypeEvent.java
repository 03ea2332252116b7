// Stand-in for the SDK event asking whether to offer the apply type choice (null: the standard rule decides).
package kd.sdk.wtc.wtss.business.homepage;

import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

public class BeforeChooseApplyTypeEvent {
    private Boolean showChoices;

    public BeforeChooseApplyTypeEvent(WTCBillType billType) {
    }

    public Boolean getShowChoices() {
        return showChoices;
    }
}
