// Team home: the statistic source a team detail query chose.
package kd.wtc.wtss.business.servicehelper.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;

/**
 * Singleton lookup helper for team home queries.
 */
public class TeamHomeServiceHelper {
    private static final TeamHomeServiceHelper INSTANCE = new TeamHomeServiceHelper();

    public static TeamHomeServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the full wtss_stasource row whose id is the param's chick source id, the same entity
     * splitSources reads daily indicator names from.
     */
    public DynamicObject getDynamicObjectByChickSourceId(AttStatisticQueryParam param) {
        return new HRBaseServiceHelper("wtss_stasource").queryOne(param.getChickSourceId());
    }
}
