/*
 * Dispatch bill jobs: the effect service, the effect callback consumer and the change notice with
 * its result callbacks, plus the status and dark-position rules they rest on.
 */
package kd.hr.ham.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessagePublisher;
import kd.hr.ham.business.domain.service.ServiceFactory;
import kd.hr.ham.business.domain.service.bill.IDispatchBillService;
import kd.hr.ham.business.domain.service.common.DispatchEffectService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.business.mq.consumer.DispatchPersonChangeEffectCallBack;
import kd.hr.ham.common.dispatch.constants.AffactionConstants;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.mservice.HPFSPersonChangeService;

class DispatchEffectTest extends HostTestSupport {

    /**
     * Saves a submitted ("C") dispatch-in bill dated today, with person file 500+id, admin org
     * 5001 and both notice statuses at "0"; the caller picks the action kind, effect status,
     * position pattern and position. For id 1 the person file is 501, whose person is 601 through
     * person(), which is why the callback test later matches record person 601.
     */
    private static DynamicObject bill(long id, boolean newAction, String effectStatus, String posPattern, DynamicObject position) {
        return save("ham_dispatchin", "id", id, "billno", "DP-" + id, "billstatus", "C", "ermanfile", person(500 + id),
            "affaction", action(newAction), "startdate", TODAY, "effectstatus", effectStatus, "submitnoticstatus", "0",
            "stopnoticstatus", "0", "pospatternin", posPattern, "positionin", position,
            "adminorgin", obj("haos_adminorghr", "id", 5001L));
    }

    /**
     * Position 3001 carries job 4001 and work role 4101; the effect test expects these two ids to
     * be copied onto the bill as jobin and workrolein.
     */
    private static DynamicObject position() {
        return save("hbpm_positionhr", "id", 3001L, "boid", 3001L, "name", "经理", "job", obj("hbjm_jobhr", "id", 4001L),
            "workrole", obj("hbjm_workrole", "id", 4101L));
    }

    /**
     * Tests take a queue's size before acting and compare it after, so each assertion depends only
     * on how many messages the call under test added.
     */
    private static List<Object> queue(String name) {
        return MessagePublisher.getPublished(name);
    }

    @Test
    void effectSendsOldActionsAndHandsNewActionsToHpfs() {
        // Bill 1 is old-action, not sent ("0") and has a position; bill 2 is new-action, failed
        // ("3") and uses pattern "0" without a position; bill 3 is old-action but is moved to
        // tomorrow below.
        bill(1, false, "0", "1", position());
        bill(2, true, "3", "0", null);
        DynamicObject later = bill(3, false, "0", "1", null);
        // The new start date is written back with updateOne, so the job reads it from the store;
        // the last assertion expects bill 3 to stay at "0" because it does not start today.
        later.set("startdate", HRDateTimeUtils.addDay(TODAY, 1));
        new HRBaseServiceHelper("ham_dispatchin").updateOne(later);
        int sent = queue(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE).size();
        int attached = HPFSPersonChangeService.getSavedPersonAttach().size();

        // One run of the job is expected to send bill 1 to the effect queue and hand bill 2 to
        // HPFS, so the two paths are checked together.
        ServiceFactory.getService(DispatchEffectService.class).executeEffect();

        DynamicObject old = load("ham_dispatchin", 1);
        // "1" marks the bill as sent; job and work role are expected from position 3001, 4001 and
        // 4101.
        assertEquals("1", old.getString("effectstatus"));
        assertEquals(4001L, old.getLong("jobin.id"));
        assertEquals(4101L, old.getLong("workrolein.id"));
        List<Object> effects = queue(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE);
        // Exactly one new message, because bill 2 goes to HPFS and bill 3 is not yet due.
        assertEquals(sent + 1, effects.size());
        Map<?, ?> message = (Map<?, ?>) effects.get(effects.size() - 1);
        assertEquals(1L, message.get("billId"));
        assertEquals("effect", message.get("operation"));
        // Bill 2 started at "3", so the job is expected to take failed bills as well; its pattern
        // "0" without a position is expected to leave it on a dark position.
        DynamicObject hpfs = load("ham_dispatchin", 2);
        assertEquals("1", hpfs.getString("effectstatus"));
        assertTrue(hpfs.getBoolean("positionin.isdark"));
        List<PerChgBizInfoNew> saved = HPFSPersonChangeService.getSavedPersonAttach();
        assertEquals(attached + 1, saved.size());
        assertEquals(2L, saved.get(saved.size() - 1).getBillId());
        assertEquals(AffactionConstants.DISP_AFFACTION_NEW, saved.get(saved.size() - 1).getChgActionId());
        assertEquals("0", load("ham_dispatchin", 3).getString("effectstatus"));
    }

