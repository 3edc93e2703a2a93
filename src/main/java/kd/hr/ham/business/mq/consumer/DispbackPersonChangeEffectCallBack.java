/*
 * Consumes the result message of a batch person-information maintenance for a dispatch-return bill
 * and writes the outcome back to the bill. The first element of the JSON array message carries
 * billId and success, plus errMsg on failure or recordId and msgSynActionId on success. Failure
 * goes to the return bill's person-change fail handler. Success runs the success handler,
 * publishes a notice, and then, for some position patterns on the linked dispatch record,
 * publishes a separate internal message to disable the positionin position. The dark-position step
 * catches its own errors, so a failure there neither interrupts the flow nor marks the bill
 * failed. Any other exception before the success handler has finished sets effectstatus to "3"
 * and saves the bill through DispatchBackRepository.saveOne. The message is acknowledged once it
 * is handled. newErfileId is declared but never read here.
 */
package kd.hr.ham.business.mq.consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.hr.ham.business.domain.repository.bill.DispatchBackRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.util.MsgPublisherUtil;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

/**
 * 外派回任申请单-人员信息维护批量点生效-生效回写
 */
public class DispbackPersonChangeEffectCallBack implements MessageConsumer {

    private static final Log LOGGER = LogFactory.getLog(DispbackPersonChangeEffectCallBack.class);
    /**
     * 人员信息维护操作结果-是否成功
     */
    private static final String SUCCESS = "success";

    /**
     * 人员信息维护操作结果-外派回任申请单id
     */
    private static final String BILL_ID = "billId";

    /**
     * 人员信息维护操作结果-失败时的错误信息
     */
    private static final String ERROR_MESSAGE = "errMsg";

    /**
     * 人员信息维护操作结果-成功时的新人员档案id
     */
    private static final String NEW_ERFILE_ID = "newErfileId";

    /**
     * The key under which the list of position ids is placed in the serialized content of the
     * disable message.
     */
    private static final String KEY_DARK_POSITION = "position";
    private static final String KEY_RESULT_DATA = "data";
    private static final String CODE_SUCCESS = "200";
    private static final String KEY_RESULT_CODE = "code";

    private static final String MSGPUBNO="MP20220524001002";
    /**
     * The publish number for the dark-position message, separate from MSGPUBNO, which is used for
     * the success notice.
     */
    private static final String MSGPUBNO_DISDARKPOSITION = "MP20220906002004";
    /**
     * Sent as actionId of the dark-position message, independent of the msgSynActionId carried by
     * the incoming message.
     */
    private static final Long ACTIONID_DISDARKPOSITION = 101340L;


    @Override
    public void onMessage(Object message,String messageId,boolean resend,MessageAcker ack){

        LOGGER.info("DispbackPersonChangeEffectCallBack, the response message is : [{}]", JSONObject.toJSONString(message));

        // The message is cast to String before parsing, so the JSON must arrive as text; only
        // element 0 of the array is used below.
        JSONArray messageArray = (JSONArray) JSONObject.parse((String)message);


        JSONObject chgResult = (JSONObject) messageArray.get(0);

        Long billId = chgResult.getLong(BILL_ID);
        // Loaded before the try block so that the catch block can set and save the failed status
        // on this same object.
        DynamicObject dispbackBillDO = IDispatchBackBillService.getInstance().queryOneDispatchBack(billId);
        boolean effected = false;

        try {
            if (!chgResult.getBoolean(SUCCESS)) {
                LOGGER.error("Dispback DispbackPersonChangeEffectCallBack is fail, the billId is : [{}], the error message is :[{}]", billId, chgResult.get(ERROR_MESSAGE).toString());
                //人员信息维护不成功-更新单据生效状态为【生效失败】
                IDispabackPersonChangeService.getInstance().executePersonChangeEffectFailNew(dispbackBillDO);
            } else {
                LOGGER.info("Dispback DispbackPersonChangeEffectCallBack is success, the billId is : [{}]",billId);

                //人员信息维护成功-更新单据生效状态为【生效成功】
                IDispabackPersonChangeService.getInstance().executePersonChangeEffectSuccessNew(dispbackBillDO);
                effected = true;

                //发送中心申请-外派工作联系人变动成功消息
                LOGGER.info("Center DispbackPersonChangeEffectCallBack Message Start");
                Long recordId = chgResult.getLong("recordId");
                Long msgSynActionId = chgResult.getLong("msgSynActionId");
                String personName = dispbackBillDO.getDynamicObject("ermanfile").getString("name");
                Map<String, Object> messageContent = MsgPublisherUtil.getMessageContent(recordId,dispbackBillDO);
                // The title is the person's name joined directly to the action name, with no
                // separator.
                String msgTitle = personName+dispbackBillDO.getString("affaction.name");
                MsgPublisherUtil.dispPublishAction(MSGPUBNO,billId,msgTitle,msgSynActionId,messageContent);
                LOGGER.info("Center DispbackPersonChangeEffectCallBack Message End");

                //撤销暗岗--start
                LOGGER.info("disableDarkPosition Start");
                // The position pattern is read from the linked dispatch record, not from the
                // return bill itself.
                String pospatternin = dispbackBillDO.getDynamicObject("dispatchrecord").getString("pospatternin");
                LOGGER.info("disableDarkPosition pospatternin is : [{}]",pospatternin);
                // Only the literal codes "0" and "2" lead to a disable message; any other value
                // skips this step.
                if(pospatternin.equals("0") || pospatternin.equals("2")){
                    Long indarkposition = dispbackBillDO.getDynamicObject("dispatchrecord").getLong("positionin.id");
                    LOGGER.info("disableDarkPosition indarkposition is : [{}]",indarkposition.toString());
                    // Called after the success handler and the notice, so a failure here cannot
                    // undo the bill's success status.
                    disableDarkPosition(indarkposition,billId,ACTIONID_DISDARKPOSITION);
                }
                LOGGER.info("disableDarkPosition End");
            }

        } catch (Exception e) {
            // A bill that has already taken effect keeps its status when a later step fails.
            if (!effected) {
                //更新单据生效状态为：生效失败
                dispbackBillDO.set("effectstatus", "3");
                // Saved with saveOne, so the failed status persists even though the service call
                // threw.
                DispatchBackRepository.getInstance().saveOne(dispbackBillDO);
            }
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("DispbackPersonChangeEffectCallBack is fail, the billId is :");
            stringBuilder.append(billId.toString());
            stringBuilder.append(",the exception is {}");
            LOGGER.error(stringBuilder.toString(), e);
        }
        ack.ack(messageId);
    }

