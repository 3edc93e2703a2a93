/*
 * Contract for dispatch-return bill services: termination, validation, history version ids,
 * queries, area parameter building and handling of the change sync result.
 */
package kd.hr.ham.business.domain.service.bill;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.service.ServiceFactory;
import kd.hr.ham.business.domain.service.validator.DyObjValidateContext;

/**
 * 回任单服务接口
 */
public interface IDispatchBackBillService {

    /**
     * Routes through ServiceFactory, which maps this interface to DispatchBackBillServiceImpl.
     * Every caller gets the one instance, created on the first call and cached afterwards. If that
     * creation fails, the call throws KDBizException with the constructor's cause, nothing is
     * cached, and the next call tries again.
     */
    static IDispatchBackBillService getInstance() {
        return ServiceFactory.getService(IDispatchBackBillService.class);
    }

    /**
     * 终止回任单
     */
    Map<String, Object> terminate(DynamicObject dynamicObject, Object termReason);

    /**
     * 终止回任单并记录劳动关系
     */
    Map<String, Object> terminate(DynamicObject dynamicObject, Object termReason, Object laborRelStatus);

    /**
     * 按人员终止回任单
     */
    Map<String, Object> terminateByPerson(Long personId, Object termReason, Date endDate, Long laborRelStatus);

    /**
     * 终止前校验
     */
    DyObjValidateContext terminateValidate(DynamicObject dynamicObject);

    /**
     * 回任单生效后更新历史版本ID
     */
    void doValidDispatchBack(DynamicObject[] dynamicObjects);

    /**
     * 查询回任单
     */
    DynamicObject queryOneDispatchBack(Long id);

    /**
     * 按条件查询回任单
     */
    DynamicObject[] query(String properties, QFilter[] qFilter);

    /**
     * 查询人员档案进行中的回任单
     */
    DynamicObject queryOnGoingByErManFile(Long erManFileId);

    /**
     * 根据人员信息卡片构建回任区域参数
     */
    Map<String, Object> buildBackAreaParam(Map<String, Object> cardFields);

    /**
     * 根据外派记录构建外派区域参数
     */
    Map<String, Object> buildRecordAreaParam(DynamicObject recordObj);

    /**
     * 按异动同步结果处理回任单
     */
    void executeBySyncChgResult(DynamicObject dispatchBack);
}