    @Test
    void effectOnlyFromNotSentOrFailed() {
        // "1" (sent) and "2" are both outside the not-sent or failed statuses, so the call is
        // expected to publish nothing and leave bill 2's status unchanged.
        bill(1, false, "1", "1", null);
        bill(2, false, "2", "1", null);
        int sent = queue(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE).size();
        IDispatchPersonChangeService.getInstance().excutePersonChangeEffect(
            new DynamicObject[]{load("ham_dispatchin", 1), load("ham_dispatchin", 2)},
            PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_EFFECT);
        assertEquals(sent, queue(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE).size());
        assertEquals("2", load("ham_dispatchin", 2).getString("effectstatus"));
    }

    @Test
    void darkPositionOnlyForPatternsZeroAndTwoWithoutPosition() {
        // Patterns "0" and "2" without a position should get one, pattern "1" should not, and an
        // existing position should be kept.
        DynamicObject[] bills = {bill(1, false, "0", "0", null), bill(2, false, "0", "2", null),
            bill(3, false, "0", "1", null), bill(4, false, "0", "0", position())};
        IDispatchBillService.getInstance().updateDarkPosition(bills);
        assertTrue(load("ham_dispatchin", 1).getBoolean("positionin.isdark"));
        // Bill 2's new position is expected to sit under admin org 5001, the adminorgin that
        // bill() gives every bill.
        assertEquals(5001L, load("ham_dispatchin", 2).getLong("positionin.adminorg.id"));
        assertNull(load("ham_dispatchin", 3).get("positionin"));
        assertEquals(3001L, load("ham_dispatchin", 4).getLong("positionin.id"));
    }

    /**
     * The bill is already sent ("1"); record 30 belongs to another dispatch (9) but the same
     * person 601, so it holds the latest mark the new record should take over.
     */
    @Test
    void effectCallbackCreatesRecordAndMovesLatestMark() {
        bill(1, false, "1", "1", position());
        save("ham_dispatchrecord", "id", 30L, "dispatch", 9L, "person", 601L, "islatest", true, "recordstatus", "1");
        int actions = HRProducerServiceHelper.getPublishedActions().size();

        // The callback receives the message id and an ack consumer; passing acked::add records
        // each id it acknowledges so the test can check it.
        new DispatchPersonChangeEffectCallBack().onMessage(
            "[{\"billId\":1,\"success\":true,\"newErfileId\":511,\"recordId\":31,\"msgSynActionId\":1010}]", "m", false, acked::add);
        assertEquals(List.of("m"), acked);

        // Expected on success: effect status "2", audit status "1", the new person file 511 from
        // the message in ba_d_mtid, and an effect time.
        DynamicObject bill = load("ham_dispatchin", 1);
        assertEquals("2", bill.getString("effectstatus"));
        assertEquals("1", bill.getString("auditstatus"));
        assertEquals(511L, bill.getLong("ba_d_mtid"));
        assertNotNull(bill.get("effecttime"));
        // Record 30 loses its latest mark because its person 601 matches bill 1's person, reached
        // through person file 501.
        assertFalse(load("ham_dispatchrecord", 30).getBoolean("islatest"));
        // The new record is looked up by its dispatch bill id 1, since the test does not assume
        // the record id 31 sent in the message.
        DynamicObject record = new HRBaseServiceHelper("ham_dispatchrecord").queryOne("id",
            new kd.bos.orm.query.QFilter[]{new kd.bos.orm.query.QFilter("dispatch", "=", 1L)});
        assertEquals(601L, record.getLong("person"));
        assertEquals(511L, record.getLong("ermanfile"));
        assertTrue(record.getBoolean("islatest"));
        assertEquals(3001L, record.getLong("positionin.id"));
        // One action is expected to be published; its title joins the person name 张三 and the
        // action name 外派 from HostTestSupport.
        List<Map<String, Object>> published = HRProducerServiceHelper.getPublishedActions();
        assertEquals(actions + 1, published.size());
        assertEquals("MP20220524001001", published.get(published.size() - 1).get("msgPubNo"));
        assertEquals("张三外派", published.get(published.size() - 1).get("msgTitle"));
    }

