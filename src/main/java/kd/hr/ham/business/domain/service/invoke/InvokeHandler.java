/*
 * Calls a remote business service named by an InvokeParam (cloud, app, service and method ids)
 * through HRMServiceHelper, passes the given arguments through, and hands the result back cast to
 * T. The public method builds a function that captures the arguments and applies it to the
 * parameter. That function times the call with a StopWatch named after the method id and logs the
 * start, the result and the elapsed nanoseconds. Any exception is logged and turned into a null
 * return. One shared instance is reached through getInstance.
 */
package kd.hr.ham.business.domain.service.invoke;

import java.util.function.Function;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

import org.apache.commons.lang3.time.StopWatch;

/**
 * @类/接口名： 业务服务调用处理类
 */
public class InvokeHandler<T> {
    private static final Log LOGGER = LogFactory.getLog(InvokeHandler.class);

    /**
     * The shared instance is raw-typed, so each caller picks T at its own call site.
     */
    private static final InvokeHandler invokeHandler = new InvokeHandler<>();

    private InvokeHandler() {

    }

    public static InvokeHandler getInstance() {
        return invokeHandler;
    }

    /**
     * 执行invokeService方法以执行invokeParam中指定的业务服务.
     * 将param作为参数传递给业务服务.
     */
    public T invokeService(InvokeParam invokeParam, Object... param) {
        return invokeService(param).apply(invokeParam);
    }

    private Function<InvokeParam, T> invokeService(Object... param) {
        return invokeParam -> {
            StopWatch stopWatch = new StopWatch(invokeParam.getMethodId());
            try {
                stopWatch.start();
                LOGGER.info("InvokeHandler start invoke " + invokeParam.getMethodId());
                Object invokeResult = HRMServiceHelper.invokeBizService(invokeParam.getCloudId(),
                    invokeParam.getAppId(), invokeParam.getServiceId(),
                    invokeParam.getMethodId(),
                    param);
                LOGGER.info("InvokeHandler invoke {} result :{} ", invokeParam.getMethodId(),
                    invokeResult);
                // The cast is unchecked, so a result of the wrong type only fails later, where the
                // caller uses it as T.
                return (T) invokeResult;
            } catch (Exception e) {
                LOGGER.error("InvokeHandler Invoke " + invokeParam.getMethodId() + " error info: ",
                    e);
                // Callers get null whenever the call throws, so they cannot tell a failure from a
                // null service result.
                return null;
            } finally {
                // Runs on both success and failure, so the elapsed time is logged either way.
                stopWatch.stop();
                LOGGER.info(
                    "InvokeHandler finish invoke +" + invokeParam.getMethodId() + "cost time : " +
                        stopWatch.getNanoTime());
            }
        };
    }
}
