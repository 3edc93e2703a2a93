// Stand-in for the host platform: stamps the current time as system date on change records.
package kd.sdk.hr.hpfs.utils;

import java.util.Date;
import java.util.List;

import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public class HpfsSetSysAndEnddateUtils {

    private HpfsSetSysAndEnddateUtils() {
    }

    public static void setSysDateAndEnddate(List<PerChgBizInfoNew> infos) {
        if (infos == null) {
            return;
        }
        Date now = new Date();
        for (PerChgBizInfoNew info : infos) {
            info.setSysdate(now);
        }
    }
}
