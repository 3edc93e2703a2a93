/*
 * Maps the action id of a conflicting in-flight person change to the prompt shown when a
 * dispatch-back bill runs into it. Unknown ids map to DISPBACK_OTHER, which has no prompt.
 */
package kd.hr.ham.common.dispatch.enums;

/** 派返跨异动校验动作枚举 */
public enum DispBackCrossActionEnum {

    DISPBACK_QUIT("1050", 2001L),
    DISPBACK_TRANSFERINCO("1030", 2002L),
    DISPBACK_TRANSFEROUTCO("1040", 2003L),
    DISPBACK_RETIRE("1060", 2004L),
    DISPBACK_REHIRE("1070", 2005L),
    DISPBACK_OTHER("", null);

    private final String actionId;

    private final Long prompId;

    DispBackCrossActionEnum(String actionId, Long prompId) {
        this.actionId = actionId;
        this.prompId = prompId;
    }

    /** 根据异动动作id获取枚举，未匹配时返回DISPBACK_OTHER */
    public static DispBackCrossActionEnum getAction(String actionId) {
        for (DispBackCrossActionEnum action : values()) {
            // the fallback constant is never matched by id
            if (action != DISPBACK_OTHER && action.actionId.equals(actionId)) {
                return action;
            }
        }
        return DISPBACK_OTHER;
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
