/*
 * Sends person-change MQ messages for dispatch-back (return) bills, through the same publish
 * helper as dispatch bills; the return bill's end date is in "enddate".
 */
package kd.hr.ham.business.mq.sender;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;

/** 派返单人员异动消息发送 */
public class DispbackPersonChangeSend {

    // end date field of the return bill
    private static final String END_DATE_FIELD = "enddate";

    private DispbackPersonChangeSend() {
    }

    /** 发送异动通知消息 */
    public static void sendNoticePersonChangeMsg(DynamicObject bill, String operation) {
        DispatchPersonChangeSend.publish(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE, bill, operation,
            END_DATE_FIELD);
    }

    /** 发送异动生效消息 */
    public static void sendAckPersonChangeEffectMsg(DynamicObject bill, String operation) {
        DispatchPersonChangeSend.publish(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE, bill, operation,
            END_DATE_FIELD);
    }
}
