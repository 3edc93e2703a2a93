// Stand-in for the host platform: answers the personnel-change app's calls from the in-memory store.
package kd.sdk.hr.hpfs.mservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public class HPFSPersonChangeService {

    private static final Log LOG = LogFactory.getLog(HPFSPersonChangeService.class);

    private static final List<PerChgBizInfoNew> SAVED = new ArrayList<>();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgbill");

    public Map<String, Object> perchgValidate(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", conflicts(param));
        return result;
    }

    public Map<String, Object> perchgValidateBatch(List<Map<String, Object>> params) {
        Map<Long, List<Map<String, Object>>> data = new HashMap<>();
        if (params != null) {
            for (Map<String, Object> param : params) {
                Long depEmpId = toLong(param.get("depEmpId"));
                data.put(depEmpId, conflicts(param));
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", data);
        return result;
    }

    public Map<String, Object> queryParttimePositionInfoById(Long billId) {
        Map<String, Object> info = new HashMap<>();
        DynamicObject row = billId == null ? null : helper.queryOne(billId);
        if (row != null) {
            info.put("position", row.get("position"));
            info.put("stdposition", row.get("stdposition"));
            info.put("adminorg", row.get("adminorg"));
            info.put("job", row.get("job"));
        }
        return info;
    }

    public Map<String, Object> queryTransferPositionInfoById(Long billId) {
        Map<String, Object> info = new HashMap<>();
        DynamicObject row = billId == null ? null : helper.queryOne(billId);
        if (row != null) {
            info.put("arealityposition", row.get("arealityposition") == null ? null : row.getLong("arealityposition"));
            info.put("arealitystposition", row.get("arealitystposition") == null ? null : row.getLong("arealitystposition"));
        }
        return info;
    }

    public Map<String, Object> saveBatchPersonAttach(List<PerChgBizInfoNew> infos) {
        synchronized (SAVED) {
            if (infos != null) {
                SAVED.addAll(infos);
            }
        }
        LOG.info("saveBatchPersonAttach: {}", infos);
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        return result;
    }

    public static List<PerChgBizInfoNew> getSavedPersonAttach() {
        synchronized (SAVED) {
            return new ArrayList<>(SAVED);
        }
    }

    // In-flight change bills of the param's depemp, except the bill named by "billId"
    private List<Map<String, Object>> conflicts(Map<String, Object> param) {
        List<Map<String, Object>> entries = new ArrayList<>();
        Long depEmpId = param == null ? null : toLong(param.get("depEmpId"));
        if (depEmpId == null) {
            return entries;
        }
        Long billId = toLong(param.get("billId"));
        QFilter filter = new QFilter("depemp", "=", depEmpId).and("billstatus", "!=", "C");
        for (DynamicObject row : helper.query("id,billno,actionid", new QFilter[]{filter})) {
            if (billId != null && row.getLong("id") == billId) {
                continue;
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put("billId", row.getLong("id"));
            entry.put("billNo", row.getString("billno"));
            entry.put("actionId", row.getLong("actionid"));
            entries.add(entry);
        }
        return entries;
    }

    private static Long toLong(Object value) {
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return null;
        }
        return Long.parseLong(String.valueOf(value).trim());
    }
}
