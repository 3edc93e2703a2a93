/*
 * Store access for dispatch bills ("ham_dispatchin"), plus the query for approved bills that are
 * due to take effect by the end of today.
 */
package kd.hr.ham.business.domain.repository;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 外派单仓储
 */
public class DispatchRepository extends HRBaseServiceHelper {

    private static final DispatchRepository INSTANCE = new DispatchRepository();

    private DispatchRepository() {
        super("ham_dispatchin");
    }

    public static DispatchRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 查询今天及之前开始、已审核且未生效或生效失败的外派单
     */
    public DynamicObject[] queryPreValidBillInToday() {
        // "Up to the end of today" is expressed as "before the start of tomorrow".
        Date startOfTomorrow = Date.from(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        QFilter filter = new QFilter("billstatus", "=", "C")
            .and("effectstatus", "in", Arrays.asList("0", "3"))
            .and("startdate", "<", startOfTomorrow);
        // null properties: whole rows
        return query(null, new QFilter[]{filter});
    }
}
