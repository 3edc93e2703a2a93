/*
 * Applies a status handler to a bill: sets the handler's status field to the operation's target
 * status, and leaves the bill unchanged when the operation has no target (in memory only).
 */
package kd.hr.ham.business.domain.status.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.status.handler.DispBackStatusHandler;

/** 状态处理工具类 */
public class StatusHandleUtils {

    private StatusHandleUtils() {
    }

    /** 按操作修改单据状态 */
    public static void handle(DispBackStatusHandler handler, String operation, DynamicObject bill) {
        String targetStatus = handler.getTargetStatus(operation);
        // operations without a target status keep the current one
        if (targetStatus != null) {
            bill.set(handler.getStatusField(), targetStatus);
        }
    }
}
