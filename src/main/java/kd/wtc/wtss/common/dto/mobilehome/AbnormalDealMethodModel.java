// A way of handling an attendance abnormality (a bill configuration number and name); the preset ways map to the apply form that handles them.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AbnormalDealMethodModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final Map<String, String> APPLY_ID_MAP = new HashMap<>();

    static {
        APPLY_ID_MAP.put("1010_S", "wtabm_leavebill");
        APPLY_ID_MAP.put("1020_S", "wtte_tripbill");
        APPLY_ID_MAP.put("1050_S", "wtpm_signcardbill");
    }

    private String methodId;
    private String name;

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
