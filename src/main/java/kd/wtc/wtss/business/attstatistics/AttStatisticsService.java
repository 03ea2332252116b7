// Computes a team statistic of one type: each person's value for the chosen statistic source.
package kd.wtc.wtss.business.attstatistics;

import kd.wtc.wtss.common.dto.mobilehome.AttDataSourceModel;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;

public interface AttStatisticsService {
    AttDataSourceModel getAttStatisticsPersonDetailData(AttStatisticQueryParam param, int start);
}
