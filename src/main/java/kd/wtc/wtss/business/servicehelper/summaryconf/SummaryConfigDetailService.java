// Summary configurations: a user's shown and optional statistic items with values, and the user's choice.
package kd.wtc.wtss.business.servicehelper.summaryconf;

import java.util.Map;

public class SummaryConfigDetailService {
    private static final SummaryConfigDetailService INSTANCE = new SummaryConfigDetailService();

    public static SummaryConfigDetailService getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> queryInfo(Long userId, String workspace, String personAttPeriodId, Long schemeId, int terminal, Long attFileBid) {
        throw new UnsupportedOperationException("SummaryConfigDetailService.queryInfo");
    }

    public Map<String, Object> queryQT(Long userId, String workspace, Long quotaConfigId, int terminal) {
        throw new UnsupportedOperationException("SummaryConfigDetailService.queryQT");
    }

    public void updatePC(long userId, Long schemeId, long ruleId, long configId, String showIds, String teamStaType) {
        throw new UnsupportedOperationException("SummaryConfigDetailService.updatePC");
    }
}
