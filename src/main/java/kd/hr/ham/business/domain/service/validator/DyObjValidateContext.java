/*
 * Validation context that also carries the DynamicObject being validated.
 */
package kd.hr.ham.business.domain.service.validator;

import kd.bos.dataentity.entity.DynamicObject;

/** 动态对象校验上下文 */
public class DyObjValidateContext extends ValidateContext {

    private final DynamicObject dynamicObject;

    public DyObjValidateContext(DynamicObject dynamicObject) {
        this.dynamicObject = dynamicObject;
    }

    /** 获取被校验的动态对象 */
    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }
}
