// Terminal a statistic combination is configured for (code held in a configuration row's terminal field).
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaCombinationTerminal {
    MOBILE("mobile");

    private final String code;

    StaCombinationTerminal(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
