// Property of a statistic combination configuration that a team statistic query reads.
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaCombinationConfProEnum {
}
