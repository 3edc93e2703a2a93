/*
 * Publishes internal notices about dispatch bills through HRProducerServiceHelper. The content map
 * is serialized to Base64 and sent with the notice number, title, action id, sender and time.
 */
package kd.hr.ham.business.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

/** 内部消息发布工具类 */
public class MsgPublisherUtil {

    /**
     * Only the publish path writes to this log, and it logs the number, bill id and action id but
     * not the content map.
     */
    private static final Log LOGGER = LogFactory.getLog(MsgPublisherUtil.class);

    /**
     * Holds static helpers only, so there is nothing to construct.
     */
    private MsgPublisherUtil() {
    }

    /** 构建消息内容 */
    public static Map<String, Object> getMessageContent(Long recordId, DynamicObject bill) {
        // values stay Long / String so the map serializes
        Map<String, Object> content = new HashMap<>(8);
        // A null recordId is kept as a null value, since HashMap accepts null values.
        content.put("recordId", recordId);
        content.put("billId", bill.getLong("id"));
        content.put("billNo", bill.getString("billno"));
        // The dotted paths read the name of the referenced person file and change action, so a
        // bill without them gives null for these keys.
        content.put("personName", bill.getString("ermanfile.name"));
        content.put("affaction", bill.getString("affaction.name"));
        // The same map is later passed as the content argument of dispPublishAction, where it is
        // serialized.
        return content;
    }

    /** 发布内部消息 */
    public static void dispPublishAction(String msgPubNo, Long billId, String msgTitle, Long actionId,
                                         Map<String, Object> content) {
        // Sixteen slots hold the ten entries below without a resize; with a null billId the
        // message number starts with "null_".
        Map<String, Object> messageParams = new HashMap<>(16);
        // number = billId_millis
        messageParams.put("msgNumber", String.format("%1$s_%2$s", billId, System.currentTimeMillis()));
        messageParams.put("msgPubNo", msgPubNo);
        // The title is reused as description and tag, so all three carry the same text.
        messageParams.put("msgTitle", msgTitle);
        messageParams.put("msgDesc", msgTitle);
        messageParams.put("msgTag", msgTitle);
        messageParams.put("actionId", actionId);
        // The sender is read from the current request context, so this must run inside a request
        // with a logged-in user.
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        // Serialization happens here, before the log and publish, so content that cannot be
        // serialized fails before anything is sent.
        messageParams.put("params", SerializationUtils.serializeToBase64(content));
        LOGGER.info("MsgPublisherUtil dispPublishAction, msgPubNo: {}, billId: {}, actionId: {}",
            msgPubNo, billId, actionId);
        // The log line is written before publishing, so a failed publish still leaves a log entry.
        HRProducerServiceHelper.publishAction(messageParams);
    }
}
