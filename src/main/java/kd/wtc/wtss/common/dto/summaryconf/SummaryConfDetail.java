// One statistic item of a summary configuration as shown on a home page: name, unit, value, source and its details.
package kd.wtc.wtss.common.dto.summaryconf;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Pairs display text (name, unit, the value as a string) with the ids that the item's details are
 * fetched by.
 */
public class SummaryConfDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive long, so an unset source reads 0 rather than null.
     */
    private long sourceId;
    private String name;
    /**
     * A unit code; UnitDataEnum.getRetDesc turns "day", "hour", "minute" or "times" into its text
     * and any other code into "".
     */
    private String unit;
    /**
     * Kept as text, so formatting the number is left to whoever sets it.
     */
    private String attItemValue;
    /**
     * Attendance item ids in a list, which may repeat. The quota detail ids below are a set and
     * hold each id once. Both fields are null until set.
     */
    private List<Long> attItems;
    private Set<Long> quotaDetailList;
    /**
     * Defaults to false when never set.
     */
    private boolean adjustment;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAttItemValue() {
        return attItemValue;
    }

    public void setAttItemValue(String attItemValue) {
        this.attItemValue = attItemValue;
    }

    public List<Long> getAttItems() {
        return attItems;
    }

    public void setAttItems(List<Long> attItems) {
        this.attItems = attItems;
    }

    public Set<Long> getQuotaDetailList() {
        return quotaDetailList;
    }

    public void setQuotaDetailList(Set<Long> quotaDetailList) {
        this.quotaDetailList = quotaDetailList;
    }

    public boolean isAdjustment() {
        return adjustment;
    }

    public void setAdjustment(boolean adjustment) {
        this.adjustment = adjustment;
    }
}
