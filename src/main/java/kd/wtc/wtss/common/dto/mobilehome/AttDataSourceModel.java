// A statistic source's team result: name, unit, take method and one detail per person.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.List;

/**
 * Groups the per-person details of one statistic source under its name and unit.
 */
public class AttDataSourceModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String attDataSourceName;
    private String unit;
    /**
     * Kept as given; the code here does not interpret it.
     */
    private String valTakeMethod;
    /**
     * Not initialised, so it is null until set.
     */
    private List<AttDataSourceDetailsModel> attDataSourceDetails;

    public String getAttDataSourceName() {
        return attDataSourceName;
    }

    public void setAttDataSourceName(String attDataSourceName) {
        this.attDataSourceName = attDataSourceName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValTakeMethod() {
        return valTakeMethod;
    }

    public void setValTakeMethod(String valTakeMethod) {
        this.valTakeMethod = valTakeMethod;
    }

    public List<AttDataSourceDetailsModel> getAttDataSourceDetails() {
        return attDataSourceDetails;
    }

    public void setAttDataSourceDetails(List<AttDataSourceDetailsModel> attDataSourceDetails) {
        // Stores the given list object itself.
        this.attDataSourceDetails = attDataSourceDetails;
    }
}
