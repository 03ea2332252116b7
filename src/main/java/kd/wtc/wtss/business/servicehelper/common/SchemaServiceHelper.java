// Self-service schemes: rule, home configuration, statistic configurations and their indicators, quota sources.
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;

public class SchemaServiceHelper {
    private static final SchemaServiceHelper INSTANCE = new SchemaServiceHelper();

    public static SchemaServiceHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryRuleByScheme(Long schemeId, String workspace) {
        throw new UnsupportedOperationException("SchemaServiceHelper.queryRuleByScheme");
    }

    public MobileHomeConf getSchemeForHome(Long schemeId, String workspace) {
        throw new UnsupportedOperationException("SchemaServiceHelper.getSchemeForHome");
    }

    public Set<Long> getAbnormalConfig(Long schemeId, String workspace) {
        throw new UnsupportedOperationException("SchemaServiceHelper.getAbnormalConfig");
    }

    public DynamicObject getPerSumConfigByUser(Long schemeId, String workspace) {
        throw new UnsupportedOperationException("SchemaServiceHelper.getPerSumConfigByUser");
    }

    public Map<String, Object> getDataSourcesByScheme(IFormView view, Long schemeId, String workspace, Long userId, int terminal) {
        throw new UnsupportedOperationException("SchemaServiceHelper.getDataSourcesByScheme");
    }

    public Map<String, Object> getQTDataSourceByScheme(Long schemeId, String workspace, Long userId, String terminal) {
        throw new UnsupportedOperationException("SchemaServiceHelper.getQTDataSourceByScheme");
    }

    public Map<String, List<DailySource>> getPeriodAttItems(Long schemeId, String workspace, Long userId, String startDay, String endDay, Map<Long, Tuple<Date, Date>> attFileMap, int terminal) {
        throw new UnsupportedOperationException("SchemaServiceHelper.getPeriodAttItems");
    }

    public DynamicObject loadQuotaSource(Long quotaSourceId) {
        return new HRBaseServiceHelper("wtss_quotasource").queryOne(quotaSourceId);
    }
}
