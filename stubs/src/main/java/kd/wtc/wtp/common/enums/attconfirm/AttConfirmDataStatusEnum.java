// Stand-in for the attendance period module's confirmation data status (code stored in wtp_attconfirmrecord).
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConfirmDataStatusEnum {
    NOT_EFFECT("0"), EFFECT("1");

    private final String code;

    AttConfirmDataStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AttConfirmDataStatusEnum of(String code) {
        for (AttConfirmDataStatusEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
