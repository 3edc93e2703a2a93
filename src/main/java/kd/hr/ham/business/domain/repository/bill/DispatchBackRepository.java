/*
 * Store access for dispatch-return bills, plus the queries for bills pending effect and for the one
 * bill still in progress on a dispatch record or a person file.
 */
package kd.hr.ham.business.domain.repository.bill;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.common.dispatch.constants.DispbackBillConstants;
import kd.hr.ham.common.dispatch.enums.DispatchBackStatusEnum;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 回任单仓储
 */
public class DispatchBackRepository extends HRBaseServiceHelper {

    private static final DispatchBackRepository INSTANCE = new DispatchBackRepository();

    private DispatchBackRepository() {
        super(DispbackBillConstants.DISPBACK_ENTITY);
    }

    public static DispatchBackRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 查询已审核、未终止且未生效或生效失败的回任单
     */
    public DynamicObject[] queryPreValidBacks() {
        QFilter filter = new QFilter("billstatus", "=", "C")
            .and("effectstatus", "in", Arrays.asList("0", "3"))
            .and("backstatus", "!=", DispatchBackStatusEnum.TERMINATED.getCode());
        // null properties: whole rows
        return query(null, new QFilter[]{filter});
    }

    /**
     * 查询外派记录上未终止且未生效成功的回任单
     */
    public DynamicObject queryUsefulByRecordForQuit(long recordId) {
        return queryOnGoingBy("dispatchrecord", recordId);
    }

    /**
     * 查询人员档案上未终止且未生效成功的回任单
     */
    public DynamicObject queryOnGoingByErManFile(Long erManFileId) {
        return queryOnGoingBy("ermanfile", erManFileId);
    }

    private DynamicObject queryOnGoingBy(String field, Long id) {
        // A reference field compares by the referenced row's id.
        QFilter filter = new QFilter(field, "=", id)
            .and("backstatus", "!=", DispatchBackStatusEnum.TERMINATED.getCode())
            .and("effectstatus", "!=", "2");
        return queryOne(null, new QFilter[]{filter});
    }
}
