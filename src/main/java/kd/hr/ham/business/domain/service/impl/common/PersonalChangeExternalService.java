/*
 * Calls the personnel-change app's service through InvokeHandler, one remote method per call.
 * A failed call comes back as null (InvokeHandler logs it).
 */
package kd.hr.ham.business.domain.service.impl.common;

import java.util.List;
import java.util.Map;

import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.business.domain.service.invoke.InvokeHandler;
import kd.hr.ham.business.domain.service.invoke.InvokeParam;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 人员异动外部服务实现
 */
@SuppressWarnings("unchecked")
public class PersonalChangeExternalService implements IPersonalChangeExternalService {

    /**
     * These three ids together name the remote service; the calls below differ only in the method
     * id.
     */
    private static final String CLOUD_ID = "hr";
    private static final String APP_ID = "hpfs";
    private static final String SERVICE_ID = "IHPFSPersonChangeService";

    @Override
    public Map<String, Object> invokerPerChgCrossValidate(Map<String, Object> params) {
        // The remote answer is cast to a map without a check; a null answer from a failed call is
        // returned as null.
        return (Map<String, Object>) InvokeHandler.getInstance().invokeService(new InvokeParam(CLOUD_ID, APP_ID, SERVICE_ID, "perchgValidate"), params);
    }

    @Override
    public Map<String, Object> invokerPerChgCrossValidateBatch(List<Map<String, Object>> params) {
        // The whole list goes out in one remote call, and the answer is one map for the batch.
        return (Map<String, Object>) InvokeHandler.getInstance().invokeService(new InvokeParam(CLOUD_ID, APP_ID, SERVICE_ID, "perchgValidateBatch"), params);
    }

    @Override
    public Map<String, Object> queryParttimePositionInfoById(Long billId) {
        // The bill id is the only argument; the answer is the service's map as it comes back.
        return (Map<String, Object>) InvokeHandler.getInstance().invokeService(new InvokeParam(CLOUD_ID, APP_ID, SERVICE_ID, "queryParttimePositionInfoById"), billId);
    }

    @Override
    public Map<String, Object> queryTransferPositionInfoById(Long billId) {
        return (Map<String, Object>) InvokeHandler.getInstance().invokeService(new InvokeParam(CLOUD_ID, APP_ID, SERVICE_ID, "queryTransferPositionInfoById"), billId);
    }

    @Override
    public Map<String, Object> saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        // All records go in one batch call; both HPFS handlers call this after setting their
        // fields and don't read the returned map.
        return (Map<String, Object>) InvokeHandler.getInstance().invokeService(new InvokeParam(CLOUD_ID, APP_ID, SERVICE_ID, "saveBatchPersonAttach"), perChgBizInfoNews);
    }
}
