/*
 * Maps the action id of a conflicting in-flight person change to the prompt shown when a dispatch
 * bill runs into it. Unknown ids map to DISPATCH_OTHER, which has no prompt.
 */
package kd.hr.ham.common.dispatch.enums;

/** 外派跨异动校验动作枚举 */
public enum CrossActionEnum {

    DISPATCH_QUIT("1050", 1001L),
    DISPATCH_RETIRE("1060", 1002L),
    DISPATCH_REHIRE("1070", 1003L),
    DISPATCH_REG("1020", 1004L),
    DISPATCH_TRANSFERINCO("1030", 1005L),
    DISPATCH_TRANSFEROUTCO("1040", 1006L),
    DISPATCH_PARTTIME("1080", 1007L),
    DISPATCH_OTHER("", null);

    private final String actionId;

    private final Long prompId;

    CrossActionEnum(String actionId, Long prompId) {
        this.actionId = actionId;
        this.prompId = prompId;
    }

    /** 根据异动动作id获取枚举，未匹配时返回DISPATCH_OTHER */
    public static CrossActionEnum getAction(String actionId) {
        for (CrossActionEnum action : values()) {
            // the fallback constant is never matched by id
            if (action != DISPATCH_OTHER && action.actionId.equals(actionId)) {
                return action;
            }
        }
        return DISPATCH_OTHER;
    }

    /** 获取异动动作id */
    public String getActionId() {
        return actionId;
    }

    /** 获取提示语id */
    public Long getPrompId() {
        return prompId;
    }
}
