/*
 * Plays the host platform's part for the dispatch module: sets the request user, stores a small data
 * set in the in-memory store, then calls every entry of the module the way the host would (effect
 * services, queue consumers, person-change services, bill services, HPFS handlers, the retry button
 * helper and the schedule task) and prints what came back.
 */
package kd.hr.ham.example;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessagePublisher;
import kd.bos.orm.query.QFilter;
import kd.hr.ham.business.domain.service.ServiceFactory;
import kd.hr.ham.business.domain.service.bill.IDispatchBackBillService;
import kd.hr.ham.business.domain.service.common.DispatchBackEffectService;
import kd.hr.ham.business.domain.service.common.DispatchEffectService;
import kd.hr.ham.business.domain.service.common.IDispabackPersonChangeService;
import kd.hr.ham.business.domain.service.common.IDispatchPersonChangeService;
import kd.hr.ham.business.domain.service.common.IPersonalChangeExternalService;
import kd.hr.ham.business.domain.service.handler.DispatchBackHPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.service.handler.DispatchHPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.status.dto.CrossValidateParamDto;
import kd.hr.ham.business.mq.consumer.DispatchPersonChangeEffectCallBack;
import kd.hr.ham.business.mq.consumer.DispbackPersonChangeEffectCallBack;
import kd.hr.ham.business.schedule.SyncPersonPermUpgradeTask;
import kd.hr.ham.business.util.RetryUtil;
import kd.hr.ham.common.dispatch.constants.DispatchMQConstants;
import kd.hr.ham.common.dispatch.enums.PersonChangeOperateTypeEnum;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.mservice.HPFSPersonChangeService;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * 外派模块宿主示例：准备数据并依次调用各业务入口
 */
public class DispatchHostExample {

    /**
     * All dates are offsets from this one instant, fixed when the class loads, so every step of a
     * run sees the same "today". YESTERDAY is one day back, NEXT_WEEK seven days ahead and
     * LONG_AGO 200 days back.
     */
    private static final Date TODAY = new Date();
    private static final Date YESTERDAY = HRDateTimeUtils.addDay(TODAY, -1);
    private static final Date NEXT_WEEK = HRDateTimeUtils.addDay(TODAY, 7);
    /**
     * Bills started LONG_AGO get a planenddate of start + 365 days, which is 165 days after today,
     * so their dispatch periods are still running.
     */
    private static final Date LONG_AGO = HRDateTimeUtils.addDay(TODAY, -200);

    /**
     * The steps share one store and run in order, and each prints state left by the ones before
     * it. For example, the callbacks in step 3 name bills 1 and 2, which step 1 tried to make
     * effective, and step 11 reads B5 as step 2 left it.
     */
    public static void main(String[] args) {
        // The user id is set before storeData and before any service call, so every step runs as
        // user 10001.
        RequestContext.get().setCurrUserId(10001L);
        // Every step below loads rows by id, so the data must be stored before the first service
        // call.
        storeData();
        IDispatchPersonChangeService dispatchChange = IDispatchPersonChangeService.getInstance();
        IDispabackPersonChangeService dispbackChange = IDispabackPersonChangeService.getInstance();
        // getInstance goes through ServiceFactory.getService, so this is the same cached
        // DispatchBackBillServiceImpl that any other caller gets.
        IDispatchBackBillService backService = IDispatchBackBillService.getInstance();

        title("1. dispatch effect (D1 old action, D2 new action without position; then an empty batch)");
        DispatchEffectService dispatchEffect = ServiceFactory.getService(DispatchEffectService.class);
        // Only D1 and D2 are stored with effectstatus "0"; D3 to D5 carry "2". Against the
        // repository's pending filter (billstatus "C", effectstatus "0" or "3", startdate before
        // tomorrow), only D1 and D2 qualify.
        dispatchEffect.executeEffect();
        // An empty array runs the batch entry with nothing to process; the prints below show its
        // outcome together with the first call's.
        dispatchEffect.executeEffect(new DynamicObject[0]);
        // D2 was stored with no position, so the printed positionin, jobin and workrolein names
        // show what the effect step filled in for it.
        bills("ham_dispatchin", "effectstatus", "positionin.name", "jobin.name", "workrolein.name", 1L, 2L);
        // Lists whatever the effect step published to the person-change effect queue.
        System.out.println("effect queue: " + MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_EFFECT_QUEUE));
        // Lists the person-change records handed to the HPFS service so far.
        System.out.println("HPFS saved: " + HPFSPersonChangeService.getSavedPersonAttach());

