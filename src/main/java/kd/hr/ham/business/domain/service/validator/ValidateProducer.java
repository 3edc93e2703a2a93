/*
 * Creates validation contexts and wraps a rule so that a failed check records its message on the
 * context under the given field.
 */
package kd.hr.ham.business.domain.service.validator;

import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

/** 校验生产者 */
public class ValidateProducer {

    private ValidateProducer() {
    }

    /** 初始化校验上下文 */
    public static DyObjValidateContext init(DynamicObject dynamicObject) {
        return new DyObjValidateContext(dynamicObject);
    }

    /** 生成校验规则，不通过时记录字段与提示信息 */
    public static Predicate<DyObjValidateContext> produce(String field, String msg,
                                                          Predicate<DyObjValidateContext> rule) {
        return context -> {
            boolean passed = rule.test(context);
            if (!passed) {
                // default strong check
                context.setResult(field, msg);
            }
            return passed;
        };
    }
}
