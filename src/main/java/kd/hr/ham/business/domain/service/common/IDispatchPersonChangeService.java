/*
 * Declares the contract for feeding dispatch records into personnel change handling. Unlike the
 * dispatch-return contract, the notice step takes a flag that leaves saving the bills to the
 * caller. There is no pause method and no builder for cross-check parameters. The notice and
 * effect steps each have success and fail counterparts that write the outcome back onto a single
 * dispatch record.
 */
package kd.hr.ham.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.service.ServiceFactory;
import kd.hr.ham.business.domain.status.dto.CrossValidateParamDto;
import kd.hr.ham.business.domain.status.dto.CrossValidateResDto;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;

/**
 * 通知人员异动通用业务类
 *
 */
public interface IDispatchPersonChangeService {

    /**
     * Looks up the registered implementation through ServiceFactory by this interface type.
     */
    static IDispatchPersonChangeService getInstance() {
        return ServiceFactory.getService(IDispatchPersonChangeService.class);
    }

    /**
     * 交叉校验
     *
     * @param crossValidateParam 交叉校验参数
     * @return 交叉校验结果
     */
    CrossValidateResDto excutePersonOverlapCheckByParam(CrossValidateParamDto crossValidateParam);

    /**
     * Batch form of the single cross check; each result is stored under a Long key, so callers
     * read results by key rather than by list position.
     */
    Map<Long, CrossValidateResDto> excutePersonOverlapCheckByParams(List<CrossValidateParamDto> crossValidateParamDtos);

    /**
     * 生效派遣记录更新到人员异动
     * @param dispatchRecordObjs 异动通知的派遣记录
     * @param operateTypeEnum 异动操作类型：提交或放弃
     * @param isNotOperateDB 为true时不保存单据，由调用方保存
     */
    void excutePersonChangeNotice(DynamicObject[] dispatchRecordObjs, PersonChangeOperateTypeEnum operateTypeEnum,
                                  boolean isNotOperateDB);

    /**
     * 异动通知失败，修改异动通知执行结果
     * @param dispatchRecordId 退回的派遣记录ID
     * @param message 异动通知执行结果
     */
    void excutePersonChangeNoticeFail(long dispatchRecordId, String message);

    /**
     * 异动通知成功，修改异动通知执行结果
     * @param dispatchRecordId 退回的派遣记录ID
     * @param message 异动通知执行结果
     */
    void excutePersonChangeNoticeSuccess(long dispatchRecordId, String message);

    /**
     * 执行人员异动：修改人员兼职关系，通知人员状态至人事，更新异动通知执行结果至派遣记录
     * @param dispatchRecordObjs 异动通知的派遣记录
     * @param effectStatus 异动通知状态：已调入、已调出
     */
    void excutePersonChangeEffect(DynamicObject[] dispatchRecordObjs, PersonChangeOperateTypeEnum effectStatus);

    /**
     * 异动通知生效失败
     * @param dispatchRecordId 生效失败的派遣记录
     */
    @Deprecated
    void excutePersonChangeEffectFail(long dispatchRecordId);

    /**
     * 异动通知生效成功
     * @param dispatchRecordId 生效成功的派遣记录
     */
    @Deprecated
    void excutePersonChangeEffectSuccess(long dispatchRecordId, Long personCombId);

    /**
     * Marks the effect as successful for one dispatch record, passed as the whole record object.
     */
    void executePersonChangeEffectSuccessNew(DynamicObject record);

    /**
     * Marks the effect as failed for one dispatch record, passed as the whole record object.
     */
    void executePersonChangeEffectFailNew(DynamicObject record);
}
