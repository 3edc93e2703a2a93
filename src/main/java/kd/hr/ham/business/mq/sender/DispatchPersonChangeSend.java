/*
 * Sends person-change MQ messages for dispatch bills: a notice (submit / termination) or an effect
 * message, each carrying the bill, person and date data the person-change app needs. The shared
 * publish helper is also used by DispbackPersonChangeSend.
 */
package kd.hr.ham.business.mq.sender;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessagePublisher;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;

/** 外派单人员异动消息发送 */
public class DispatchPersonChangeSend {

    private static final Log LOGGER = LogFactory.getLog(DispatchPersonChangeSend.class);

    // end date field of the dispatch bill
    private static final String END_DATE_FIELD = "planenddate";

    private DispatchPersonChangeSend() {
    }

    /** 发送异动通知消息 */
    public static void sendNoticePersonChangeMsg(DynamicObject bill, String operation) {
        publish(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE, bill, operation, END_DATE_FIELD);
    }

    /** 发送异动生效消息 */
    public static void sendAckPersonChangeEffectMsg(DynamicObject bill, String operation) {
        publish(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE, bill, operation, END_DATE_FIELD);
    }

    /** Builds the message from the bill and publishes it on the queue. */
    static void publish(String queue, DynamicObject bill, String operation, String endDateField) {
        Map<String, Object> message = new HashMap<>(16);
        message.put("billId", bill.getLong("id"));
        message.put("billNo", bill.getString("billno"));
        message.put("billSource", bill.getDataEntityType().getName());
        message.put("operation", operation);
        message.put("actionId", bill.getLong("affaction.id"));
        message.put("personId", bill.getLong("ermanfile.person.id"));
        message.put("ermanFileId", bill.getLong("ermanfile.id"));
        message.put("startDate", bill.getDate("startdate"));
        message.put("endDate", bill.getDate(endDateField));
        LOGGER.info("PersonChangeSend publish, queue: {}, message: {}", queue, message);
        MessagePublisher.create(queue).publish(message);
    }
}
