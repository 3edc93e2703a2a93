/*
 * Names the remote business service method to call: cloud id, app id, service id and method id.
 */
package kd.hr.ham.business.domain.service.invoke;

/** 业务服务调用参数 */
public class InvokeParam {

    private final String cloudId;

    private final String appId;

    private final String serviceId;

    private final String methodId;

    public InvokeParam(String cloudId, String appId, String serviceId, String methodId) {
        this.cloudId = cloudId;
        this.appId = appId;
        this.serviceId = serviceId;
        this.methodId = methodId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getAppId() {
        return appId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMethodId() {
        return methodId;
    }
}
