/*
 * Contract for making approved dispatch-return bills take effect: all pending bills, or a given batch.
 */
package kd.hr.ham.business.domain.service.common;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.service.ServiceFactory;

/**
 * 外派回任单生效服务
 */
public interface DispatchBackEffectService {

    static DispatchBackEffectService getInstance() {
        return ServiceFactory.getService(DispatchBackEffectService.class);
    }

    /**
     * 生效所有待生效的回任单
     */
    void executeEffect();

    /**
     * 按单据ID生效回任单
     */
    void executeEffect(List<Long> dispatchBillIdList);

    /**
     * 生效指定的回任单
     */
    void executeEffect(DynamicObject[] dynamicObjects);
}