        title("2. return effect (B1 ended yesterday, B2 ends next week, B5 new action)");
        // The return-bill pending filter keeps billstatus "C", effectstatus "0" or "3", and
        // backstatus not terminated. B1, B2 and B5 qualify. B3 is stored with billstatus "A", so
        // it is left out.
        ServiceFactory.getService(DispatchBackEffectService.class).executeEffect();
        bills("ham_dispback", "effectstatus", "submitnoticstatus", "effectdate", 11L, 12L, 15L);
        // Lists whatever the return effect step published to the change notice queue.
        System.out.println("notice queue: " + MessagePublisher.getPublished(DispatchMQConstants.PERSON_CHANGE_NOTICE_QUEUE));

        title("3. dispatch effect callback (D1 success, D2 failure)");
        // One acker serves both callback classes; it only prints the id of each message it
        // acknowledges.
        MessageAcker acker = messageId -> System.out.println("acked " + messageId);
        DispatchPersonChangeEffectCallBack dispatchCallBack = new DispatchPersonChangeEffectCallBack();
        // Each message body is a JSON array of results keyed by billId. This success names record
        // 31 (30 + bill 1) and action 1010, the old dispatch action stored in storeData.
        dispatchCallBack.onMessage("[{\"billId\":1,\"success\":true,\"newErfileId\":511,\"recordId\":31,\"msgSynActionId\":1010}]", "m1", false, acker);
        // A failure result carries an errMsg instead of the new file, record and action ids.
        dispatchCallBack.onMessage("[{\"billId\":2,\"success\":false,\"errMsg\":\"person file locked\"}]", "m2", false, acker);
        bills("ham_dispatchin", "effectstatus", "auditstatus", "ba_d_mtid", 1L, 2L);
        // Prints every stored dispatch record with no filter, so records written by the callback
        // appear next to 33 to 35 from storeData.
        records();

        title("4. return effect callback (B1 success with dark position, B2 failure)");
        DispbackPersonChangeEffectCallBack dispbackCallBack = new DispbackPersonChangeEffectCallBack();
        // Record 33 is D3's record, and storeData gave D3 the dark position 3003. 1011 is the
        // stored return action id.
        dispbackCallBack.onMessage("[{\"billId\":11,\"success\":true,\"recordId\":33,\"msgSynActionId\":1011}]", "m3", false, acker);
        dispbackCallBack.onMessage("[{\"billId\":12,\"success\":false,\"errMsg\":\"approval pending\"}]", "m4", false, acker);
        bills("ham_dispback", "effectstatus", "modifier", 11L, 12L);
        // D3 is printed because record 33 points at dispatch 3, the bill behind B1.
        bills("ham_dispatchin", "dispatchstatus", 3L);
        records();

        title("5. dispatch cross check (one, then a batch of two)");
        // Depemp 901 is the depemp row of file 501, D1's person, and HPFS bills 41 to 43 are
        // stored against it, so this check runs against a person with in-flight changes.
        System.out.println(json(dispatchChange.excutePersonOverlapCheckByParam(dispatchParam(1L, "901"))));
        // The second param uses 902, the depemp of file 502 (D2's person), which HPFS-004 is
        // stored against.
        System.out.println(json(dispatchChange.excutePersonOverlapCheckByParams(List.of(dispatchParam(1L, "901"), dispatchParam(2L, "902")))));

        title("6. return cross check (parameter from the person file, then a batch of two)");
        // This param is built from person file 503 rather than from a bill, so the bill id is set
        // afterwards. 503 is B1's file, and 504 below is B2's.
        CrossValidateParamDto p3 = dispbackChange.getCrossValidateParamByRecordObj(load("hrpi_ermanfile", 503L));
        p3.setBillId(11L);
        CrossValidateParamDto p4 = dispbackChange.getCrossValidateParamByRecordObj(load("hrpi_ermanfile", 504L));
        p4.setBillId(12L);
        System.out.println(json(dispbackChange.excutePersonOverlapCheckByParam(p3)));
        System.out.println(json(dispbackChange.excutePersonOverlapCheckByParams(List.of(p3, p4))));

