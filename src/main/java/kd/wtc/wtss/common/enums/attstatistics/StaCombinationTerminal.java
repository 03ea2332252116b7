// Terminal a statistic combination is configured for.
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaCombinationTerminal {
    MOBILE
}