    /**
     * 撤销暗岗
     * @param darkPosition 暗岗
     */
    private void disableDarkPosition(Long darkPosition,Long billId,Long msgSynActionId){

        if (darkPosition == null || darkPosition == 0 ) {
            LOGGER.info("DispbackPersonChangeEffectCallBack disableDarkPosition end, the darkPosition is empty, the billId is : [{}]", billId);
            return;
        }
        try{
            LOGGER.info("sendDisableDarkPositionMsg Start");
            sendDisableDarkPositionMsg(billId,darkPosition,msgSynActionId);
            LOGGER.info("sendDisableDarkPositionMsg End");
        }catch (Exception e){
            LOGGER.error("DispbackPersonChangeEffectCallBack sendDisableDarkPositionMsg error, the billId is [{}]",billId);

        }

    }

    /**
     * Builds the parameter map for HRProducerServiceHelper.publishAction, with the position id
     * wrapped in the content payload.
     */
    private void sendDisableDarkPositionMsg(Long billId ,Long darkPosition,Long msgSynActionId) {

        Map<String, Object> messageParams = new HashMap<>(); // 发送内部消息的参数
        Map<String, Object> content = new HashMap<>();
        // The single id is wrapped in a list, so the payload always holds a list of ids under
        // "position".
        content.put(KEY_DARK_POSITION, Collections.singletonList(darkPosition));
        // The title and description are localized resource strings; the title is also reused as
        // msgTag.
        String msgTitle = ResManager.loadKDString("外派失效暗岗", "DispbackPersonChangeEffectCallBack_0", "hr-ham-business");
        String msgDesc = ResManager.loadKDString("外派失效暗岗通知", "DispbackPersonChangeEffectCallBack_1", "hr-ham-business");
        // The number is the bill id, an underscore and the current milliseconds; for example, bill
        // 42 at millisecond 5000 gives "42_5000". Two sends for the same bill in the same
        // millisecond would share a number.
        String msgNumber = String.format("%1$s_%2$s",billId, System.currentTimeMillis());
        messageParams.put("msgNumber", msgNumber);
        messageParams.put("msgPubNo", MSGPUBNO_DISDARKPOSITION);
        messageParams.put("msgTitle", msgTitle);
        messageParams.put("msgDesc", msgDesc);
        messageParams.put("msgTag", msgTitle);
        messageParams.put("actionId", msgSynActionId);
        // The sender is the user of the current request context, and the send time is taken at the
        // moment the map is built.
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        // The content map is sent as a Base64 string, so the receiver must deserialize it with the
        // same SerializationUtils scheme.
        messageParams.put("params", SerializationUtils.serializeToBase64(content));
        LOGGER.info("DispbackPersonChangeEffectCallBack disableDarkPosition----messageParms: {}", JSONObject.toJSONString(messageParams));
        HRProducerServiceHelper.publishAction(messageParams);
    }

}
