// The calendar's month payload: day states and the chosen day's records.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the reply to one month request: one state per shown day, plus the records of the chosen
 * day only.
 */
public class DateDataModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both lists stay null until set, unlike DateStateModel's lists, so a reader must handle an
     * unset list.
     */
    private List<DateStateModel> dateList;
    private List<AttRecordModel> attRecord;

    public List<DateStateModel> getDateList() {
        return dateList;
    }

    public void setDateList(List<DateStateModel> dateList) {
        this.dateList = dateList;
    }

    public List<AttRecordModel> getAttRecord() {
        return attRecord;
    }

    public void setAttRecord(List<AttRecordModel> attRecord) {
        this.attRecord = attRecord;
    }
}
