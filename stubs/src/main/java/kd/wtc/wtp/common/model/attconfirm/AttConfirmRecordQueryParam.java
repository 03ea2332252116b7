// Stand-in for the attendance period module's confirmation record query parameters.
package kd.wtc.wtp.common.model.attconfirm;

import java.util.Collection;

public class AttConfirmRecordQueryParam {
    private Collection<Long> ids;
    private Collection<Long> employeeIds;
    private boolean queryNotEffect;

    public Collection<Long> getIds() {
        return ids;
    }

    public void setIds(Collection<Long> ids) {
        this.ids = ids;
    }

    public Collection<Long> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(Collection<Long> employeeIds) {
        this.employeeIds = employeeIds;
    }

    public boolean isQueryNotEffect() {
        return queryNotEffect;
    }

    /** True: records whose data is not in effect come back too. */
    public void setQueryNotEffect(boolean queryNotEffect) {
        this.queryNotEffect = queryNotEffect;
    }
}
