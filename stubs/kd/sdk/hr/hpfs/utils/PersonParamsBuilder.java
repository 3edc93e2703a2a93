// Stand-in for the host platform: checks that each change record carries its required values.
package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.exception.KDBizException;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public class PersonParamsBuilder {

    public void validParamsAndBuildParams(List<PerChgBizInfoNew> infos) {
        if (infos == null) {
            return;
        }
        for (PerChgBizInfoNew info : infos) {
            List<String> missing = new ArrayList<>();
            if (info.getBillId() == null || info.getBillId() == 0L) {
                missing.add("billId");
            }
            if (info.getEffectivedate() == null) {
                missing.add("effectivedate");
            }
            if (info.getChgActionId() == null || info.getChgActionId() == 0L) {
                missing.add("chgActionId");
            }
            if (!missing.isEmpty()) {
                throw new KDBizException("bill " + info.getBillNo() + " is missing " + String.join(", ", missing));
            }
        }
    }
}
