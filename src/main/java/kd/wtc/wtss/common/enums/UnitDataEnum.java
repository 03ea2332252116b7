// Units of statistic items, with the text shown after an item's name.
package kd.wtc.wtss.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum UnitDataEnum {
    DAY("day", "天"), HOUR("hour", "小时"), MINUTE("minute", "分钟"), TIMES("times", "次");

    private final String code;
    private final String desc;

    UnitDataEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    // The description of a unit code; an unknown code gives an empty text.
    public static String getRetDesc(String code) {
        for (UnitDataEnum unit : values()) {
            if (unit.code.equals(code)) {
                return ResManager.loadKDString(unit.desc, "UnitDataEnum_" + unit.name(), "wtc-wtss-common", new Object[0]);
            }
        }
        return "";
    }
}
