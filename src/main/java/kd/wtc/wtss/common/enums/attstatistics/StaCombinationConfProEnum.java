// Property of a rule that holds a team statistic combination configuration (wtss_sumconfig).
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaCombinationConfProEnum {
    TEAM_DAILY("teamdailyconfig"), TEAM_PERIOD("teamperiodconfig");

    private final String property;

    StaCombinationConfProEnum(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }
}
