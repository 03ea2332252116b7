// Stand-in for the SDK extension point that may rewrite the data sent to a custom control.
package kd.sdk.wtc.wtbs.business.custom;

import java.util.Map;

public interface WTCCustomControlExtPlugin {
    void setCustomData(String pageId, String eventName, Map<String, Object> data);
}
