// Stand-in for the HR person-information service: reads the employee entity of the store.
package kd.hr.hbp.business.openservicehelper.hrpi;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIEmployeeServiceHelper {
    public static Map<String, Object> getEmpentrel(Long employeeId) {
        DynamicObject employee = new HRBaseServiceHelper("hrpi_employee").queryOne(employeeId);
        return employee == null ? null : new HashMap<>(employee.getValues());
    }
}
