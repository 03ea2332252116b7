// Stand-in for the attendance period module's confirmation record type: by attendance period or by a custom date range (code stored in wtp_attconfirmrecord).
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConRecordTypeEnum {
    PERIOD("1"), CUSTOM("2");

    private final String code;

    AttConRecordTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AttConRecordTypeEnum of(String code) {
        for (AttConRecordTypeEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
