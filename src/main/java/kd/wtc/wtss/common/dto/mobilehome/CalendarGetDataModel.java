// The calendar's request for a month: the chosen day and the days shown (yyyy-MM-dd).
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.List;

public class CalendarGetDataModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String chooseDay;
    private List<String> dateList;

    public String getChooseDay() {
        return chooseDay;
    }

    public void setChooseDay(String chooseDay) {
        this.chooseDay = chooseDay;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
}