    @Test
    void effectCallbackFailureAndExceptionMarkFailed() {
        bill(1, false, "1", "1", null);
        bill(2, false, "1", "1", null);
        DispatchPersonChangeEffectCallBack callBack = new DispatchPersonChangeEffectCallBack();
        // success=false is expected to turn the sent bill to failed ("3").
        callBack.onMessage("[{\"billId\":1,\"success\":false,\"errMsg\":\"locked\"}]", "m1", false, acked::add);
        assertEquals("3", load("ham_dispatchin", 1).getString("effectstatus"));

        // the bill takes effect; only the notice fails on the missing person file
        DynamicObject noFile = bill(3, false, "1", "1", null);
        noFile.set("ermanfile", null);
        new HRBaseServiceHelper("ham_dispatchin").updateOne(noFile);
        callBack.onMessage("[{\"billId\":3,\"success\":true,\"newErfileId\":513}]", "m3", false, acked::add);
        assertEquals("2", load("ham_dispatchin", 3).getString("effectstatus"));

        // This dev parameter is set only after bills 1 and 3 were handled, so only bill 2's
        // otherwise successful callback is expected to end as failed.
        devParam("test_fail_ham_hpfs_sync_status_chg", true);
        callBack.onMessage("[{\"billId\":2,\"success\":true,\"newErfileId\":512}]", "m2", false, acked::add);
        assertEquals("3", load("ham_dispatchin", 2).getString("effectstatus"));
        // Every message is expected to be acknowledged in arrival order, failures included.
        assertEquals(List.of("m1", "m3", "m2"), acked);
    }

    @Test
    void noticeSendsFromZeroOrThreeAndCallbacksSetResult() {
        // Notice statuses: bill 1 "0" (not sent), bill 2 "3" (failed), bill 3 "1" (sending).
        bill(1, false, "0", "1", null);
        DynamicObject failed = bill(2, false, "0", "1", null);
        // These statuses are set only on the objects passed to the service; unlike bill 3 in the
        // first test, they are not written back with updateOne.
        failed.set("submitnoticstatus", "3");
        DynamicObject sending = bill(3, false, "0", "1", null);
        sending.set("submitnoticstatus", "1");
        int sent = queue(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size();
        IDispatchPersonChangeService service = IDispatchPersonChangeService.getInstance();

        service.excutePersonChangeNotice(new DynamicObject[]{load("ham_dispatchin", 1), failed, sending},
            PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE, false);

        // Two messages, for bills 1 and 2; bill 3, already sending, is expected to be skipped, so
        // only "0" and "3" are sent.
        assertEquals(sent + 2, queue(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size());
        assertEquals("1", load("ham_dispatchin", 2).getString("submitnoticstatus"));
        // The second argument picks the status field: "submit" updates submitnoticstatus,
        // "termination" updates stopnoticstatus, as the three assertions below expect.
        service.excutePersonChangeNoticeSuccess(1L, "submit");
        service.excutePersonChangeNoticeFail(2L, "submit");
        service.excutePersonChangeNoticeSuccess(3L, "termination");
        assertEquals("2", load("ham_dispatchin", 1).getString("submitnoticstatus"));
        assertEquals("3", load("ham_dispatchin", 2).getString("submitnoticstatus"));
        assertEquals("2", load("ham_dispatchin", 3).getString("stopnoticstatus"));
    }

    @Test
    void noticeSkipsPlacedBillAsModifyAndSendsTheRest() {
        DynamicObject placed = bill(1, false, "0", "1", null);
        // instatus and outstatus both "1" set only on the passed object; the test expects this
        // bill to get no notice while the other two in the same call still do.
        placed.set("instatus", "1");
        placed.set("outstatus", "1");
        int sent = queue(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size();
        IDispatchPersonChangeService.getInstance().excutePersonChangeNotice(new DynamicObject[]{placed,
            bill(2, false, "0", "1", null), bill(3, false, "0", "1", null)},
            PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE, false);
        // Two messages; the placed bill keeps "0" and the others move to "1".
        assertEquals(sent + 2, queue(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size());
        assertEquals("0", load("ham_dispatchin", 1).getString("submitnoticstatus"));
        assertEquals("1", load("ham_dispatchin", 2).getString("submitnoticstatus"));
        assertEquals("1", load("ham_dispatchin", 3).getString("submitnoticstatus"));
    }
}
