/*
 * Dispatch status codes kept in a dispatch bill's "dispatchstatus" field.
 */
package kd.hr.ham.common.dispatch.enums;

/** 外派状态枚举 */
public enum DispatchStatusEnum {

    // 外派中
    IN_DISPATCH("1"),
    // 外派失效
    FAILED_DISPATCH("2");

    private final String code;

    DispatchStatusEnum(String code) {
        this.code = code;
    }

    /** 获取状态编码 */
    public String getCode() {
        return code;
    }
}
