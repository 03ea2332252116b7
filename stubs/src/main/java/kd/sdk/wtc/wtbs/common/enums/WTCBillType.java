// Stand-in for the SDK's attendance bill types, each with its name and the form ids of its apply pages (own, for others).
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCBillType {
    LEAVE("休假", "wtabm_leavebill", "wtabm_leavebill_other"),
    OVERTIME("加班", "wtom_overtimebill", "wtom_overtimebill_other"),
    TRIP("出差", "wtte_tripbill", "wtte_tripbill_other"),
    SIGNCARD("补签", "wtpm_signcardbill", "wtpm_signcardbill_other");

    private final String name;
    private final String[] formIds;

    WTCBillType(String name, String... formIds) {
        this.name = name;
        this.formIds = formIds;
    }

    public String getName() {
        return name;
    }

    public String[] getFormIds() {
        return formIds;
    }
}
