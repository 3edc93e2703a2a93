/*
 * Consumes the result message of a batch person-information maintenance for a dispatch bill and
 * writes the outcome back to the bill. The message is a JSON array string whose first element
 * carries billId, success, errMsg and newErfileId, plus recordId and msgSynActionId on success.
 * The bill is loaded before branching. A failure goes to the person-change service's fail handler.
 * On success the new file id is stored in ba_d_mtid, the success handler runs, and a notice is
 * published through MsgPublisherUtil. An exception before the success handler has finished sets
 * effectstatus to "3" and saves the bill through DispatchRepository. The message is acknowledged
 * once it is handled.
 */
package kd.hr.ham.business.mq.consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.hr.ham.business.domain.repository.DispatchRepository;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.business.util.MsgPublisherUtil;

/**
 * 外派工作联系单-人员信息维护批量点生效-生效回写
 */
public class DispatchPersonChangeEffectCallBack implements MessageConsumer {

    private static final Log LOGGER = LogFactory.getLog(DispatchPersonChangeEffectCallBack.class);
    /**
     * 人员信息维护操作结果-是否成功
     */
    private static final String SUCCESS = "success";

    /**
     * 人员信息维护操作结果-外派工作联系单id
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

    private static final String MSGPUBNO="MP20220524001001";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker ack) {

        LOGGER.info("DispatchPersonChangeEffectCallBack, the response message is : [{}]", JSONObject.toJSONString(message));

        // The message is cast to String before parsing, so the consumer expects raw JSON text, not
        // an already-parsed object.
        JSONArray messageArray = (JSONArray) JSONObject.parse((String)message);


        // Only the first array element is handled; any later elements are ignored.
        JSONObject chgResult = (JSONObject) messageArray.get(0);

        Long billId = chgResult.getLong(BILL_ID);
        Long newErfileId = chgResult.getLong(NEW_ERFILE_ID);
        // Loaded before the try block so that the catch block can mark this same bill object as
        // failed.
        DynamicObject dispatchBillDO = IDispatchBillService.getInstance().queryOneDispatch(billId);
        boolean effected = false;

        try {
            if (!chgResult.getBoolean(SUCCESS)) {
                LOGGER.error("Dispatch DispatchPersonChangeEffectCallBack is fail, the billId is : [{}], the error message is :[{}]", billId, chgResult.get(ERROR_MESSAGE).toString());
                //人员信息维护不成功-更新单据生效状态为【生效失败】
                IDispatchPersonChangeService.getInstance().executePersonChangeEffectFailNew(dispatchBillDO);
            } else {
                LOGGER.info("Dispatch DispatchPersonChangeEffectCallBack is success, the billId is : [{}]", billId);
                // Set before the success handler runs, so the handler receives the bill already
                // carrying the new file id.
                dispatchBillDO.set("ba_d_mtid", newErfileId);
                //人员信息维护成功-更新单据生效状态为【生效成功】
                IDispatchPersonChangeService.getInstance().executePersonChangeEffectSuccessNew(dispatchBillDO);
                effected = true;

                //发送中心申请-外派工作联系人变动成功消息
                LOGGER.info("Center DispatchPersonChangeNoticCallBack Message Start");
                Long recordId = chgResult.getLong("recordId");
                Long msgSynActionId = chgResult.getLong("msgSynActionId");
                String personName = dispatchBillDO.getDynamicObject("ermanfile").getString("name");
                Map<String, Object> messageContent = MsgPublisherUtil.getMessageContent(recordId,dispatchBillDO);
                // The title is the person's name joined directly to the bill's action name, with
                // no separator.
                String msgTitle = personName+dispatchBillDO.getString("affaction.name");
                // The notice uses MSGPUBNO together with the action id taken from the incoming
                // message, keyed by the bill id.
                MsgPublisherUtil.dispPublishAction(MSGPUBNO,billId,msgTitle,msgSynActionId,messageContent);
                LOGGER.info("Center DispatchPersonChangeNoticCallBack Message End");
            }

        } catch (Exception e) {
            // A bill that has already taken effect keeps its status when only the notice fails.
            if (!effected) {
                //更新单据生效状态为：生效失败
                dispatchBillDO.set("effectstatus", "3");
                // Saves the failed status so the bill does not stay in its previous state after the
                // exception.
                DispatchRepository.getInstance().updateOne(dispatchBillDO);
            }
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("Dispatch DispatchPersonChangeEffectCallBack is fail, the billId is :");
            stringBuilder.append(billId.toString());
            stringBuilder.append(",the exception is {}");
            LOGGER.error(stringBuilder.toString(), e);
        }
        ack.ack(messageId);
    }
}
