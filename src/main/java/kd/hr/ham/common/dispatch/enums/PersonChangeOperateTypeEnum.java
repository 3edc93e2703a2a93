/*
 * Operation types sent with person-change messages: submit, termination, modify and effect.
 */
package kd.hr.ham.common.dispatch.enums;

/** 人员异动操作类型枚举 */
public enum PersonChangeOperateTypeEnum {

    OPERATE_TYPE_PERSON_CHANGE_CREATE("submit"),
    OPERATE_TYPE_PERSON_CHANGE_TERMINATIO("termination"),
    OPERATE_TYPE_PERSON_CHANGE_MODIFY("modify"),
    OPERATE_TYPE_PERSON_CHANGE_EFFECT("effect");

    private final String value;

    PersonChangeOperateTypeEnum(String value) {
        this.value = value;
    }

    /** 获取操作类型值 */
    public String getValue() {
        return value;
    }
}