        title("7. dispatch change notice (D1, D2), then success for D1 and failure for D2");
        // The arguments are D1 and D2 with the create operation type and a false flag. The notice
        // status is printed before and after the success and failure calls so each transition
        // shows.
        dispatchChange.excutePersonChangeNotice(loadAll("ham_dispatchin", 1L, 2L), PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE, false);
        bills("ham_dispatchin", "submitnoticstatus", 1L, 2L);
        dispatchChange.excutePersonChangeNoticeSuccess(1L, "submit");
        dispatchChange.excutePersonChangeNoticeFail(2L, "submit");
        bills("ham_dispatchin", "submitnoticstatus", 1L, 2L);

        title("8. return change notice (B3, B2 already sent), then success for B2 and failure for B3");
        // B3 is passed before B2; loadAll keeps the argument order.
        dispbackChange.excutePersonChangeNotice(loadAll("ham_dispback", 13L, 12L), PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_CREATE);
        bills("ham_dispback", "submitnoticstatus", 13L, 12L);
        dispbackChange.excutePersonChangeNoticeSuccess(12L, "submit");
        dispbackChange.excutePersonChangeNoticeFail(13L, "submit");
        bills("ham_dispback", "submitnoticstatus", 13L, 12L);

        title("9/16. return bill termination and its validation");
        System.out.println("validate B3 (waiting for submission): " + backService.terminateValidate(load("ham_dispback", 13L)).getValidateResultStr());
        // The result is quoted so that an empty validation message is still visible in the output.
        System.out.println("validate B2 (in approval): '" + backService.terminateValidate(load("ham_dispback", 12L)).getValidateResultStr() + "'");
        System.out.println("terminate B3: " + backService.terminate(load("ham_dispback", 13L), "plan changed"));
        // Person 604 is file 504's person (600 + 4), and file 504 carries B2.
        System.out.println("terminate by person 604: " + backService.terminateByPerson(604L, "quit", TODAY, 1L));
        // File 501 also carries B3, so this call runs after B3 was terminated on the line above.
        System.out.println("terminate by person 601 (no return bill): " + backService.terminateByPerson(601L, "quit", TODAY, 1L));
        bills("ham_dispback", "backstatus", "stopnoticstatus", "terminatersn", "terminateuser", 13L, 12L);

        title("10. return bill queries and area parameters");
        System.out.println("one: " + backService.queryOneDispatchBack(11L).getString("billno"));
        // Counts the stored return bills whose backstatus is "E".
        System.out.println("terminated: " + backService.query("id,billno", new QFilter[]{new QFilter("backstatus", "=", "E")}).length);
        // File 505 carries only B5. The repository lookup of the same name drops terminated bills
        // and those with effectstatus "2", so what prints depends on how step 2 left B5.
        System.out.println("on going for 505: " + backService.queryOnGoingByErManFile(505L).getString("billno"));
        Map<String, Object> card = new HashMap<>();
        // The card values reuse ids from storeData: 5001 is the admin org and 3001 the regular
        // position.
        card.put("company_id", 5001L);
        card.put("position_id", 3001L);
        card.put("apositiontype", "1");
        System.out.println("back area: " + backService.buildBackAreaParam(card));
        // Record 33 is D3's record, which points at the dark position.
        System.out.println("record area: " + backService.buildRecordAreaParam(load("ham_dispatchrecord", 33L)));

        title("11. HPFS sync result for B5 (no success step yet, then with it)");
        // The first call passes B5 as stored, before any success sync status has been set on it.
        backService.executeBySyncChgResult(load("ham_dispback", 15L));
        bills("ham_dispback", "effectstatus", "chgsyncstatus", 15L);
        DynamicObject b5 = load("ham_dispback", 15L);
        // The success status is set only on this loaded copy, b5, which is then passed straight to
        // the service.
        ChgRecordMsgUtils.setStatusAndMsgByEnum(b5, PerChgStatusEnum.SYNC_STATUS_CHG_S, true, null);
        backService.executeBySyncChgResult(b5);
        bills("ham_dispback", "effectstatus", "chgsyncstatus", 15L);
        // D5 is printed because B5's record 35 points at dispatch 5.
        bills("ham_dispatchin", "dispatchstatus", 5L);

        title("12. HPFS change info written onto the bills");
        DispatchHPFSTemplatePropertyHandler.getInstance().setPerChgInfo(loadAll("ham_dispatchin", 2L));
        DynamicObject[] backs = loadAll("ham_dispback", 15L);
        DispatchBackHPFSTemplatePropertyHandler.getInstance().setPerChgInfo(backs);
        // The value is read from the same array element handed to the handler, so it shows what
        // the handler set on that object, not a fresh load.
        System.out.println("B5 perchginfo: " + backs[0].getString("perchginfo"));

