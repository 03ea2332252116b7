// Home pages: a person's attendance file and periods, and applying for others.
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;

public class MobileHomePageServiceHelper {
    public static Map<String, String> getAttFileWithEmployeeId(Long employeeId, String date) {
        throw new UnsupportedOperationException("MobileHomePageServiceHelper.getAttFileWithEmployeeId");
    }

    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(Long employeeId) {
        throw new UnsupportedOperationException("MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId");
    }

    public static boolean canApplyOther(String formId) {
        throw new UnsupportedOperationException("MobileHomePageServiceHelper.canApplyOther");
    }

    public static boolean hasApplyOtherPermission(String appId, String formId) {
        throw new UnsupportedOperationException("MobileHomePageServiceHelper.hasApplyOtherPermission");
    }

    public static String getApplyName(String formId) {
        throw new UnsupportedOperationException("MobileHomePageServiceHelper.getApplyName");
    }
}
