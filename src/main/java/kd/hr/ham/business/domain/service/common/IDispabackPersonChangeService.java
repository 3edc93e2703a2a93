/*
 * Declares the contract for feeding dispatch-return records into personnel change handling. It
 * covers pausing notices after a personnel-status check, cross-checking a person's overlapping
 * assignments, submitting or abandoning the change notice, and making the change take effect. A
 * cross-check parameter can be built from a single record, and the notice and effect steps each
 * have success and fail counterparts that write the outcome back onto one dispatch record.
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
public interface IDispabackPersonChangeService {

    /**
     * Resolves the implementation through ServiceFactory by interface type, so callers depend only
     * on this contract.
     */
    static IDispabackPersonChangeService getInstance() {
        return ServiceFactory.getService(IDispabackPersonChangeService.class);
    }

    /**
     * 人事业务状态校验，暂停派遣记录的通知
     *
     * @param recordObjs 暂停的派遣记录
     */
    void disprecordPersonChangeNoticeStop(DynamicObject[] recordObjs);

    /**
     * 交叉校验
     *
     * @param crossValidateParam 交叉校验参数
     * @return 交叉校验结果
     */
    CrossValidateResDto excutePersonOverlapCheckByParam(CrossValidateParamDto crossValidateParam);

    /**
     * Batch form of the single cross check; results come back in a map keyed by a Long rather than
     * in list order, so callers look each result up by key instead of by position.
     */
    Map<Long, CrossValidateResDto> excutePersonOverlapCheckByParams(List<CrossValidateParamDto> crossValidateParamDtos);

    /**
     * 从派遣记录获取匹配目标记录参数
     *
     * @param recordObj 派遣记录
     * @return 交叉校验参数
     */
    CrossValidateParamDto getCrossValidateParamByRecordObj(DynamicObject recordObj);

    /**
     * 生效派遣记录更新到人员异动
     *
     * @param dispatchRecordObjs 异动通知的派遣记录
     * @param operateTypeEnum    异动操作类型：提交或放弃
     */
    void excutePersonChangeNotice(DynamicObject[] dispatchRecordObjs, PersonChangeOperateTypeEnum operateTypeEnum);

    /**
     * 异动通知失败，修改异动通知执行结果
     *
     * @param dispatchRecordId 退回的派遣记录ID
     * @param message          异动通知执行结果
     */
    void excutePersonChangeNoticeFail(long dispatchRecordId, String message);

    /**
     * 异动通知成功，修改异动通知执行结果
     *
     * @param dispatchRecordId 退回的派遣记录ID
     * @param message          异动通知执行结果
     */
    void excutePersonChangeNoticeSuccess(long dispatchRecordId, String message);

    /**
     * 执行人员异动：修改人员兼职关系，通知人员状态至人事，更新异动通知执行结果至派遣记录
     *
     * @param dispatchRecordObjs 异动通知的派遣记录
     * @param effectStatus       异动通知状态：已调入、已调出
     */
    void excutePersonChangeEffect(DynamicObject[] dispatchRecordObjs, PersonChangeOperateTypeEnum effectStatus);

    /**
     * 异动通知生效失败
     *
     * @param dispatchRecordId 生效失败的派遣记录
     */
    @Deprecated
    void excutePersonChangeEffectFail(long dispatchRecordId);

    /**
     * 异动通知生效成功
     *
     * @param dispatchRecordId 生效成功的派遣记录
     */
    @Deprecated
    void excutePersonChangeEffectSuccess(long dispatchRecordId, Long personCombId);

    /**
     * Records a successful effect for one dispatch record, taking the whole record object where
     * the deprecated variant takes an id and a person comb id.
     */
    void executePersonChangeEffectSuccessNew(DynamicObject record);

    /**
     * Failure counterpart of the method above; it also takes the record object instead of an id.
     */
    void executePersonChangeEffectFailNew(DynamicObject record);
}
