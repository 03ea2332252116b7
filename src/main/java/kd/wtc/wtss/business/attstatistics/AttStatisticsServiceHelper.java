// Team statistics: statistic sources configured for a rule and the service computing a statistic type.
package kd.wtc.wtss.business.attstatistics;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtss.common.enums.attstatistics.StaCombinationConfProEnum;
import kd.wtc.wtss.common.enums.attstatistics.StaCombinationTerminal;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

public class AttStatisticsServiceHelper {
    private static final AttStatisticsServiceHelper INSTANCE = new AttStatisticsServiceHelper();

    public static AttStatisticsServiceHelper getInstance() {
        return INSTANCE;
    }

    public AttStatisticsService getAttStatisticsService(StaTypeEnum staTypeEnum) {
        throw new UnsupportedOperationException("AttStatisticsServiceHelper.getAttStatisticsService");
    }

    public DynamicObject getResourceDy(StaTypeEnum staTypeEnum, Long sourceId) {
        throw new UnsupportedOperationException("AttStatisticsServiceHelper.getResourceDy");
    }

    public DynamicObject[] queryTeamStaAttItemDy(long userId, Long ruleId, StaTypeEnum staTypeEnum, StaCombinationConfProEnum confProEnum, boolean onlyShow, StaCombinationTerminal terminal) {
        throw new UnsupportedOperationException("AttStatisticsServiceHelper.queryTeamStaAttItemDy");
    }
}
