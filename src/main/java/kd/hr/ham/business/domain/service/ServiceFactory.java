/*
 * Hands out one shared implementation per service interface. The interface-to-implementation table
 * is fixed; an implementation is created by reflection on first request and cached afterwards.
 */
package kd.hr.ham.business.domain.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.common.DispatchBackEffectService;
import kd.hr.ham.business.domain.service.common.DispatchEffectService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.business.domain.service.impl.bill.DispatchBackBillServiceImpl;
import kd.hr.ham.business.domain.service.impl.bill.DispatchBillServiceImpl;
import kd.hr.ham.business.domain.service.impl.common.DispatchBackEffectServiceImpl;
import kd.hr.ham.business.domain.service.impl.common.DispatchEffectServiceImpl;
import kd.hr.ham.business.domain.service.impl.common.DispatchPersonChangeServiceImpl;
import kd.hr.ham.business.domain.service.impl.common.DispbackPersonChangeServiceImpl;
import kd.hr.ham.business.domain.service.impl.common.PersonalChangeExternalService;

/**
 * 业务服务工厂，按接口类型获取单例实现
 */
public class ServiceFactory {

    /**
     * Maps each service type to its implementation class. The static block fills it with seven
     * entries, and it is never changed after that.
     */
    private static final Map<Class<?>, Class<?>> IMPLEMENTATIONS = new HashMap<>(16);

    /**
     * Filled lazily by getService. A type is missing from it until its first successful creation.
     */
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>(16);

    static {
        IMPLEMENTATIONS.put(IDispatchPersonChangeService.class, DispatchPersonChangeServiceImpl.class);
        IMPLEMENTATIONS.put(IDispabackPersonChangeService.class, DispbackPersonChangeServiceImpl.class);
        IMPLEMENTATIONS.put(IDispatchBillService.class, DispatchBillServiceImpl.class);
        IMPLEMENTATIONS.put(IDispatchBackBillService.class, DispatchBackBillServiceImpl.class);
        IMPLEMENTATIONS.put(IPersonalChangeExternalService.class, PersonalChangeExternalService.class);
        IMPLEMENTATIONS.put(DispatchEffectService.class, DispatchEffectServiceImpl.class);
        IMPLEMENTATIONS.put(DispatchBackEffectService.class, DispatchBackEffectServiceImpl.class);
    }

    private ServiceFactory() {
    }

    /**
     * 获取服务实现
     */
    public static synchronized <T> T getService(Class<T> type) {
        // The method synchronizes on the class, so concurrent first requests create a single
        // instance. The lock is reentrant, so a constructor may call getService again on the same
        // thread.
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            Class<?> implClass = IMPLEMENTATIONS.get(type);
            if (implClass == null) {
                // Only the seven registered types can be served; any other class, including an
                // implementation class passed directly, throws here.
                throw new KDBizException("no service registered for " + type.getName());
            }
            // Plain get/put instead of computeIfAbsent: a constructor may ask for another service.
            try {
                // The implementation needs a no-argument constructor. If that constructor is not
                // accessible, the reflective failure is caught below.
                instance = implClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A constructor that throws arrives wrapped in InvocationTargetException, so its
                // cause is reported instead of the wrapper.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new KDBizException("create service " + implClass.getName() + " failed: " + cause);
            }
            // The instance is cached only after creation succeeds, so a failed creation is
            // attempted again on the next request.
            INSTANCES.put(type, instance);
        }
        // The cast cannot fail for registered types, because each implementation class in the
        // table implements its key type.
        return type.cast(instance);
    }
}
