// A statistic indicator (data source) of a scheme's configuration: id, name, whether the user may move it, and a day's value (calendar).
package kd.wtc.wtss.common.dto;

import java.io.Serializable;

public class DailySource implements Serializable {
    private static final long serialVersionUID = 1L;
    private long datasoureId;
    private String datasoureName;
    private boolean adjustment;
    private String value;

    public long getDatasoureId() {
        return datasoureId;
    }

    public void setDatasoureId(long datasoureId) {
        this.datasoureId = datasoureId;
    }

    public String getDatasoureName() {
        return datasoureName;
    }

    public void setDatasoureName(String datasoureName) {
        this.datasoureName = datasoureName;
    }

    public boolean isAdjustment() {
        return adjustment;
    }

    public void setAdjustment(boolean adjustment) {
        this.adjustment = adjustment;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
