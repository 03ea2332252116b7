// Type of a team statistic: by day or by attendance period (code as saved in a user's choice, and the result entity).
package kd.wtc.wtss.common.enums.attstatistics;

public enum StaTypeEnum {
    DAILY("1", "wtdtd_dailyresult"), PERIOD("2", "wtdtd_periodresult");

    private final String code;
    private final String resultEntity;

    StaTypeEnum(String code, String resultEntity) {
        this.code = code;
        this.resultEntity = resultEntity;
    }

    public String getCode() {
        return code;
    }

    public String getResultEntity() {
        return resultEntity;
    }
}
