/*
 * Return (dispatch-back) bill jobs: the effect service with its end-date choice, the effect
 * callback consumer with the dark-position disable, the change notice with its result callbacks
 * and the HPFS sync result.
 */
package kd.hr.ham.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessagePublisher;
import kd.hr.ham.business.domain.service.ServiceFactory;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.common.DispatchBackEffectService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.mq.consumer.DispbackPersonChangeEffectCallBack;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

class DispbackEffectTest extends HostTestSupport {

    /**
     * 外派单、外派记录与回任单，记录号为 30+id
     */
    private static DynamicObject back(long id, boolean newAction, int endDay, String posPattern) {
        // The dispatch bill starts at dispatch status "1"; the effect callback is expected to move
        // it to "2".
        save("ham_dispatchin", "id", id, "billno", "DP-" + id, "dispatchstatus", "1");
        // The record links back to dispatch id, person 600+id and position 3003, and its position
        // pattern decides whether the callback disables a dark position.
        DynamicObject record = save("ham_dispatchrecord", "id", 30 + id, "dispatch", id, "person", 600 + id,
            "islatest", true, "recordstatus", "1", "pospatternin", posPattern,
            "positionin", obj("hbpm_positionhr", "id", 3003L));
        // The return bill id is 10+id, so back(1, ...) gives bill 11 on record 31; its end date is
        // today plus endDay days.
        return save("ham_dispback", "id", 10 + id, "billno", "DB-" + id, "billstatus", "C", "backstatus", "D",
            "ermanfile", person(500 + id), "affaction", action(newAction), "dispatchrecord", record,
            "enddate", HRDateTimeUtils.addDay(TODAY, endDay), "effectstatus", "0", "submitnoticstatus", "0",
            "stopnoticstatus", "0");
    }

    @Test
    void effectChoosesEffectUpToYesterdayAndNoticeFromToday() {
        // End dates: bill 11 three days ago, 12 yesterday, 13 today, and 14 yesterday with the new
        // action.
        back(1, false, -3, "1");
        back(2, false, -1, "1");
        back(3, false, 0, "1");
        back(4, true, -1, "1");
        int effects = MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE).size();
        int notices = MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size();

        // The job is expected to send effects for end dates up to yesterday (11 and 12), only a
        // notice for today (13), and to hand 14 to HPFS.
        ServiceFactory.getService(DispatchBackEffectService.class).executeEffect();

