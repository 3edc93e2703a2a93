/*
 * Cross checks of a person's other in-flight changes, for dispatch and return bills, through the
 * remote service call to the personnel-change app: action routing, the "20" action-id prefix and
 * the part-time and transfer position matching.
 */
package kd.hr.ham.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.business.domain.status.dto.CrossValidateMsg;
import kd.hr.ham.business.domain.status.dto.CrossValidateParamDto;
import kd.hr.ham.business.domain.status.dto.CrossValidateResDto;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Each test saves change bills in state "B" and checks the typed messages that the dispatch or
 * return service returns for a parameter whose ids match or miss those bills.
 */
class CrossCheckTest extends HostTestSupport {

    /**
     * Saves a change bill numbered "HPFS-<id>" in state "B"; keyValues are flat name/value pairs,
     * so an odd count throws ArrayIndexOutOfBoundsException and a non-String name throws
     * ClassCastException.
     */
    private static void change(long id, long depEmp, long actionId, Object... keyValues) {
        save("hpfs_chgbill", "id", id, "billno", "HPFS-" + id, "depemp", depEmp, "actionid", actionId, "billstatus", "B");
        if (keyValues.length > 0) {
            // Extra fields are set on a reloaded copy of the saved row and written back with
            // updateOne, so the base fields from save stay in place.
            DynamicObject row = load("hpfs_chgbill", id);
            for (int i = 0; i < keyValues.length; i += 2) {
                row.set((String) keyValues[i], keyValues[i + 1]);
            }
            new HRBaseServiceHelper("hpfs_chgbill").updateOne(row);
        }
    }

    /**
     * Every parameter carries the same position 3001, standard position 3501, job 4001 and org
     * 5001, so a change bill conflicts by carrying one of these; only the bill id, depemp id and
     * posType vary.
     */
    private static CrossValidateParamDto param(long billId, String depEmp, String posType) {
        CrossValidateParamDto param = new CrossValidateParamDto();
        param.setBillId(billId);
        param.setPersonName("张三");
        param.setDepEmpId(depEmp);
        param.setPosType(posType);
        param.setPositionId(3001L);
        param.setPositionBoId(3001L);
        param.setStdpositionId(3501L);
        param.setStdpositionBoId(3501L);
        param.setJobBoId(4001L);
        param.setDeptinId(5001L);
        return param;
    }

    /**
     * Returns just the message list of one dispatch check; the last test shows that this list can
     * be null.
     */
    private static List<CrossValidateMsg> dispatchCheck(CrossValidateParamDto param) {
        return IDispatchPersonChangeService.getInstance().excutePersonOverlapCheckByParam(param).getMsgs();
    }

    /**
     * Joins the message types with spaces and trims the end, so three messages give something like
     * "error error warn" and an empty list gives "".
     */
    private static String types(List<CrossValidateMsg> msgs) {
        StringBuilder types = new StringBuilder();
        msgs.forEach(msg -> types.append(msg.getMsgType()).append(' '));
        return types.toString().trim();
    }

    @Test
    void dispatchCheckRoutesEachActionAndBatchKeysByBill() {
        // Bill 41's six-digit 201050 is read as quit, 42 is part-time on the same position, 43
        // transfers into position 3001 and 44 carries an unmapped action; 45 belongs to depemp
        // 902, and 46 is in state "C".
        change(41, 901, 201050);
        change(42, 901, 1080, "position", obj("hbpm_positionhr", "id", 3001L, "boid", 3001L));
        change(43, 901, 1030, "arealityposition", 3001L);
        change(44, 901, 1999);
        change(45, 902, 1060);
        save("hpfs_chgbill", "id", 46L, "billno", "HPFS-46", "depemp", 901L, "actionid", 1050L, "billstatus", "C");

        // Depemp 901 yields four messages, so bills 45 and 46 are not counted: one belongs to
        // another depemp and the other is not in state "B".
        List<CrossValidateMsg> msgs = dispatchCheck(param(1, "901", "1"));
        assertEquals("error error error warn", types(msgs));
        assertEquals("张三存在在途的离职单据HPFS-41，不能发起外派。", msgs.get(0).getMsgInfo());
        // The fourth message is the warning, and it is the one for unmapped action 1999.
        assertTrue(msgs.get(3).getMsgInfo().contains("HPFS-44"));

        // Batch results are keyed by bill id: bill 2 (depemp 902) gets one error from retire bill
        // 45, and bill 3 (depemp 903, no change bills) gets an empty list.
        Map<Long, CrossValidateResDto> batch = IDispatchPersonChangeService.getInstance()
            .excutePersonOverlapCheckByParams(List.of(param(1, "901", "1"), param(2, "902", "1"), param(3, "903", "1")));
        assertEquals(4, batch.get(1L).getMsgs().size());
        assertEquals("error", types(batch.get(2L).getMsgs()));
        assertTrue(batch.get(3L).getMsgs().isEmpty());
    }

