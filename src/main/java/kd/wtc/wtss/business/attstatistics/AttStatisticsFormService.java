// Team statistics forms: the departments the current user is in charge of.
package kd.wtc.wtss.business.attstatistics;

import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

public class AttStatisticsFormService {
    private static final AttStatisticsFormService INSTANCE = new AttStatisticsFormService();

    public static AttStatisticsFormService getInstance() {
        return INSTANCE;
    }

    public boolean collectAdminOrgIdByPersonIdPlusMap(IFormView view, List<Long> allAdminOrgIdList, Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap) {
        throw new UnsupportedOperationException("AttStatisticsFormService.collectAdminOrgIdByPersonIdPlusMap");
    }
}
