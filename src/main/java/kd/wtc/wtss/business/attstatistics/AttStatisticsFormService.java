// Team statistics forms: the departments the current user is in charge of.
package kd.wtc.wtss.business.attstatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;

public class AttStatisticsFormService {
    private static final AttStatisticsFormService INSTANCE = new AttStatisticsFormService();

    public static AttStatisticsFormService getInstance() {
        return INSTANCE;
    }

    // Adds the ids of the departments (haos_adminorg) whose manager is the current user's employee, and maps the
    // employee's person id to those departments (id, name); false when the user has no employee.
    public boolean collectAdminOrgIdByPersonIdPlusMap(IFormView view, List<Long> allAdminOrgIdList, Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap) {
        Long employeeId = MobileCommonServiceHelper.getInstance().getEmployeeId();
        DynamicObject employee = new HRBaseServiceHelper("hrpi_employee").queryOne(employeeId);
        if (employee == null) {
            return false;
        }
        List<Map<String, Object>> orgs = new ArrayList<>();
        for (DynamicObject org : new HRBaseServiceHelper("haos_adminorg").query("id,name", new QFilter[] {new QFilter("manager", "=", employeeId)})) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", org.getLong("id"));
            item.put("name", org.getString("name"));
            orgs.add(item);
            allAdminOrgIdList.add(org.getLong("id"));
        }
        adminOrgIdByPersonIdPlusMap.put(employee.getLong("person"), orgs);
        return true;
    }
}
