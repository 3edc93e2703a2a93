/*
 * Processing status codes kept in a dispatch bill's "auditstatus" field.
 */
package kd.hr.ham.common.dispatch.enums;

/** 外派处理状态枚举 */
public enum DisAuditStatusEnum {

    // 待处理
    WAIT_PROCESS("0"),
    // 已处理
    PROCESSED("1");

    private final String code;

    DisAuditStatusEnum(String code) {
        this.code = code;
    }

    /** 获取状态编码 */
    public String getCode() {
        return code;
    }
}
