// Type of a team statistic: by day or by attendance period.
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaTypeEnum {
    DAILY, PERIOD
}
