/*
 * Contract for the calls this module makes into the personnel-change app: cross-change validation
 * (single and batch), position lookups of a conflicting change bill, and handing over the change
 * records of the HPFS template.
 */
package kd.hr.ham.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.hr.ham.business.domain.service.ServiceFactory;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 人员异动外部服务
 */
public interface IPersonalChangeExternalService {

    static IPersonalChangeExternalService getInstance() {
        return ServiceFactory.getService(IPersonalChangeExternalService.class);
    }

    /**
     * 人员异动交叉校验
     */
    Map<String, Object> invokerPerChgCrossValidate(Map<String, Object> params);

    /**
     * 人员异动批量交叉校验
     */
    Map<String, Object> invokerPerChgCrossValidateBatch(List<Map<String, Object>> params);

    /**
     * 查询兼职单据的岗位信息
     */
    Map<String, Object> queryParttimePositionInfoById(Long billId);

    /**
     * 查询调动单据的岗位信息
     */
    Map<String, Object> queryTransferPositionInfoById(Long billId);

    /**
     * 保存人员变动记录
     */
    Map<String, Object> saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews);
}
