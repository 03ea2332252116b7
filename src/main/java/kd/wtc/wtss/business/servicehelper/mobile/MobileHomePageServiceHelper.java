// Home pages: a person's attendance file and periods, and applying for others.
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class MobileHomePageServiceHelper {
    // The employee's attendance file in effect on the date (yyyy-MM-dd): id, boid, number, name and the date as querydate; empty when none.
    public static Map<String, String> getAttFileWithEmployeeId(Long employeeId, String date) {
        Date day = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        DynamicObject file = new HRBaseServiceHelper("wtp_attfilebase").queryOne("id,boid,number,name", new QFilter[] {
                new QFilter("employee", "=", employeeId), new QFilter("startdate", "<=", day), new QFilter("enddate", ">=", day)});
        Map<String, String> attFile = new HashMap<>();
        if (file != null) {
            for (String key : new String[] {"id", "boid", "number", "name"}) {
                attFile.put(key, file.getString(key));
            }
            attFile.put("querydate", date);
        }
        return attFile;
    }

    // All person periods of the employee's files, earliest first.
    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(Long employeeId) {
        PerAttPeriodQueryParam param = new PerAttPeriodQueryParam();
        param.setExtendQFilter(new QFilter("attfilebo.employee", "=", employeeId));
        return PerAttPeriodQueryServiceImpl.getInstance().queryPerAttPeriodEntity(param);
    }

    // A preset bill (its apply page) may be applied for others: its bill type has a page for others and the user may
    // apply for others on it in the attendance management app.
    public static boolean canApplyOther(String formId) {
        return BillCommonService.getInstance().BILL_TYPE_MAP.containsKey(formId) && hasApplyOtherPermission("wtam", formId);
    }

    // The user's apply-for-others right (permission item "applyother") on the bill form in the app.
    public static boolean hasApplyOtherPermission(String appId, String formId) {
        return PermissionServiceHelper.hasPermission(RequestContext.get().getCurrUserId(), appId, formId, "applyother");
    }

    // The name of the bill type an apply page belongs to; null for a page of no bill type.
    public static String getApplyName(String formId) {
        WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
        return billType == null ? null : billType.getName();
    }
}
