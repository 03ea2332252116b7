// Stand-in for the attendance base module's model of a calendar request to handle an attendance abnormality.
package kd.wtc.wtbs.common.model.mobile;

import java.io.Serializable;

public class AbnormalDealModel implements Serializable {
    private String methodId;
    private String date;

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
