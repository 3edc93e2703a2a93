/*
 * Status rules of the dispatch-back bill: which field holds the status and which status an
 * operation moves the bill to (only discarding is handled: it terminates the bill).
 */
package kd.hr.ham.business.domain.status.handler;

import kd.hr.ham.common.dispatch.enums.DispatchBackStatusEnum;

/** 派返单状态处理器 */
public class DispBackStatusHandler {

    private static final String STATUS_FIELD = "backstatus";

    private static final String OP_DISCARD = "discard_bill";

    /** 获取状态字段 */
    public String getStatusField() {
        return STATUS_FIELD;
    }

    /** 获取操作对应的目标状态，无对应状态时返回null */
    public String getTargetStatus(String operation) {
        if (OP_DISCARD.equals(operation)) {
            return DispatchBackStatusEnum.TERMINATED.getCode();
        }
        return null;
    }
}
