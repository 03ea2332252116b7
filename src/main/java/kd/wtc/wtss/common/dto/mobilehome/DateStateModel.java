// The state of one calendar day: normal, abnormal, rest or noshift, its shift, punches, abnormal items and statistic items.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The two lists start empty, so a day with no abnormal or statistic items yields empty lists
 * rather than null, unless setAbnormalItems is passed null.
 */
public class DateStateModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;
    /**
     * Free text: nothing here limits it to normal, abnormal, rest or noshift.
     */
    private String state;
    private String shiftName;
    /**
     * Defaults to false, so a day never set reads as having no record.
     */
    private boolean hasRecord;
    private List<AttRecordModel> abnormalItems = new ArrayList<>();
    private List<String> items = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public List<AttRecordModel> getAbnormalItems() {
        return abnormalItems;
    }

    public void setAbnormalItems(List<AttRecordModel> abnormalItems) {
        this.abnormalItems = abnormalItems;
    }

    /**
     * items has no setter, so callers fill it by adding to the returned list in place.
     */
    public List<String> getItems() {
        return items;
    }
}
