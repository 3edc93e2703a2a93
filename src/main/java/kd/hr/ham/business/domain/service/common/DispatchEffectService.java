/*
 * Contract for making approved dispatch bills take effect: all bills due today, or a given batch.
 */
package kd.hr.ham.business.domain.service.common;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.service.ServiceFactory;

/**
 * 外派单生效服务
 */
public interface DispatchEffectService {

    static DispatchEffectService getInstance() {
        return ServiceFactory.getService(DispatchEffectService.class);
    }

    /**
     * 生效今天及之前到期的外派单
     */
    void executeEffect();

    /**
     * 按单据ID生效外派单
     */
    void executeEffect(List<Long> dispatchBillIdList);

    /**
     * 生效指定的外派单
     */
    void executeEffect(DynamicObject[] dispatchBills);
}
