/*
 * Stamps the current user and time into a bill's modifier and modifytime fields (in memory only;
 * the caller saves).
 */
package kd.hr.ham.common.dispatch.utils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

/** 动态对象操作工具类 */
public class DyObjOperateUtils {

    private DyObjOperateUtils() {
    }

    /** 设置修改人、修改时间 */
    public static void updateModifyInfo(DynamicObject bill) {
        bill.set("modifier", RequestContext.get().getCurrUserId());
        bill.set("modifytime", DispatchDateUtils.now());
    }
}
