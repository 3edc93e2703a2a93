// Stand-in for the host platform: keeps change-sync step codes comma-joined on the bill.
package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;

public class ChgRecordMsgUtils {

    private static final Log LOG = LogFactory.getLog(ChgRecordMsgUtils.class);

    private ChgRecordMsgUtils() {
    }

    public static List<String> getStatus(DynamicObject bill) {
        List<String> status = new ArrayList<>();
        String joined = bill.getString("chgsyncstatus");
        if (joined == null || joined.isEmpty()) {
            return status;
        }
        for (String code : joined.split(",")) {
            if (!code.trim().isEmpty()) {
                status.add(code.trim());
            }
        }
        return status;
    }

    public static boolean notExistSuccessStep(List<String> status, String code) {
        return status == null || !status.contains(code);
    }

    public static void setStatusAndMsgByEnum(DynamicObject bill, PerChgStatusEnum e, boolean success, String msg) {
        List<String> status = getStatus(bill);
        if (!status.contains(e.getCode())) {
            status.add(e.getCode());
        }
        bill.set("chgsyncstatus", String.join(",", status));
        bill.set("chgsyncmsg", msg);
        LOG.info("bill {} step {} success={}", bill.get("id"), e.getCode(), success);
    }
}
