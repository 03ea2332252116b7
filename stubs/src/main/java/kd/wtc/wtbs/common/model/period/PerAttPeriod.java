// Stand-in for the attendance base module's person attendance period (one row of wtp_perattperiod).
package kd.wtc.wtbs.common.model.period;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class PerAttPeriod {
    private final Long primaryId;
    private final long attPeriodId;
    private final long fileBoId;
    private final Date perAttBeginDate;
    private final Date perAttEndDate;

    public PerAttPeriod(DynamicObject row) {
        primaryId = row.getLong("id");
        attPeriodId = row.getLong("attperiod");
        fileBoId = row.getLong("attfilebo");
        perAttBeginDate = row.getDate("startdate");
        perAttEndDate = row.getDate("enddate");
    }

    public String getId() {
        return String.valueOf(primaryId);
    }

    public Long getPrimaryId() {
        return primaryId;
    }

    public long getAttPeriodId() {
        return attPeriodId;
    }

    public long getFileBoId() {
        return fileBoId;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }
}
