// Stand-in for the attendance base module's attendance item units (code and description).
package kd.wtc.wtbs.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum AttitemUnitEnum {
    DAY("day", "天"), HOUR("hour", "小时"), MINUTE("minute", "分钟"), TIMES("times", "次");

    private final String code;
    private final String description;

    AttitemUnitEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public static AttitemUnitEnum of(String code) {
        for (AttitemUnitEnum unit : values()) {
            if (unit.code.equals(code)) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Unknown attendance item unit: " + code);
    }

    public String getDescription() {
        return ResManager.loadKDString(description, "AttitemUnitEnum_" + code, "wtc-wtbs-common", new Object[0]);
    }
}