        title("13. retry button");
        MapFormView view = new MapFormView();
        // The key matches the dev parameter that storeData stored with businessvalue true. The
        // second call runs against whatever the first call left in the page cache.
        RetryUtil.setRetryButtonVisible(view, "ham_dispatch_hpfs_new");
        RetryUtil.setRetryButtonVisible(view, "ham_dispatch_hpfs_new");
        System.out.println("cache: " + view.cache + ", visible: " + view.visible);

        title("14. permission upgrade schedule");
        SyncPersonPermUpgradeTask task = new SyncPersonPermUpgradeTask();
        // The task runs with the current request context and an empty parameter map.
        task.execute(RequestContext.get(), new HashMap<>());
        System.out.println(task.getScheduleNum() + " " + task.getTasks());

        title("15. remote service call");
        // Bill 43 is HPFS-003, stored with actionid 1030 and arealityposition 3001.
        System.out.println("transfer position of HPFS-003: " + IPersonalChangeExternalService.getInstance().queryTransferPositionInfoById(43L));
        System.out.println("message centre: " + HRProducerServiceHelper.getPublishedActions().size() + " actions");
        // Each published action is a map; only its msgPubNo and msgTitle are printed.
        HRProducerServiceHelper.getPublishedActions().forEach(a -> System.out.println("  " + a.get("msgPubNo") + " " + a.get("msgTitle")));
    }

    /**
     * 准备人员、单据、记录、开发参数和异动单据数据
     */
    private static void storeData() {
        // Dev parameters are keyed by businesskey; step 13 uses this same key for the retry
        // button.
        save("hpfs_devparamconfig", "businesskey", "ham_dispatch_hpfs_new", "businessvalue", true);
        save("hpfs_devparamconfig", "businesskey", "test_fail_ham_hpfs_sync_status_chg", "businessvalue", false);
        // The actions are built with obj and never saved; they exist only as references embedded
        // in bills. The old ones (1010, 1011) have isnewchgaction false, and the new ones (201010,
        // 201011) have it true.
        DynamicObject oldAction = obj("hbss_affaction", "id", 1010L, "name", "外派", "isnewchgaction", false);
        DynamicObject newAction = obj("hbss_affaction", "id", 201010L, "name", "外派(新)", "isnewchgaction", true);
        DynamicObject backAction = obj("hbss_affaction", "id", 1011L, "name", "外派回任", "isnewchgaction", false);
        DynamicObject newBackAction = obj("hbss_affaction", "id", 201011L, "name", "外派回任(新)", "isnewchgaction", true);
        DynamicObject org = obj("haos_adminorghr", "id", 5001L, "boid", 5001L, "name", "海外事业部");
        // The regular position carries adminorg, job and workrole, and dispatch() reads the org
        // back from it through adminorg.
        DynamicObject position = save("hbpm_positionhr", "id", 3001L, "boid", 3001L, "name", "海外项目经理", "adminorg", org,
            "job", obj("hbjm_jobhr", "id", 4001L, "name", "项目经理"), "workrole", obj("hbjm_workrole", "id", 4101L, "name", "项目负责人"));
        // The dark position has isdark true and no adminorg.
        DynamicObject dark = save("hbpm_positionhr", "id", 3003L, "boid", 3003L, "name", "王五外派暗岗", "isdark", true);
        String[] names = {"张三", "李四", "王五", "赵六", "孙七"};
        // The array has six slots so that index i matches the ids: file 500+i, person 600+i,
        // employee 700+i, cmpemp 800+i, depemp 900+i. Slot 0 stays unused.
        DynamicObject[] files = new DynamicObject[6];
        for (int i = 1; i <= 5; i++) {
            files[i] = save("hrpi_ermanfile", "id", 500L + i, "name", names[i - 1], "person", obj("hrpi_person", "id", 600L + i),
                "employee", obj("hrpi_employee", "id", 700L + i), "cmpemp", obj("hrpi_cmpemp", "id", 800L + i),
                "depemp", obj("hrpi_depemp", "id", 900L + i));
        }
        // D1, D2 start today; D3..D5 took effect long ago and their people now return
        dispatch(1L, files[1], oldAction, TODAY, "0", "1", position);
        // D2 has the new action, pattern "0" and no position, so dispatch() builds a fallback org
        // for it.
        dispatch(2L, files[2], newAction, TODAY, "0", "0", null);
        for (long i = 3; i <= 5; i++) {
            // D3 gets pattern "0" with the dark position; D4 and D5 get pattern "1" with the
            // regular one. All three are stored with effectstatus "2".
            dispatch(i, files[(int) i], oldAction, LONG_AGO, "2", i == 3 ? "0" : "1", i == 3 ? dark : position);
            // Records 33 to 35 have recordstatus "1" and islatest true, which is the
            // current-record filter of DispatchRecordRepository; each points at dispatch i, person
            // 600+i and file 500+i.
            save("ham_dispatchrecord", "id", 30L + i, "dispatch", i, "person", 600L + i, "ermanfile", 500L + i, "islatest", true,
                "recordstatus", "1", "startdate", LONG_AGO, "pospatternin", i == 3 ? "0" : "1", "positionin", i == 3 ? dark : position,
                "companyin", org, "deptin", org, "adminorgin", org);
        }
        // back() loads its dispatch record from the store, so these calls must follow the loop
        // that saves records 33 to 35.
        back(11L, files[3], backAction, 33L, "D", YESTERDAY);
        back(12L, files[4], backAction, 34L, "D", NEXT_WEEK);
        // A record id of 0 stores no dispatch record. Backstatus "A" also makes the bill status
        // "A".
        back(13L, files[1], backAction, 0L, "A", NEXT_WEEK);
        back(15L, files[5], newBackAction, 35L, "D", YESTERDAY);
        // the personnel-change app's in-flight changes: quit (with the "20" prefix), part-time, transfer, other, retire
        save("hpfs_chgbill", "id", 41L, "billno", "HPFS-001", "depemp", 901L, "actionid", 201050L, "billstatus", "B");
        // Depemp 901 to 903 are the depemp rows of files 501 to 503.
        save("hpfs_chgbill", "id", 42L, "billno", "HPFS-002", "depemp", 901L, "actionid", 1080L, "billstatus", "B", "position", position);
        save("hpfs_chgbill", "id", 43L, "billno", "HPFS-003", "depemp", 901L, "actionid", 1030L, "billstatus", "B", "arealityposition", 3001L);
        save("hpfs_chgbill", "id", 44L, "billno", "HPFS-004", "depemp", 902L, "actionid", 1999L, "billstatus", "B");
        save("hpfs_chgbill", "id", 45L, "billno", "HPFS-005", "depemp", 903L, "actionid", 1060L, "billstatus", "B");
        // HPFS-006 is the only change bill stored with billstatus "C"; the others are "B".
        save("hpfs_chgbill", "id", 46L, "billno", "HPFS-006", "depemp", 903L, "actionid", 1050L, "billstatus", "C");
    }

    /**
     * The bill number is "DP-00" + id, for example 1 gives "DP-001". Planenddate is start + 365
     * days, and every notice status starts at "0".
     */
    private static void dispatch(long id, DynamicObject file, DynamicObject action, Date start, String effectStatus,
                                 String posPattern, DynamicObject position) {
        // Without a position, a fresh unnamed org row with id 5001 is used; otherwise the org
        // comes from the position's adminorg.
        DynamicObject org = position == null ? obj("haos_adminorghr", "id", 5001L, "boid", 5001L) : position.getDynamicObject("adminorg");
        save("ham_dispatchin", "id", id, "billno", "DP-00" + id, "billstatus", "C", "ermanfile", file, "affaction", action,
            "startdate", start, "planenddate", HRDateTimeUtils.addDay(start, 365), "effectstatus", effectStatus,
            "submitnoticstatus", "0", "stopnoticstatus", "0", "pospatternin", posPattern, "positionin", position,
            "adminorgin", org, "deptin", org, "companyin", org);
    }

    /**
     * The bill number is "DB-0" + id, for example 11 gives "DB-011". Startdate is always LONG_AGO
     * and effectstatus is always "0".
     */
    private static void back(long id, DynamicObject file, DynamicObject action, long recordId, String backStatus, Date end) {
        save("ham_dispback", "id", id, "billno", "DB-0" + id, "billstatus", "A".equals(backStatus) ? "A" : "C",
            "backstatus", backStatus, "ermanfile", file, "affaction", action, "dispatchrecord", recordId == 0 ? null : load("ham_dispatchrecord", recordId),
            "startdate", LONG_AGO, "enddate", end, "effectstatus", "0", "submitnoticstatus", "0", "stopnoticstatus", "0");
    }

    /**
     * The depemp id is passed in because the stored dispatch bill carries no depemp; the other
     * values are read through dotted paths on the bill's references.
     */
    private static CrossValidateParamDto dispatchParam(Long billId, String depEmpId) {
        DynamicObject bill = load("ham_dispatchin", billId);
        CrossValidateParamDto param = new CrossValidateParamDto();
        param.setBillId(billId);
        param.setPersonName(bill.getString("ermanfile.name"));
        param.setDepEmpId(depEmpId);
        param.setActionId(bill.getString("affaction.id"));
        param.setPosType(bill.getString("pospatternin"));
        param.setPositionId(bill.getLong("positionin.id"));
        param.setPositionBoId(bill.getLong("positionin.boid"));
        param.setDeptinId(bill.getLong("deptin.id"));
        return param;
    }

    /**
     * 按字段名、值构建数据行
     */
    public static DynamicObject obj(String entity, Object... keyValues) {
        // keyValues must alternate a String field name and its value. An odd count fails on
        // keyValues[i + 1], and a non-String name fails the cast.
        DynamicObject dy = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < keyValues.length; i += 2) {
            dy.set((String) keyValues[i], keyValues[i + 1]);
        }
        return dy;
    }

    /**
     * 构建数据行并存入数据存储
     */
    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject dy = obj(entity, keyValues);
        // The same object is returned after saving, so callers can embed it in other rows as a
        // reference.
        new HRBaseServiceHelper(entity).saveOne(dy);
        return dy;
    }

    private static DynamicObject load(String entity, Long id) {
        return new HRBaseServiceHelper(entity).queryOne(id);
    }

    /**
     * The result keeps the order of the ids; for example, 13L, 12L gives B3 and then B2.
     */
    private static DynamicObject[] loadAll(String entity, Long... ids) {
        DynamicObject[] bills = new DynamicObject[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bills[i] = load(entity, ids[i]);
        }
        return bills;
    }

    /**
     * 打印已保存单据的字段，最后一组参数为单据ID
     */
    private static void bills(String entity, Object... fieldsThenIds) {
        // Arguments are split by type: each Long is a bill id and each String a field name, and
        // the fields are printed for every id. An int literal such as 3 is neither a Long nor a
        // String and is silently skipped.
        for (Object id : fieldsThenIds) {
            if (id instanceof Long) {
                DynamicObject bill = load(entity, (Long) id);
                StringBuilder line = new StringBuilder("  " + bill.getString("billno") + ":");
                for (Object field : fieldsThenIds) {
                    if (field instanceof String) {
                        // For example, bills("ham_dispatchin", "dispatchstatus", 3L) prints "
                        // DP-003: dispatchstatus=" followed by the value.
                        line.append(' ').append(field).append('=').append(bill.get((String) field));
                    }
                }
                System.out.println(line);
            }
        }
    }

    private static void records() {
        for (DynamicObject record : new HRBaseServiceHelper("ham_dispatchrecord").query("", null)) {
            System.out.println("  record " + record.getLong("id") + ": dispatch=" + record.get("dispatch") + " person=" + record.get("person")
                + " islatest=" + record.get("islatest") + " recordstatus=" + record.get("recordstatus"));
        }
    }

    private static String json(Object value) {
        // Converts results to JSON text with fastjson so that DTOs and maps print in one readable
        // line.
        return com.alibaba.fastjson.JSON.toJSONString(value);
    }

    /**
     * The blank line separates this step's output from the previous step.
     */
    private static void title(String text) {
        System.out.println();
        System.out.println("== " + text);
    }

    /**
     * 宿主表单视图：页面缓存保存在内存中
     */
    public static class MapFormView implements IFormView, IPageCache {
        /**
         * The cache is public so main can print what the retry helper wrote into it.
         */
        public final Map<String, String> cache = new HashMap<>();
        /**
         * Stays null until setVisible is first called.
         */
        public Boolean visible;

        @Override
        public IPageCache getPageCache() {
            // The view serves as its own page cache, so every cache read and write goes to the map
            // above.
            return this;
        }

        @Override
        public void setVisible(Boolean visible, String... keys) {
            // The keys are ignored; only the last visibility value is kept.
            this.visible = visible;
        }

        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }
    }
}
