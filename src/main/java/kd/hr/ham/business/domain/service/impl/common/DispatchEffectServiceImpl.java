/*
 * Applies dispatch bills that become effective. The no-argument entry point loads the bills due
 * today and passes them to the array overload. That overload first runs the no-position handling,
 * then updates each person's job, then their work role. Finally it runs the person-change effect
 * with the effect operate type.
 */
package kd.hr.ham.business.domain.service.impl.common;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.common.DispatchEffectService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.ham.common.dispatch.utils.DispatchDateUtils;

/**
 * @Description 调派生效处理类
 */
public class DispatchEffectServiceImpl implements DispatchEffectService {

    private static final Log LOG = LogFactory.getLog(DispatchEffectServiceImpl.class);

    @Override
    public void executeEffect() {
        // The result goes straight to the overload, which treats null and empty the same way.
        final DynamicObject[] dispatchBillArr = DispatchRepository.getInstance().queryPreValidBillInToday();

        executeEffect(dispatchBillArr);
    }

    @Override
    public void executeEffect(List<Long> dispatchBillIdList) {

    }

    @Override
    public void executeEffect(DynamicObject[] dispatchBills) {
        // With nothing to process, only a warning with the current time is logged, and none of the
        // updates run.
        if (dispatchBills == null || dispatchBills.length == 0) {
            LOG.warn("DispatchEffectService no data in:{}", DispatchDateUtils.now());
            return;
        }

        // 无职位标识处理
        IDispatchBillService.getInstance().updateDarkPosition(dispatchBills);
        // The no-position step above runs before this log and outside the try, so an exception
        // there propagates without the error log below.
        LOG.info("DispatchEffectService execute start");

        // The job update, work role update and person-change effect run in this fixed order. If
        // one throws, the later steps are skipped.
        try {
            // 更新人员的job信息
            IDispatchBillService.getInstance().updateJob(dispatchBills);

            // 更新工作角色信息
            IDispatchBillService.getInstance().updateWorkRole(dispatchBills);

            // 人员异动生效处理
            IDispatchPersonChangeService.getInstance().excutePersonChangeEffect(dispatchBills, PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_EFFECT);
        } catch (Exception exception) {
            // The error is rethrown after logging, so the end message is reached only when every
            // step succeeds.
            LOG.error("DispatchEffectService error: ",exception);
            throw exception;
        }

        LOG.info("DispatchEffectService execute end");
    }
}
