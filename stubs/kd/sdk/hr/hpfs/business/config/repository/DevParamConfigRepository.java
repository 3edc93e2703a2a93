// Stand-in for the host platform: reads developer-parameter rows from the in-memory store.
package kd.sdk.hr.hpfs.business.config.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DevParamConfigRepository {

    private DevParamConfigRepository() {
    }

    public static DynamicObject queryConfigByBusinessKey(String key) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_devparamconfig");
        return helper.queryOne("businesskey,businessvalue", new QFilter[]{new QFilter("businesskey", "=", key)});
    }
}