    @Test
    void sixDigitTwentyPrefixIsDroppedForDispatchOnly() {
        // Only the six-digit "20…" id is cut back to its action, so 201060 counts as retire and
        // gives an error, while 2010600 (seven digits) and 301060 (prefix "30") stay unknown and
        // give warnings.
        change(41, 901, 201060);
        change(42, 901, 2010600);
        change(43, 901, 301060);
        assertEquals("error warn warn", types(dispatchCheck(param(1, "901", "1"))));

        // The return service checks the same three bills with the same parameter and reports no
        // messages.
        CrossValidateParamDto back = param(1, "901", "1");
        assertTrue(IDispabackPersonChangeService.getInstance().excutePersonOverlapCheckByParam(back).getMsgs().isEmpty());
    }

    @Test
    void partTimeMatchesPositionStandardPositionOrJobInTheSameOrg() {
        // The position boid 3999 misses, but standard position 3501, job 4001 and org 5001 all
        // match the parameter.
        change(41, 901, 1080, "position", obj("hbpm_positionhr", "boid", 3999L),
            "stdposition", obj("hbjm_stposition", "boid", 3501L), "adminorg", obj("haos_adminorghr", "id", 5001L),
            "job", obj("hbjm_jobhr", "boid", 4001L));
        // posType "1" or null gives ignore, while "0" and "2" give an error for the same part-time
        // bill.
        assertEquals("ignore", types(dispatchCheck(param(1, "901", "1"))));
        assertEquals("error", types(dispatchCheck(param(1, "901", "0"))));
        assertEquals("error", types(dispatchCheck(param(1, "901", "2"))));
        assertEquals("ignore", types(dispatchCheck(param(1, "901", null))));
        // With posType "0" but org 5002, the standard-position and job match no longer counts and
        // the result falls back to ignore.
        CrossValidateParamDto otherOrg = param(1, "901", "0");
        otherOrg.setDeptinId(5002L);
        assertEquals("ignore", types(dispatchCheck(otherOrg)));
    }

    @Test
    void transferIsErrorOnSamePostAndWarningOtherwise() {
        // A transfer out whose standard position 3501 equals the parameter's is a same-post
        // conflict and gives an error.
        change(41, 901, 1040, "arealitystposition", 3501L);
        change(42, 902, 1030, "arealityposition", 0L);
        List<CrossValidateMsg> same = dispatchCheck(param(1, "901", "1"));
        assertEquals("error", types(same));
        assertTrue(same.get(0).getMsgInfo().contains("HPFS-41"));
        // Both position ids are 0 here, and the result is a warning, not a same-post error, so
        // equal zero ids are not treated as the same post.
        CrossValidateParamDto zero = param(2, "902", "1");
        zero.setPositionId(0L);
        List<CrossValidateMsg> other = dispatchCheck(zero);
        assertEquals("warn", types(other));
        assertTrue(other.get(0).getMsgInfo().contains("HPFS-42"));
    }

    @Test
    void returnCheckBuildsParamFromPersonFileAndRoutesActions() {
        // With this dev parameter on, the return parameter carries action id "201010", the value
        // of AffactionConstants.DISP_AFFACTION_NEW.
        devParam("ham_dispatch_hpfs_new", true);
        change(45, 901, 1060);
        change(46, 901, 1080);
        IDispabackPersonChangeService service = IDispabackPersonChangeService.getInstance();
        // Built from person file 501, the parameter gets person 601 and depemp 901; the bill id is
        // set by hand because it is not taken from the file.
        CrossValidateParamDto param = service.getCrossValidateParamByRecordObj(person(501));
        assertEquals("201010", param.getActionId());
        assertEquals("601", param.getPersonId());
        assertEquals("901", param.getDepEmpId());
        param.setBillId(11L);

        // Retire bill 45 gives the one error; part-time bill 46 adds no message to the return
        // check.
        List<CrossValidateMsg> msgs = service.excutePersonOverlapCheckByParam(param).getMsgs();
        assertEquals("error", types(msgs));
        assertTrue(msgs.get(0).getMsgInfo().contains("HPFS-45"));

        // The parameter built from person file 502 finds none of these bills, and its batch entry
        // under bill id 12 is an empty list.
        CrossValidateParamDto other = service.getCrossValidateParamByRecordObj(person(502));
        other.setBillId(12L);
        Map<Long, CrossValidateResDto> batch = service.excutePersonOverlapCheckByParams(List.of(param, other));
        assertEquals(1, batch.get(11L).getMsgs().size());
        assertTrue(batch.get(12L).getMsgs().isEmpty());
    }

    @Test
    void remoteCallAnswersFromTheAppAndNullOnFailure() {
        change(43, 901, 1030, "arealityposition", 3001L);
        IPersonalChangeExternalService external = IPersonalChangeExternalService.getInstance();
        // The remote query returns bill 43's fields as a map, so the saved transfer position comes
        // back as 3001.
        assertEquals(3001L, external.queryTransferPositionInfoById(43L).get("arealityposition"));
        // a depemp id the app can't read makes the call fail: no answer and no messages
        assertNull(IDispatchPersonChangeService.getInstance().excutePersonOverlapCheckByParam(param(1, "x", "1")).getMsgs());
    }
}
