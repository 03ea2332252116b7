// Stand-in for the SDK's attendance bill types, each with the form ids of its apply pages (own, for others).
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCBillType {
    LEAVE("wtabm_leavebill", "wtabm_leavebill_other"),
    OVERTIME("wtom_overtimebill", "wtom_overtimebill_other"),
    TRIP("wtte_tripbill", "wtte_tripbill_other"),
    SIGNCARD("wtpm_signcardbill", "wtpm_signcardbill_other");

    private final String[] formIds;

    WTCBillType(String... formIds) {
        this.formIds = formIds;
    }

    public String[] getFormIds() {
        return formIds;
    }
}
