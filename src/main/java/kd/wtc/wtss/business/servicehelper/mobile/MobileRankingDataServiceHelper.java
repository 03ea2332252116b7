// Team ranking data: formats of durations (seconds as hours and minutes, e.g. 5400 -> 1小时30分钟).
package kd.wtc.wtss.business.servicehelper.mobile;

import kd.bos.dataentity.resource.ResManager;

public class MobileRankingDataServiceHelper {
    private static final MobileRankingDataServiceHelper INSTANCE = new MobileRankingDataServiceHelper();

    public static MobileRankingDataServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Leftover seconds under a minute are dropped, so 5430 gives one hour and 30 minutes; unit
     * texts come from the resource bundle.
     */
    public String secondToSpecifiedFormatStr(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        String unitH = ResManager.loadKDString("小时", "MobileRankingDataServiceHelper_0", "wtc-wtss-business", new Object[0]);
        String unitM = ResManager.loadKDString("分钟", "MobileRankingDataServiceHelper_1", "wtc-wtss-business", new Object[0]);
        // Minutes appear when non-zero or when there are no hours, so 59 seconds gives "0分钟" and
        // 3600 gives "1小时" alone.
        return (hours > 0 ? hours + unitH : "") + (minutes > 0 || hours == 0 ? minutes + unitM : "");
    }
}
