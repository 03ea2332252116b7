// Localized texts of self-service.
package kd.wtc.wtss.common.utils;

import kd.bos.dataentity.resource.ResManager;

public class WTSSKDStringHelper {

    public static String getCrossYear() {
        return ResManager.loadKDString("不支持跨年查询，请重新选择日期范围。", "WTSSKDStringHelper_0", "wtc-wtss-business", new Object[0]);
    }

    /**
     * The confirmation page shows this text when a user without the confirm right confirms. Both
     * texts load from the wtc-wtss-business project under keys _0 and _1.
     */
    public static String notHaveAttConfirmRight() {
        return ResManager.loadKDString("无“考勤确认”的“确认”权限，请联系管理员。", "WTSSKDStringHelper_1", "wtc-wtss-business", new Object[0]);
    }
}
