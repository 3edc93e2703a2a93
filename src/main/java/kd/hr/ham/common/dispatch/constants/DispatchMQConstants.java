/*
 * Queue names and the classic action id used by the dispatch person-change messages.
 */
package kd.hr.ham.common.dispatch.constants;

/** 外派异动消息常量 */
public interface DispatchMQConstants {

    // classic dispatch action id
    Long DISPATCH_ACTIONID = 1010L;

    // notice (submit / termination) queue
    String PERSON_CHANGE_NOTICE_QUEUE = "hr_perchg_notice_queue";

    // effect queue
    String PERSON_CHANGE_EFFECT_QUEUE = "hr_perchg_effect_queue";
}
