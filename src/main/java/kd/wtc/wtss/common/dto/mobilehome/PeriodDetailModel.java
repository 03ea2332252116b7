// A person attendance period as shown in the period picker: id, period text and attendance file boid.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

public class PeriodDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String period;
    private String attFileBid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAttFileBid() {
        return attFileBid;
    }

    public void setAttFileBid(String attFileBid) {
        this.attFileBid = attFileBid;
    }
}
