// Terminal a statistic combination is configured for (code among those a configuration row's terminal field holds: "1" mobile, "2" PC).
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaCombinationTerminal {
    MOBILE("1");

    private final String code;

    StaCombinationTerminal(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
