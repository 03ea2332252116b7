// Stand-in for the attendance base module's person period query (entity wtp_perattperiod).
package kd.wtc.wtbs.business.web.attperiod;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;

public class PerAttPeriodQueryServiceImpl {
    private static final PerAttPeriodQueryServiceImpl INSTANCE = new PerAttPeriodQueryServiceImpl();

    public static PerAttPeriodQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    /** The person periods passing the param's filter, earliest first. */
    public List<PerAttPeriod> queryPerAttPeriodEntity(PerAttPeriodQueryParam param) {
        QFilter filter = param.getExtendQFilter();
        QFilter[] filters = filter == null ? new QFilter[0] : filter.toArray();
        List<PerAttPeriod> periods = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper("wtp_perattperiod").query("id", filters, "startdate asc")) {
            periods.add(new PerAttPeriod(row));
        }
        return periods;
    }
}
