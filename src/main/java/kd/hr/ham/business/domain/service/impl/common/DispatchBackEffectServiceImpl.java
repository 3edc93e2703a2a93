/*
 * Applies dispatch-back records that are due to take effect. The no-argument entry point loads
 * pending backs from DispatchBackRepository and passes them to the array overload. That overload
 * logs the record ids and asks IDispabackPersonChangeService to send the person-change stop notice
 * for all of them in one call.
 */
package kd.hr.ham.business.domain.service.impl.common;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ham.business.domain.repository.bill.DispatchBackRepository;
import kd.hr.ham.business.domain.service.common.DispatchBackEffectService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.common.dispatch.utils.DispatchDateUtils;

public class DispatchBackEffectServiceImpl implements DispatchBackEffectService {

    private static final Log LOG = LogFactory.getLog(DispatchBackEffectServiceImpl.class);

    @Override
    public void executeEffect() {
        // The query result is passed on unchecked, because the array overload handles both null
        // and empty.
        final DynamicObject[] dynamicObjects = DispatchBackRepository.getInstance().queryPreValidBacks();

        executeEffect(dynamicObjects);
    }

    @Override
    public void executeEffect(List<Long> dispatchBillIdList) {

    }

    @Override
    public void executeEffect(DynamicObject[] dynamicObjects) {
        // A null or empty batch only logs a warning with the current time, so no notice is sent.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            LOG.warn("DispatchBackEffectService no data in:{}", DispatchDateUtils.now());
            return;
        }
        LOG.info("DispatchBackEffectService execute start id:{}",
                Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList()));

        try {

            // 通知人员异动-停止
            IDispabackPersonChangeService.getInstance().disprecordPersonChangeNoticeStop(dynamicObjects);

        } catch (Exception exception) {
            // The failure is logged and then rethrown so the caller still sees it, and the end
            // message below is logged only on success.
            LOG.error("DispatchBackEffectService error:",exception);
            throw exception;
        }
        LOG.info("DispatchBackEffectService execute end");
    }
}
