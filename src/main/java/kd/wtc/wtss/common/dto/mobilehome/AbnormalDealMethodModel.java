// Preset ways of handling an attendance abnormality: method id -> the apply form that handles it.
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.HashMap;
import java.util.Map;

public class AbnormalDealMethodModel {
    public static final Map<String, String> APPLY_ID_MAP = new HashMap<>();

    static {
        APPLY_ID_MAP.put("1010_S", "wtabm_leavebill");
        APPLY_ID_MAP.put("1020_S", "wtte_tripbill");
        APPLY_ID_MAP.put("1050_S", "wtpm_signcardbill");
    }
}
