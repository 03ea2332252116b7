// Quick-app settings: bills whose quick name is fixed instead of their configured quick name.
package kd.wtc.wtss.common.constants;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

public class StaffPCAppConfigConstants {
    // bill number -> default text of its fixed quick name
    public static final Map<String, String> NEW_BILLNAMEMAP = new HashMap<>();

    static {
        NEW_BILLNAMEMAP.put(MobileConfConstants.BillTypes.K.getType(), "我的单据");
        NEW_BILLNAMEMAP.put(MobileConfConstants.BillTypes.M.getType(), "考勤确认");
    }

    public static String getBillName(String billNumber) {
        return ResManager.loadKDString(NEW_BILLNAMEMAP.get(billNumber), "StaffPCAppConfigConstants_" + billNumber,
                "wtc-wtss-common", new Object[0]);
    }
}
