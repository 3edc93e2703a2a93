/*
 * Status codes of a dispatch-back (return) bill, kept in its "backstatus" field, plus a check for
 * the statuses that count as still in process and so may be terminated.
 */
package kd.hr.ham.common.dispatch.enums;

/** 派返单状态枚举 */
public enum DispatchBackStatusEnum {

    // 待提交
    WAIT_SUBMIT("A"),
    // 派返已提交
    SUBMITTED("B"),
    // 待重新提交
    WAIT_RESUBMIT("C"),
    // 派返审批中
    IN_APPROVAL("D"),
    // 已终止
    TERMINATED("E");

    private final String code;

    DispatchBackStatusEnum(String code) {
        this.code = code;
    }

    /** 获取状态编码 */
    public String getCode() {
        return code;
    }

    /** 是否处于流程中（已提交、待重新提交、审批中） */
    public static boolean isInProcess(String code) {
        // null never matches any code
        return SUBMITTED.code.equals(code) || WAIT_RESUBMIT.code.equals(code)
            || IN_APPROVAL.code.equals(code);
    }
}
