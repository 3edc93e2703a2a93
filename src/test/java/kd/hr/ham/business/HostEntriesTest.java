/*
 * Entries the host calls outside the bill services: the HPFS template through both handler
 * subclasses, the retry button and the permission-upgrade schedule task.
 */
package kd.hr.ham.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ham.business.domain.service.handler.DispatchBackHPFSTemplatePropertyHandler;
import kd.hr.ham.business.domain.service.handler.DispatchHPFSTemplatePropertyHandler;
import kd.hr.ham.business.schedule.SyncPersonPermUpgradeTask;
import kd.hr.ham.business.util.RetryUtil;
import kd.hr.ham.example.DispatchHostExample.MapFormView;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.schedule.SyncPersonPermUpgradeBaseTask;
import kd.sdk.hr.hpfs.mservice.HPFSPersonChangeService;

class HostEntriesTest extends HostTestSupport {

    @Test
    void hpfsTemplateSavesBillsAndHandsRecordsToTheApp() {
        // A new-action return bill that started 100 days ago and ended yesterday.
        DynamicObject back = save("ham_dispback", "id", 11L, "billno", "DB-11", "affaction", action(true),
            "startdate", HRDateTimeUtils.addDay(TODAY, -100), "enddate", YESTERDAY, "effectstatus", "0");
        int saved = HPFSPersonChangeService.getSavedPersonAttach().size();

        // The return-bill handler is expected to store the bill as sent ("1") with billsource
        // "ham_dispback" and save one HPFS record for it.
        DispatchBackHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{back});

        DynamicObject stored = load("ham_dispback", 11);
        assertEquals("1", stored.getString("effectstatus"));
        assertEquals("ham_dispback", stored.getString("billsource"));
        List<PerChgBizInfoNew> infos = HPFSPersonChangeService.getSavedPersonAttach();
        assertEquals(saved + 1, infos.size());
        // The first record added by this call sits at the old size.
        PerChgBizInfoNew info = infos.get(saved);
        assertEquals("DB-11", info.getBillNo());
        // The effective date is expected to be the end date, yesterday.
        assertTrue(HRDateTimeUtils.dayEquals(YESTERDAY, info.getEffectivedate()));
        assertNotNull(info.getSysdate());

        DynamicObject dispatch = save("ham_dispatchin", "id", 1L, "billno", "DP-1", "affaction", action(true), "startdate", TODAY);
        // The dispatch handler is expected to write the change info onto the passed object itself,
        // so the test reads perchginfo from dispatch without reloading.
        DispatchHPFSTemplatePropertyHandler.getInstance().setPerChgInfo(new DynamicObject[]{dispatch});
        assertTrue(dispatch.getString("perchginfo").contains("DP-1"));
    }

    @Test
    void hpfsTemplateRejectsBillWithoutAction() {
        DynamicObject bill = save("ham_dispatchin", "id", 1L, "billno", "DP-1", "startdate", TODAY);
        // A bill without affaction is expected to fail with an exception naming its bill number,
        // leaving perchginfo unset.
        RuntimeException error = assertThrows(RuntimeException.class,
            () -> DispatchHPFSTemplatePropertyHandler.getInstance().setPerChgInfo(new DynamicObject[]{bill}));
        assertTrue(error.getMessage().contains("DP-1"));
        assertNull(bill.get("perchginfo"));
    }

    @Test
    void retryButtonFollowsTheDevParameterAndTheCache() {
        devParam("ham_dispatch_hpfs_new", true);
        MapFormView view = new MapFormView();
        // With the dev parameter true the button is shown and "true" is cached under the same key.
        RetryUtil.setRetryButtonVisible(view, "ham_dispatch_hpfs_new");
        assertEquals(Boolean.TRUE, view.visible);
        assertEquals("true", view.cache.get("ham_dispatch_hpfs_new"));

        // A cached "false" is expected to win over the dev parameter, which is still true.
        view.cache.put("ham_dispatch_hpfs_new", "false");
        RetryUtil.setRetryButtonVisible(view, "ham_dispatch_hpfs_new");
        assertEquals(Boolean.FALSE, view.visible);

        // A key with no dev parameter is expected to cache "false".
        RetryUtil.setRetryButtonVisible(view, "no_such_key");
        assertEquals("false", view.cache.get("no_such_key"));
    }

    @Test
    void scheduleBuildsReturnThenDispatchSubtasks() {
        devParam("ham_dispatch_hpfs_new", true);
        SyncPersonPermUpgradeTask task = new SyncPersonPermUpgradeTask();
        // The dev parameter is set first because the test expects it to show up in the dispatch
        // subtask.
        task.execute(RequestContext.get(), new HashMap<>());
        assertEquals("ham_SyncPersonPermUpgradeTask_SKDP_S", task.getScheduleNum());
        List<SyncPersonPermUpgradeBaseTask> tasks = task.getTasks();
        // Two subtasks, the return bill first and the dispatch bill second.
        assertEquals(2, tasks.size());
        assertTrue(tasks.get(0).toString().contains("ham_dispback"));
        assertTrue(tasks.get(0).toString().contains("2149517307372703744"));
        assertTrue(tasks.get(1).toString().contains("ham_dispatchin"));
        assertTrue(tasks.get(1).toString().contains("2149517307372703745"));
        assertTrue(tasks.get(1).toString().contains("true"));
    }
}