        assertEquals("1", load("ham_dispback", 11).getString("effectstatus"));
        assertEquals("1", load("ham_dispback", 12).getString("effectstatus"));
        assertEquals("0", load("ham_dispback", 13).getString("effectstatus"));
        assertEquals("1", load("ham_dispback", 13).getString("submitnoticstatus"));
        // Two effect messages for bills 11 and 12 and one notice for bill 13.
        assertEquals(effects + 2, MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE).size());
        assertEquals(notices + 1, MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size());
        // the new-action bill goes to the HPFS handler, dated on its end date
        DynamicObject hpfs = load("ham_dispback", 14);
        assertEquals("1", hpfs.getString("effectstatus"));
        // Bill 14's effect date is expected to equal its end date, yesterday.
        assertTrue(HRDateTimeUtils.dayEquals(YESTERDAY, hpfs.getDate("effectdate")));
    }

    @Test
    void effectCallbackEndsRecordAndDisablesDarkPosition() {
        // Pattern "0" on the record is what should trigger the dark-position disable after the
        // bill takes effect.
        back(1, false, -1, "0");
        int actions = HRProducerServiceHelper.getPublishedActions().size();

        new DispbackPersonChangeEffectCallBack().onMessage(
            "[{\"billId\":11,\"success\":true,\"recordId\":31,\"msgSynActionId\":1011}]", "m", false, acked::add);
        assertEquals(List.of("m"), acked);

        assertEquals("2", load("ham_dispback", 11).getString("effectstatus"));
        // 7 is the current user set in HostTestSupport.resetHost.
        assertEquals(7L, load("ham_dispback", 11).getLong("modifier"));
        // Record 31 is expected to move from "1" to "2", and dispatch 1 likewise.
        assertEquals("2", load("ham_dispatchrecord", 31).getString("recordstatus"));
        assertEquals("2", load("ham_dispatchin", 1).getString("dispatchstatus"));
        List<Map<String, Object>> published = HRProducerServiceHelper.getPublishedActions();
        // Two actions in order: the record message at index actions, then the position disable
        // right after it.
        assertEquals(actions + 2, published.size());
        assertEquals("MP20220524001002", published.get(actions).get("msgPubNo"));
        Map<String, Object> disable = published.get(actions + 1);
        assertEquals("MP20220906002004", disable.get("msgPubNo"));
        assertEquals(101340L, disable.get("actionId"));

        // a record without a position pattern fails after the bill took effect
        back(2, false, -1, null);
        new DispbackPersonChangeEffectCallBack().onMessage("[{\"billId\":12,\"success\":true}]", "m2", false, acked::add);
        // Even though the follow-up fails, the bill keeps effect status "2".
        assertEquals("2", load("ham_dispback", 12).getString("effectstatus"));
    }

    @Test
    void effectCallbackFailureKeepsPositionAndMarksFailed() {
        // New action and pattern "0"; on failure the position disable must not be published.
        back(1, true, -1, "0");
        int actions = HRProducerServiceHelper.getPublishedActions().size();
        new DispbackPersonChangeEffectCallBack().onMessage(
            "[{\"billId\":11,\"success\":false,\"errMsg\":\"pending\"}]", "m", false, acked::add);
        assertEquals(List.of("m"), acked);
        DynamicObject bill = load("ham_dispback", 11);
        assertEquals("3", bill.getString("effectstatus"));
        // The failed sync step is expected among the bill's change-record statuses.
        assertTrue(ChgRecordMsgUtils.getStatus(bill).contains(PerChgStatusEnum.SYNC_STATUS_CHG_F.getCode()));
        // The record stays active ("1") and no action is published.
        assertEquals("1", load("ham_dispatchrecord", 31).getString("recordstatus"));
        assertEquals(actions, HRProducerServiceHelper.getPublishedActions().size());
    }

    @Test
    void noticeAndResultCallbacks() {
        back(1, false, 5, "1");
        // Bill 12's submit status "1" is set only on the passed object, and the test expects it
        // not to be sent again.
        DynamicObject sent = back(2, false, 5, "1");
        sent.set("submitnoticstatus", "1");
        IDispabackPersonChangeService service = IDispabackPersonChangeService.getInstance();
        int notices = MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size();

        service.excutePersonChangeNotice(new DynamicObject[]{load("ham_dispback", 11), sent},
            PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE);
        // One notice, for bill 11.
        assertEquals(notices + 1, MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size());
        assertEquals("1", load("ham_dispback", 11).getString("submitnoticstatus"));

        service.excutePersonChangeNoticeSuccess(11L, "submit");
        // "termination" with a failure is expected to set stopnoticstatus to "3" and leave
        // submitnoticstatus alone.
        service.excutePersonChangeNoticeFail(12L, "termination");
        assertEquals("2", load("ham_dispback", 11).getString("submitnoticstatus"));
        assertEquals("3", load("ham_dispback", 12).getString("stopnoticstatus"));
    }

    @Test
    void syncResultFailsWithoutSuccessStepAndSucceedsWithIt() {
        back(1, true, -1, "1");
        IDispatchBackBillService service = IDispatchBackBillService.getInstance();

        // Without a successful status-change step recorded, the sync result is expected to fail
        // the bill.
        service.executeBySyncChgResult(load("ham_dispback", 11));
        assertEquals("3", load("ham_dispback", 11).getString("effectstatus"));

        DynamicObject bill = load("ham_dispback", 11);
        // Recording SYNC_STATUS_CHG_S on the bill before the second call is what should turn the
        // result into success.
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_STATUS_CHG_S, true, null);
        service.executeBySyncChgResult(bill);
        DynamicObject done = load("ham_dispback", 11);
        assertEquals("2", done.getString("effectstatus"));
        // Success is expected to add the org-version step and end record 31.
        assertTrue(ChgRecordMsgUtils.getStatus(done).contains(PerChgStatusEnum.SYNC_ORG_VER_CHG_S.getCode()));
        assertEquals("2", load("ham_dispatchrecord", 31).getString("recordstatus"));
    }

    @Test
    void syncResultExceptionMarksFailed() {
        DynamicObject bill = back(1, true, -1, "1");
        // With no record linked, the sync result is expected to run into an error; the test
        // expects failed status and a failed step rather than a thrown exception.
        bill.set("dispatchrecord", null);
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_STATUS_CHG_S, true, null);
        IDispatchBackBillService.getInstance().executeBySyncChgResult(bill);
        DynamicObject failed = load("ham_dispback", 11);
        assertEquals("3", failed.getString("effectstatus"));
        assertTrue(ChgRecordMsgUtils.getStatus(failed).contains(PerChgStatusEnum.SYNC_STATUS_CHG_F.getCode()));
    }
}
