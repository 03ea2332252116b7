// Stand-in for the attendance base module's person period query: an extra filter on wtp_perattperiod.
package kd.wtc.wtbs.common.model.period;

import kd.bos.orm.query.QFilter;

public class PerAttPeriodQueryParam {
    private QFilter extendQFilter;

    public QFilter getExtendQFilter() {
        return extendQFilter;
    }

    public void setExtendQFilter(QFilter extendQFilter) {
        this.extendQFilter = extendQFilter;
    }
}
