// The calendar's init payload: earliest month (yyyy-MM) and chosen day (yyyy-MM-dd).
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

public class CalendarInitModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Month as text, e.g. "2026-01"; as a String it gets no format check here, so a malformed
     * value passes through unchanged.
     */
    private String earliestMonth;
    /**
     * Day text in the same yyyy-MM-dd form as CalendarGetDataModel's chooseDay.
     */
    private String chooseDay;

    public String getEarliestMonth() {
        return earliestMonth;
    }

    public void setEarliestMonth(String earliestMonth) {
        this.earliestMonth = earliestMonth;
    }

    public String getChooseDay() {
        return chooseDay;
    }

    public void setChooseDay(String chooseDay) {
        this.chooseDay = chooseDay;
    }
}
