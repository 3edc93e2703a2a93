/*
 * Store access for dispatch records ("ham_dispatchrecord"), plus the lookup of a person's current
 * valid record.
 */
package kd.hr.ham.business.domain.repository.dispatchrecord;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 外派记录仓储
 */
public class DispatchRecordRepository extends HRBaseServiceHelper {

    /**
     * The instance is created eagerly when the class loads, and the private constructor makes it
     * the only one.
     */
    private static final DispatchRecordRepository INSTANCE = new DispatchRecordRepository();

    private DispatchRecordRepository() {
        super("ham_dispatchrecord");
    }

    public static DispatchRecordRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 查询人员当前有效的最新外派记录
     */
    public DynamicObject queryCurrentValidOneByPerson(Long personId) {
        // The filter matches the person by id and requires recordstatus "1" and islatest true; for
        // example, storeData's records 33 to 35 match persons 603 to 605.
        QFilter filter = new QFilter("person", "=", personId)
            .and("recordstatus", "=", "1")
            .and("islatest", "=", Boolean.TRUE);
        return queryOne(null, new QFilter[]{filter});
    }
}
