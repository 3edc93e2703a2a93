// Stand-in for the host platform: calls registered local service stand-ins by reflection instead of remote services.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.sdk.hr.hpfs.mservice.HPFSPersonChangeService;

public class HRMServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put("IHPFSPersonChangeService", new HPFSPersonChangeService());
    }

    private HRMServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceId, String methodId,
                                          Object... params) {
        // Only serviceId picks the target here, and cloudId and appId appear only in the error
        // text, unlike the platform, which routes the call by cloud and app.
        Object service = serviceId == null ? null : SERVICES.get(serviceId);
        if (service == null) {
            throw new KDBizException("unknown service: " + cloudId + "/" + appId + "/" + serviceId);
        }
        Object[] args = params == null ? new Object[0] : params;
        Method target = null;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodId) && method.getParameterCount() == args.length) {
                target = method;
                break;
            }
        }
        if (target == null) {
            throw new KDBizException("unknown method: " + serviceId + "." + methodId + " with " + args.length + " params");
        }
        try {
            return target.invoke(service, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new KDBizException(serviceId + "." + methodId + " failed: " + cause);
        } catch (IllegalAccessException e) {
            throw new KDBizException("cannot call " + serviceId + "." + methodId + ": " + e.getMessage());
        }
    }
}
