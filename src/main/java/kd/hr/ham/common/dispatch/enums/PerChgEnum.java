/*
 * Operation values carried back by person-change notice callbacks: submit or termination.
 */
package kd.hr.ham.common.dispatch.enums;

/** 人员异动通知操作枚举 */
public enum PerChgEnum {

    SUBMIT("submit"),
    TERMINATION("termination");

    private final String value;

    PerChgEnum(String value) {
        this.value = value;
    }

    /** 获取操作值 */
    public String getValue() {
        return value;
    }
}
