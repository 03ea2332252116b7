// A record shown under the calendar for a day: a punch (type punch, its time), an abnormal item with its handling ways, or a statistic item.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String date;
    private String type;
    private String name;
    private String value;
    private long attItemId;
    private List<AbnormalDealMethodModel> dealMethods = new ArrayList<>();

    public AttRecordModel(String date, String type, String name, String value) {
        this.date = date;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getAttItemId() {
        return attItemId;
    }

    public void setAttItemId(long attItemId) {
        this.attItemId = attItemId;
    }

    public List<AbnormalDealMethodModel> getDealMethods() {
        return dealMethods;
    }

    public void setDealMethods(List<AbnormalDealMethodModel> dealMethods) {
        this.dealMethods = dealMethods;
    }
}
