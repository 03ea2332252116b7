// A record shown under the calendar for a day.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

public class AttRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
