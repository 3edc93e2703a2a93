/*
 * Base class of the bill services: holds the repository that the subclass binds in its constructor.
 */
package kd.hr.ham.business.domain.service.impl.common;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 业务服务公共基类
 */
public abstract class AbsCommonBusinessService {

    protected HRBaseServiceHelper serviceHelper;

    protected void setServiceHelper(HRBaseServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
    }
}
