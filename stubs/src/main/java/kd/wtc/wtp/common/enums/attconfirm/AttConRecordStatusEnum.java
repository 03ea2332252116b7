// Stand-in for the attendance period module's confirmation record status (code stored in wtp_attconfirmrecord).
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConRecordStatusEnum {
    UNSENT("0"), SEND("1"), RECALLED("2");

    private final String code;

    AttConRecordStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AttConRecordStatusEnum of(String code) {
        for (AttConRecordStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
