// The state of one calendar day.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

public class DateStateModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
