/*
 * Return bill service: termination (by bill and by person) with its validation, the queries and
 * area parameters, and the history version ids written when a return takes effect.
 */
package kd.hr.ham.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessagePublisher;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.validator.DyObjValidateContext;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Each test builds return bills and dispatch records through the host helpers, then checks the
 * stored fields, the result maps and the count of person-change notices.
 */
class DispatchBackBillTest extends HostTestSupport {

    /**
     * All tests go through the one instance returned by getInstance.
     */
    private static final IDispatchBackBillService SERVICE = IDispatchBackBillService.getInstance();

    /**
     * Each return bill is numbered "DB-<id>", points to person file 500 + id, ends TODAY and
     * starts with stopnoticstatus "0".
     */
    private static DynamicObject back(long id, String backStatus, String effectStatus, DynamicObject record) {
        return save("ham_dispback", "id", id, "billno", "DB-" + id, "backstatus", backStatus, "effectstatus", effectStatus,
            "ermanfile", person(500 + id), "dispatchrecord", record, "enddate", TODAY, "stopnoticstatus", "0");
    }

    /**
     * Counts the messages recorded on the person-change notice queue; the tests compare it before
     * and after a call.
     */
    private static int notices() {
        return MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE).size();
    }

    @Test
    void terminateWaitingBillSkipsWorkflowAndInProcessBillSendsStopNotice() {
        // Bill 1 is waiting to be submitted ("A") and bill 2 is in approval ("D"), so the two show
        // the two termination paths.
        back(1, "A", "0", null);
        back(2, "D", "0", null);
        int sent = notices();

        Map<String, Object> result = SERVICE.terminate(load("ham_dispback", 1), "reason");
        assertEquals(Boolean.TRUE, result.get("success"));
        DynamicObject waiting = load("ham_dispback", 1);
        assertEquals("E", waiting.getString("backstatus"));
        assertEquals("reason", waiting.getString("terminatersn"));
        // The terminating user is stored as 7, the same id the last test expects as modifier.
        assertEquals(7L, waiting.getLong("terminateuser"));
        assertEquals("0", waiting.getString("stopnoticstatus"));
        // Terminating the waiting bill leaves stopnoticstatus at "0" and publishes no notice.
        assertEquals(sent, notices());

        // The in-process bill takes the labour-relation status passed as the third argument (3),
        // sets stopnoticstatus to "1" and publishes exactly one notice.
        SERVICE.terminate(load("ham_dispback", 2), "reason", 3L);
        DynamicObject inProcess = load("ham_dispback", 2);
        assertEquals("E", inProcess.getString("backstatus"));
        assertEquals("1", inProcess.getString("stopnoticstatus"));
        assertEquals(3L, inProcess.getLong("laborrelstatus"));
        assertEquals(sent + 1, notices());
        // A null bill is rejected through a fail result rather than an exception.
        assertEquals(Boolean.FALSE, SERVICE.terminate(null, "reason").get("success"));
    }

    @Test
    void terminateByPersonFindsCurrentRecordAndItsUsefulBill() {
        // Person 601 has a latest dispatch record in status "1" with two return bills: bill 1 has
        // effect status "2" and bill 2 has "3".
        DynamicObject record = save("ham_dispatchrecord", "id", 31L, "person", 601L, "islatest", true, "recordstatus", "1");
        back(1, "D", "2", record);
        back(2, "B", "3", record);
        save("ham_dispatchrecord", "id", 32L, "person", 602L, "islatest", true, "recordstatus", "1");

        // Only bill 2 is terminated; bill 1 stays in approval.
        assertEquals(Boolean.TRUE, SERVICE.terminateByPerson(601L, "quit", TODAY, 2L).get("success"));
        assertEquals("D", load("ham_dispback", 1).getString("backstatus"));
        assertEquals("E", load("ham_dispback", 2).getString("backstatus"));
        // Termination by person stores user 1, not the 7 stored by the direct terminate call.
        assertEquals(1L, load("ham_dispback", 2).getLong("terminateuser"));
        // The two failure texts tell apart a person with a valid record but no usable return bill
        // (602) from one with no valid record at all (603).
        assertEquals("no useful back: 【602】", SERVICE.terminateByPerson(602L, "quit", TODAY, 2L).get("message"));
        assertEquals("no valid record: 【603】", SERVICE.terminateByPerson(603L, "quit", TODAY, 2L).get("message"));
    }

    @Test
    void terminateValidateAcceptsOnlyTheThreeInProcessStatuses() {
        // Statuses "B", "C" and "D", those of DispatchBackStatusEnum.isInProcess, pass with no
        // messages.
        for (String status : List.of("B", "C", "D")) {
            assertTrue(SERVICE.terminateValidate(back(1, status, "0", null)).getValidateResult().isEmpty(), status);
        }
        for (String status : List.of("A", "E")) {
            // "A" and "E" fail with a message under "backstatus", which is also listed as the one
            // strong validation key.
            DyObjValidateContext context = SERVICE.terminateValidate(back(1, status, "0", null));
            assertTrue(context.getValidateResult().get("backstatus").contains("才能终止"), status);
            assertEquals(List.of("backstatus"), context.getStrongValidKeys());
        }
    }

    @Test
    void queriesAndAreaParameters() {
        // This record is shared by bills 1–3 and carries the inbound fields that the record area
        // parameters read.
        DynamicObject record = save("ham_dispatchrecord", "id", 31L, "standardposin", 3501L, "planenddate", TODAY,
            "planduration", 12, "pospatternin", "0", "companyin", 5001L);
        back(1, "E", "0", record);
        back(2, "D", "2", record);
        // Bill 3 is moved to person file 501, which bill 1 already points to; bill 1 is
        // terminated, so only bill 3 is ongoing for 501.
        DynamicObject onGoing = back(3, "D", "1", record);
        onGoing.set("ermanfile", person(501));
        new HRBaseServiceHelper("ham_dispback").updateOne(onGoing);

        assertEquals("DB-2", SERVICE.queryOneDispatchBack(2L).getString("billno"));
        assertEquals(2, SERVICE.query("id", new QFilter[]{new QFilter("backstatus", "=", "D")}).length);
        assertEquals("DB-3", SERVICE.queryOnGoingByErManFile(501L).getString("billno"));
        // Person file 502 belongs to bill 2, which is in approval but has effect status "2", and
        // still gives null.
        assertNull(SERVICE.queryOnGoingByErManFile(502L));

        Map<String, Object> card = new HashMap<>();
        card.put("adminorg_id", 5001L);
        card.put("apositiontype", "2");
        // Card keys map to return fields: adminorg_id becomes deptback, apositiontype becomes
        // pospatternback, and a missing job leaves jobback null.
        Map<String, Object> backArea = SERVICE.buildBackAreaParam(card);
        assertEquals(5001L, backArea.get("deptback"));
        assertEquals("2", backArea.get("pospatternback"));
        assertNull(backArea.get("jobback"));
        // Record fields are renamed for the area: standardposin becomes poststandardin,
        // planenddate becomes enddate and planduration becomes duration, while companyin keeps its
        // name.
        Map<String, Object> recordArea = SERVICE.buildRecordAreaParam(record);
        assertEquals(3501L, recordArea.get("poststandardin"));
        assertEquals(TODAY, recordArea.get("enddate"));
        assertEquals(12, recordArea.get("duration"));
        assertEquals(5001L, recordArea.get("companyin"));
    }

    @Test
    void validBackTakesVersionsValidOnTheReturnDay() {
        // Org 5001 has two history versions, and only 9002 (from 9 days ago to 300 days ahead)
        // covers the bill's end date TODAY.
        save("haos_adminorghis", "id", 9001L, "boid", 5001L, "bsed", HRDateTimeUtils.addDay(TODAY, -30),
            "bsled", HRDateTimeUtils.addDay(TODAY, -10));
        save("haos_adminorghis", "id", 9002L, "boid", 5001L, "bsed", HRDateTimeUtils.addDay(TODAY, -9),
            "bsled", HRDateTimeUtils.addDay(TODAY, 300));
        save("haos_adminorgstructhis", "id", 9102L, "boid", 5001L, "bsed", HRDateTimeUtils.addDay(TODAY, -9),
            "bsled", HRDateTimeUtils.addDay(TODAY, 300));
        DynamicObject bill = back(1, "D", "1", null);
        bill.set("deptback", obj("haos_adminorghr", "id", 5001L, "boid", 5001L));
        bill.set("positionback", obj("hbpm_positionhr", "id", 3001L, "boid", 3001L));

        // Taking effect rewrites the bill's references in memory, and the test reads them from the
        // same object.
        SERVICE.doValidDispatchBack(new DynamicObject[]{bill});

        assertEquals(9002L, bill.getLong("deptback.id"));
        // The org structure version id comes from the structure history valid on the return day,
        // 9102.
        assertEquals(9102L, bill.getLong("deptlongnumbackvid"));
        // With no saved history for position 3001, its reference stays at 3001.
        assertEquals(3001L, bill.getLong("positionback.id"));
        // The modifier and modify time are stamped as well, with the same user 7 seen in
        // termination.
        assertEquals(7L, bill.getLong("modifier"));
        assertNotNull(bill.getDate("modifytime"));
    }
}
