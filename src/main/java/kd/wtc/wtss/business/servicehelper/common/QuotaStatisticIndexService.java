// PC home's quota statistics: the quota cards for a year.
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Date;

import kd.bos.form.IFormView;

public class QuotaStatisticIndexService {
    private static final QuotaStatisticIndexService INSTANCE = new QuotaStatisticIndexService();

    public static QuotaStatisticIndexService getInstance() {
        return INSTANCE;
    }

    public void setQuotaDetail(long schemeId, long userId, Date date, IFormView view, String teamStaType, long employeeId) {
        throw new UnsupportedOperationException("QuotaStatisticIndexService.setQuotaDetail");
    }
}
