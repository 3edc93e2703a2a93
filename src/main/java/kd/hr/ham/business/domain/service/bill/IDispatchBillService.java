/*
 * Contract for dispatch bill services: loading a bill, refreshing its history version ids, and
 * filling the in-side position, job and work role before the bill takes effect.
 */
package kd.hr.ham.business.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.service.ServiceFactory;

/**
 * 外派单服务接口
 */
public interface IDispatchBillService {

    static IDispatchBillService getInstance() {
        return ServiceFactory.getService(IDispatchBillService.class);
    }

    /**
     * 查询外派单
     */
    DynamicObject queryOneDispatch(Long id);

    /**
     * 外派单生效后更新历史版本ID
     */
    void doValidDispatch(DynamicObject[] dynamicObjects);

    /**
     * 无岗位的外派单创建暗岗
     */
    void updateDarkPosition(DynamicObject[] dispatchBills);

    /**
     * 按岗位更新职位
     */
    void updateJob(DynamicObject[] dispatchBills);

    /**
     * 按岗位更新工作角色
     */
    void updateWorkRole(DynamicObject[] dispatchBills);
}
