// Stand-in for the platform's permission service: reads the grants of the `perm_grant` entity in the store.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PermissionServiceHelper {
    public static boolean hasPermission(long userId, String appId, String entity, String permItem) {
        return grants(userId, appId, entity, permItem).length > 0;
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entity, String permItem) {
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject grant : grants(userId, appId, entity, permItem)) {
            if (grant.getBoolean("allorgs")) {
                return new HasPermOrgResult(true, new ArrayList<>());
            }
            long org = grant.getLong("org");
            if (org != 0L && !orgs.contains(org)) {
                orgs.add(org);
            }
        }
        return new HasPermOrgResult(false, orgs);
    }

    private static DynamicObject[] grants(long userId, String appId, String entity, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and("entity", "=", entity).and("permitem", "=", permItem);
        if (appId != null && !appId.isEmpty()) {
            filter.and("app", "=", appId);
        }
        return new HRBaseServiceHelper("perm_grant").query("id", filter.toArray());
    }
}
