// Stand-in for the host platform: writes the shared change fields onto a bill.
package kd.sdk.hr.hpfs.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public class PerChgNewBillUtils {

    private PerChgNewBillUtils() {
    }

    public static void setEntryAndBillFields(DynamicObject bill) {
        bill.set("billsource", bill.getDataEntityType() == null ? null : bill.getDataEntityType().getName());
    }

    public static void setEntryFields(DynamicObject bill) {
        bill.set("chgactionid", bill.get("affaction.id"));
    }

    public static void encodePerChgInfo(PerChgBizInfoNew info, DynamicObject bill) {
        bill.set("perchginfo", info.toString());
    }
}
