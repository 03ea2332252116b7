// Team ranking data: formats of durations.
package kd.wtc.wtss.business.servicehelper.mobile;

public class MobileRankingDataServiceHelper {
    private static final MobileRankingDataServiceHelper INSTANCE = new MobileRankingDataServiceHelper();

    public static MobileRankingDataServiceHelper getInstance() {
        return INSTANCE;
    }

    public String secondToSpecifiedFormatStr(long seconds) {
        throw new UnsupportedOperationException("MobileRankingDataServiceHelper.secondToSpecifiedFormatStr");
    }
}
