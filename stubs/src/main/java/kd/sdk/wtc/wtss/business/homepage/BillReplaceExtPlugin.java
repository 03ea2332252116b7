// Stand-in for the SDK extension point that may replace the home page's apply pages.
package kd.sdk.wtc.wtss.business.homepage;

public interface BillReplaceExtPlugin {
    default void beforeChooseApplyType(BeforeChooseApplyTypeEvent event) {
    }

    default void beforeShowApplyPage(BeforeShowApplyPageEvent event) {
    }
}
